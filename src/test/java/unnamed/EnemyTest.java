/*
 * Drives each enemy kind through a hand-built level and checks its behaviour tick by tick: patrol
 * limits, thrown and fired shots, contact damage, stagger, death and removal. Every test first
 * loads its own level with Play.level, because Game state is static and shared between tests. It
 * then advances with Game.step or Play.run and reads actors back by placement id through
 * Play.actor. Positions are fixed point with eight fractional bits, so x >> 8 gives the pixel and
 * n << 8 turns pixels into position units.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class EnemyTest
{
    @Test
    public void guardPatrolsItsRangeAndTurnsAtItsEnd() throws Exception
    {
        // The guard starts at x 300, and the asserts below expect its patrol to end at about 320
        // on one side and 280 on the other.
        Play.level(new int[] {1, 0, 300, 220, 2, 0, 0, 0, 30, 8, 40, 0, 20, 20, 0});
        Actor guard = Play.actor(0);
        // min starts above any reachable pixel and max at zero, so the first step sets both; dir
        // starts at 1, so a first reading of -1 also counts as a turn.
        int min = 1000, max = 0, turns = 0, dir = 1;
        for (int i = 0; i < 300; i++)
        {
            Game.step();
            min = Math.min(min, guard.x >> 8);
            max = Math.max(max, guard.x >> 8);
            // A turn is counted whenever this tick's facing differs from the one read on the
            // previous tick.
            turns += guard.getDirection() != dir ? 1 : 0;
            dir = guard.getDirection();
        }
        // 300 ticks must give at least two reversals; the two-pixel windows on each end allow the
        // guard to overshoot or stop short by part of a step.
        assertTrue(turns >= 2);
        assertTrue(max >= 318 && max <= 322);
        assertTrue(min >= 278 && min <= 282);
    }

    @Test
    public void guardThrowsHurtsOnContactAndDies() throws Exception
    {
        Play.level(new int[] {1, 0, 100, 220, 1, 1, 0, 0, 30, 8, 80, 0, 30, 0, 1});
        Actor guard = Play.actor(0);
        // Play.spawned counts only active actors from placedCount upward, so the guard itself
        // never counts and exactly one kind 44 object must exist after six ticks.
        Play.run(6);
        assertEquals(1, Play.spawned(44));
        Play.run(12);
        // Twelve ticks later the thrown object is inactive, so the count is back to zero.
        assertEquals(0, Play.spawned(44));

        // Twelve pixels left of the guard is close enough to touch: one step costs the hero 8 life
        // (100 to 92) and puts the hero in state 10.
        Game.player.x = guard.x - (12 << 8);
        Game.step();
        assertEquals(92, Game.player.stats[0]);
        assertEquals(10, Game.player.state);
        // The hero is moved 30 pixels away and given ten ticks so state 10 can run out before the
        // swings; from that gap the swings still reach the guard.
        Game.player.x = guard.x - (30 << 8);
        Play.run(10);
        // Three swings, each already followed by ten ticks inside Play.swing, bring the guard to
        // state 7, and twelve more ticks leave it inactive.
        for (int i = 0; i < 3; i++)
        {
            Play.swing();
        }
        assertEquals(7, guard.state);
        Play.run(12);
        assertFalse(guard.active);
    }

    @Test
    public void soldierShootsInModeZero() throws Exception
    {
        // Both layouts keep the thirteenth value at 0, the mode the test name calls zero; the
        // second also sets the twelfth and fourteenth values, yet the soldier still reaches anim
        // 11 and fires one kind 84 object, only five ticks sooner.
        Play.level(new int[] {2, 0, 100, 220, 3, 1, 0, 0, 40, 8, 150, 0, 0, 0, 0});
        Play.run(20);
        assertEquals(11, Play.actor(0).anim);
        assertEquals(1, Play.spawned(84));

        Play.level(new int[] {2, 0, 100, 220, 3, 1, 0, 0, 40, 8, 150, 60, 0, 100, 0});
        Play.run(15);
        assertEquals(11, Play.actor(0).anim);
        assertEquals(1, Play.spawned(84));
    }

    @Test
    public void soldierDashesStrikesReturnsIsStaggeredAndDies() throws Exception
    {
        // Over 53 ticks the soldier's leftmost pixel is exactly 40, its strike lowers the hero's
        // life, and it ends in state 1 at x 88.
        Play.level(new int[] {2, 0, 100, 220, 3, 1, 0, 0, 50, 8, 150, 60, 0, 60, 1});
        Actor soldier = Play.actor(0);
        // Same running-minimum pattern as the guard test, tracking how far left the dash reaches.
        int min = 1000;
        for (int i = 0; i < 53; i++)
        {
            Game.step();
            min = Math.min(min, soldier.x >> 8);
        }
        assertEquals(40, min);
        assertTrue(Game.player.stats[0] < 100);
        assertEquals(1, soldier.state);
        assertEquals(88, soldier.x >> 8);

        Game.player.stats[0] = 100;
        // Refilling the hero's life and zeroing the soldier's attributes gives the melee part a
        // known start; two swings from 20 pixels put the soldier in state 5.
        soldier.attributes = 0;
        Game.player.x = soldier.x - (20 << 8);
        Play.swing();
        Play.swing();
        assertEquals(5, soldier.state);
        for (int i = 0; i < 3; i++)
        {
            // The gap is recomputed from the soldier's current x before each swing, so any
            // movement between hits cannot take it out of reach; three such swings reach state 6.
            Game.player.x = soldier.x - (24 << 8);
            Play.swing();
        }
        assertEquals(6, soldier.state);
        Play.run(12);
        assertFalse(soldier.active);
    }

    @Test
    public void bossWalksAttacksIsHurtAndDies() throws Exception
    {
        // The boss starts at y 200 and within 11 ticks has come down to y 220 and moved 10 pixels
        // left to x 140.
        Play.level(new int[] {6, 0, 150, 200, 3, 1, 0, 0, 20, 10, 0, 30, 20, 150, 0});
        Actor boss = Play.actor(0);
        Play.run(11);
        assertEquals(220, boss.y >> 8);
        assertEquals(140, boss.x >> 8);
        // With the hero 25 pixels in front, one step switches the boss to state 2 with anim 6, and
        // its x stays 140, so it stops walking to attack.
        Game.player.x = boss.x - (25 << 8);
        Game.step();
        assertEquals(2, boss.state);
        assertEquals(6, boss.anim);
        assertEquals(140, boss.x >> 8);
        // The first swing leaves boss.stats[0] at 10, the second puts the boss in state 4, and 15
        // ticks after that it is inactive.
        Play.swing();
        assertEquals(10, boss.stats[0]);
        Play.swing();
        assertEquals(4, boss.state);
        Play.run(15);
        assertFalse(boss.active);
    }

    @Test
    public void heroCannotPassTheBoss() throws Exception
    {
        // Mask 8, which KeyStateTest maps from phone key 54, is held for 100 ticks, and the hero
        // must still be left of the boss afterwards.
        Play.level(new int[] {6, 0, 100, 220, 3, 1, 0, 0, 500, 1, 0, 30, 20, 150, 0});
        Game.holdKey(8, true);
        Play.run(100);
        assertTrue(Game.player.x < Play.actor(0).x);
    }

    @Test
    public void chaseDashesDivesFiresADriftingShotThatHurtsAndDies() throws Exception
    {
        // A life of 30000 keeps the hero alive through 6000 ticks of attacks; seen records every
        // state the chase actor enters.
        Play.level(new int[] {3, 0, 100, 150, 0, 0, 0, 0, 40, 6, 60, 80});
        Actor chase = Play.actor(0);
        Game.player.stats[0] = 30000;
        boolean[] seen = new boolean[8];
        Actor shot = null;
        for (int i = 0; i < 6000; i++)
        {
            Game.step();
            seen[chase.state] = true;
            // The first non-null slot past index 0 becomes shot and is then kept, since the loop
            // condition stops searching once shot is set.
            for (int j = 1; shot == null && j < Game.actors.length; j++)
            {
                shot = Game.actors[j];
            }
        }
        assertTrue(seen[1] && seen[3] && seen[4] && seen[7]);
        // That first extra actor must be of kind 60, the shot the rest of the test spawns
        // directly.
        assertEquals(60, shot.kind);

        Play.level(new int[] {3, 0, 100, 150, 0, 0, 0, 0, 40, 6, 60, 80});
        // A kind 60 shot is spawned and the hero placed 10 pixels below it; two ticks later it has
        // taken 10 life, 100 to 90.
        Actor fired = Actor.spawnEffect(60, 5, 100 << 8, 120 << 8, false);
        Game.player.x = fired.x;
        Game.player.y = fired.y + (10 << 8);
        Play.run(2);
        assertEquals(90, Game.player.stats[0]);

        // Two kind 4 actors flank the hero at x 100; each is forced into state and anim 4, the
        // second four ticks after the first.
        Play.level(new int[] {4, 0, 40, 150, 0, 0, 0, 0, 40, 6, 0, 0}, new int[] {4, 1, 160, 150, 0, 0, 0, 0, 40, 6, 0, 0});
        Game.player.x = 100 << 8;
        Game.step();
        Play.actor(0).setState(4);
        Play.actor(0).setAnim(4);
        Play.run(4);
        Play.actor(1).setState(4);
        Play.actor(1).setAnim(4);
        // Game.actors[Game.placedCount] is the first slot after the placed actors, so it holds the
        // first object spawned by the forced attacks; its x must grow over six ticks.
        Actor first = Game.actors[Game.placedCount];
        int x = first.x;
        Play.run(6);
        assertTrue(first.x > x);

        // Two hitTarget calls one step apart put the chase in state 6 after two more ticks, and
        // twelve ticks later it is inactive.
        chase = Play.actor(0);
        Game.player.hitTarget(chase);
        Game.step();
        Game.player.hitTarget(chase);
        Play.run(2);
        assertEquals(6, chase.state);
        Play.run(12);
        assertFalse(chase.active);
    }

    @Test
    public void chaserClosesInLeapsLandsAndDies() throws Exception
    {
        // The loop steps until state 5, keeping the smallest y seen; the asserts need the chaser
        // at or left of x 60, to have risen above y 210 on the way, and to be back on the ground.
        Play.level(new int[] {5, 0, 100, 220, 0, 1, -512, -1024, 30, 6, 30, 20});
        Actor chaser = Play.actor(0);
        int top = 1000;
        while (chaser.state != 5)
        {
            Game.step();
            top = Math.min(top, chaser.y >> 8);
        }
        assertTrue(chaser.x >> 8 <= 60);
        assertTrue(top < 210);
        assertFalse(chaser.isAirborne());

        // Two hits one step apart give state 6, and twelve ticks later the chaser is gone.
        Game.player.hitTarget(chaser);
        Game.step();
        Game.player.hitTarget(chaser);
        Game.step();
        assertEquals(6, chaser.state);
        Play.run(12);
        assertFalse(chaser.active);
    }

    @Test
    public void chaserComesBackAfterItsLeapAndRisesToAHeroAbove() throws Exception
    {
        // Starting at 270 with the hero at 200 and 30000 life, after 300 ticks the chaser must be
        // within 100 pixels of the hero on both axes.
        Play.level(new int[] {5, 0, 270, 220, 0, 1, -512, -1024, 30, 6, 30, 20});
        Actor chaser = Play.actor(0);
        Game.player.x = 200 << 8;
        Game.player.stats[0] = 30000;
        Play.run(300);
        assertTrue(Math.abs(chaser.x - Game.player.x) <= 100 << 8);
        assertTrue(Math.abs(chaser.y - Game.player.y) <= 100 << 8);

        Play.level(new int[] {5, 0, 100, 220, 0, 1, -512, -1024, 30, 6, 30, 20});
        chaser = Play.actor(0);
        // The hero's y is forced to 150, 70 pixels above the ground, before each step; within 100
        // ticks the chaser must enter state 2, and the loop stops as soon as it does.
        for (int i = 0; i < 100 && chaser.state != 2; i++)
        {
            Game.player.y = 150 << 8;
            Game.step();
        }
        assertEquals(2, chaser.state);
    }

    @Test
    public void shooterWaitsFallsHurtsBurstsWithAShakeAndStartsAgain() throws Exception
    {
        // After 20 ticks the shooter is still at y 40; 60 ticks later it has hurt the hero and is
        // in state 2 with Game.effectActive set; ten more ticks return it to y 40 in state 0 with
        // anim 0.
        Play.level(new int[] {7, 0, 30, 40, 0, 0, 0, 1024, 20, 2});
        Actor shooter = Play.actor(0);
        Play.run(20);
        assertEquals(40, shooter.y >> 8);
        Play.run(60);
        assertTrue(Game.player.stats[0] < 100);
        assertEquals(2, shooter.state);
        assertTrue(Game.effectActive);
        Play.run(10);
        assertEquals(0, shooter.state);
        assertEquals(40, shooter.y >> 8);
        assertEquals(0, shooter.anim);
    }

    @Test
    public void shooter2PatrolsLaysAMineThatExpiresAndDies() throws Exception
    {
        // Actor 0 starts at x 300 and within 60 ticks reaches about 320 and faces left; the first
        // spawned slot then holds a kind 43 object at pixel x 0 that is inactive ten ticks later.
        Play.level(new int[] {8, 0, 300, 220, 1, 0, 0, 0, 20, 0, 60, 0, 20, 20, 0},
                new int[] {8, 1, 60, 220, 1, 1, 0, 0, 20, 0, 60, 0, 60, 0, 1});
        Actor patrol = Play.actor(0);
        int max = 0;
        for (int i = 0; i < 60; i++)
        {
            Game.step();
            max = Math.max(max, patrol.x >> 8);
        }
        assertTrue(max >= 318 && max <= 322);
        assertTrue(patrol.getDirection() < 0);
        Actor mine = Game.actors[Game.placedCount];
        assertEquals(43, mine.kind);
        assertEquals(0, mine.x >> 8);
        Play.run(10);
        assertFalse(mine.active);

        // Two hitTarget calls and one step put actor 1 in state 6, and twelve ticks later it is
        // inactive.
        Actor layer = Play.actor(1);
        Game.player.hitTarget(layer);
        Game.player.hitTarget(layer);
        Game.step();
        assertEquals(6, layer.state);
        Play.run(12);
        assertFalse(layer.active);

        // The third layout changes the fifth value to 0; this actor too is gone 20 ticks after two
        // hits.
        Play.level(new int[] {8, 0, 300, 220, 0, 0, 0, 0, 20, 0, 60, 0, 20, 20, 0});
        Actor still = Play.actor(0);
        Game.step();
        Game.player.hitTarget(still);
        Game.player.hitTarget(still);
        Play.run(20);
        assertFalse(still.active);
    }

    @Test
    public void throwerRisesOnItsTimerAndHurtsWhileUp() throws Exception
    {
        // The thrower sits 10 pixels right of the hero: for ten ticks the hero keeps all 100 life,
        // by tick 21 the thrower is in state 2 and the hero is at 92, and 20 ticks later it is
        // back in state 0.
        Play.level(new int[] {10, 0, 40, 220, 0, 0, 0, 0, 10, 8, 2});
        Actor thrower = Play.actor(0);
        Play.run(10);
        assertEquals(100, Game.player.stats[0]);
        Play.run(11);
        assertEquals(2, thrower.state);
        assertEquals(92, Game.player.stats[0]);
        Play.run(20);
        assertEquals(0, thrower.state);
    }
}
