/*
 * Drives the hero through key input and level objects: running, turning, jumping, attacking,
 * auto-facing the nearer target, being downed and respawned, riding a platform, being launched and
 * flying to a zip anchor. Input goes through Game.holdKey with masks from KeyState.toKeyMask or
 * raw masks such as 8, 1 and 16384, and each change is followed by steps. The hero starts each
 * level at x 30 on the ground at y 220, which the position asserts rely on.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class HeroTest
{
    @Test
    public void heldArrowsRunUpJumpsFireAttacks() throws Exception
    {
        Play.level();
        Player hero = Game.player;
        // Ten ticks of this key move the hero 30 pixels, from 30 to 60, in state 1.
        Game.holdKey(KeyState.toKeyMask(-4), true);
        Play.run(10);
        assertEquals(60, hero.x >> 8);
        assertEquals(1, hero.state);
        Game.holdKey(KeyState.toKeyMask(-4), false);
        // Two ticks of the opposite key are enough to flip the facing to -1.
        Game.holdKey(KeyState.toKeyMask(-3), true);
        Play.run(2);
        assertEquals(-1, hero.getDirection());
        Game.holdKey(KeyState.toKeyMask(-3), false);

        // Held for ten ticks, this key leaves the hero in state 5 above y 180; after release, 30
        // ticks bring it back to the ground at 220 in state 0.
        Game.holdKey(KeyState.toKeyMask(-1), true);
        Play.run(10);
        assertEquals(5, hero.state);
        assertTrue(hero.y >> 8 < 180);
        Game.holdKey(KeyState.toKeyMask(-1), false);
        Play.run(30);
        assertEquals(0, hero.state);
        assertEquals(220, hero.y >> 8);

        // Phone key -5 maps to 16384, which starts an attack in state 3 that has ended within
        // eight more ticks.
        Game.holdKey(KeyState.toKeyMask(-5), true);
        Game.step();
        assertEquals(3, hero.state);
        Play.run(8);
        assertEquals(0, hero.state);
    }

    @Test
    public void attackTurnsToTheNearestTarget() throws Exception
    {
        // Targets at x 10 and 90 with the hero at 30: the nearer is 20 away on the left, so the
        // swing faces -1; after the hero moves to 70 the one at 90 is 20 away against 60, so it
        // faces 1, and that target's life drops from 30 to 20.
        Play.level(new int[] {1, 0, 10, 220, 1, 0, 0, 0, 30, 8, 0, 0, 1000, 0, 1},
                new int[] {1, 1, 90, 220, 1, 0, 0, 0, 30, 8, 0, 0, 1000, 0, 1});
        Play.run(2);
        Play.swing();
        assertEquals(-1, Game.player.getDirection());
        Game.player.x = 70 << 8;
        Play.run(2);
        Play.swing();
        assertEquals(1, Game.player.getDirection());
        assertEquals(20, Play.actor(1).stats[0]);
    }

    @Test
    public void heroDownedComesBackAtTheCheckpointWithFullLife() throws Exception
    {
        // Walking right over the placement at x 80 deactivates it and stores 80 as the checkpoint
        // in Game.checkX.
        Play.level(new int[] {55, 0, 80, 220, 7, 0, 0, 0});
        Game.holdKey(8, true);
        Play.run(30);
        Game.holdKey(8, false);
        assertFalse(Play.actor(0).active);
        assertEquals(80, Game.checkX >> 8);

        Game.player.x = 200 << 8;
        // Zero life downs the hero on the next step (state 11); more damage leaves life at 0
        // rather than negative, and 20 ticks later the hero is at the checkpoint x 80 with
        // Player.maxHp life and state 0.
        Game.player.stats[0] = 0;
        Game.step();
        assertEquals(11, Game.player.state);
        Game.player.takeDamage(10);
        assertEquals(0, Game.player.stats[0]);
        Play.run(20);
        assertEquals(80, Game.player.x >> 8);
        assertEquals(Player.maxHp, Game.player.stats[0]);
        assertEquals(0, Game.player.state);
    }

    @Test
    public void heroFallingIntoAGapIsDowned() throws Exception
    {
        Play.level();
        // From x 690 the hero falls and is downed within 20 ticks; with no checkpoint reached in
        // this level the respawn is the start, x 30.
        Game.player.x = 690 << 8;
        Play.run(20);
        assertEquals(11, Game.player.state);
        Play.run(20);
        assertEquals(30, Game.player.x >> 8);
    }

    @Test
    public void platformMovesBetweenItsLimitsAndCarriesTheHero() throws Exception
    {
        // Over 200 ticks the platform's x must span exactly 100 to 160, while the hero, dropped
        // from y 150 above it, ends up riding it.
        Play.level(new int[] {11, 0, 100, 200, 0, 0, 0, 0, 0, 2, 60, 3});
        Actor platform = Play.actor(0);
        Game.player.x = 100 << 8;
        Game.player.y = 150 << 8;
        int min = 1000, max = 0;
        for (int i = 0; i < 200; i++)
        {
            Game.step();
            min = Math.min(min, platform.x >> 8);
            max = Math.max(max, platform.x >> 8);
        }
        assertEquals(100, min);
        assertEquals(160, max);
        // Once riding, the hero's offset from the platform must stay unchanged for 50 ticks and be
        // at most two pixels, with the hero at y 192 and Game.player.platform pointing at the
        // platform.
        int offset = Game.player.x - platform.x;
        Play.run(50);
        assertTrue(Math.abs(offset) <= 2 << 8);
        assertEquals(offset, Game.player.x - platform.x);
        assertEquals(192, Game.player.y >> 8);
        assertSame(platform, Game.player.platform);

        // Walking off with mask 8 clears the platform link and drops the hero to the ground at
        // 220.
        Game.holdKey(8, true);
        Play.run(20);
        assertNull(Game.player.platform);
        assertEquals(220, Game.player.y >> 8);
    }

    @Test
    public void launcherThrowsTheHeroUp() throws Exception
    {
        // The hero starts 40 pixels above the launcher; within 11 ticks it is in state 5 with the
        // anim AnimTable.stateAnims lists for state 5 at index 3, and 15 ticks later it is above y
        // 140.
        Play.level(new int[] {14, 0, 100, 220, 0, 0, 0, 0, 9});
        Game.player.x = 100 << 8;
        Game.player.y = 180 << 8;
        Play.run(11);
        assertEquals(5, Game.player.state);
        assertEquals(AnimTable.stateAnims[5][3], Game.player.anim);
        Play.run(15);
        assertTrue(Game.player.y >> 8 < 140);
        // Moved away from the launcher, the hero is back in state 0 after 60 ticks and the flag
        // word 1107296256 no longer tests true.
        Game.player.x = 200 << 8;
        Play.run(60);
        assertEquals(0, Game.player.state);
        assertFalse(Game.player.hasFlag(1107296256));
    }

    @Test
    public void zipAnchorFliesTheHeroToItsTarget() throws Exception
    {
        // Pressing mask 1 beside the anchor at x 60 puts the hero in state 45 and turns input off;
        // after 25 ticks the hero is at actor 1's x 200 with input back on, and 40 ticks later it
        // is on the ground in state 0.
        Play.level(new int[] {50, 0, 60, 200, 2, 0, 0, 0, 1, 0, 0, -1, -1, -1, 1, 1},
                new int[] {20, 1, 200, 120, 1, 0, 0, 0});
        Game.player.x = 50 << 8;
        Game.step();
        Game.holdKey(1, true);
        Game.step();
        Game.holdKey(1, false);
        assertEquals(45, Game.player.state);
        assertFalse(Game.inputEnabled);
        Play.run(25);
        assertEquals(200, Game.player.x >> 8);
        assertTrue(Game.inputEnabled);
        Play.run(40);
        assertEquals(220, Game.player.y >> 8);
        assertEquals(0, Game.player.state);

        // The second flight is cut short by forcing state 10, and the next step must still turn
        // input back on.
        Game.player.x = 50 << 8;
        Game.holdKey(1, true);
        Game.step();
        Game.holdKey(1, false);
        Game.player.setState(10);
        Game.step();
        assertTrue(Game.inputEnabled);

        // With its fifteenth value 5 instead of 1, pressing mask 1 sets the hero's aimX to the
        // anchor's own x, 60.
        Play.level(new int[] {50, 0, 60, 200, 2, 0, 0, 0, 1, 0, 0, -1, -1, -1, 5, 1});
        Game.player.x = 50 << 8;
        Game.step();
        Game.holdKey(1, true);
        Game.step();
        assertEquals(60, Game.player.aimX >> 8);
    }

    @Test
    public void zipAnchorWithNoHeroUseReleasesItsMinionsByItsTimer() throws Exception
    {
        // With no hero use, the anchor's timer gives actor 1 the flag word -2147483640 by tick 32
        // and actor 2 only by tick 62, and actor 2 then faces left.
        Play.level(new int[] {50, 0, 100, 200, 2, 0, 0, 0, 0, 2, 10, 1, 2, -1, -1, 0},
                new int[] {20, 1, 120, 160, 0, 0, 0, 0},
                new int[] {20, 2, 140, 160, 0, 0, 0, 0});
        Play.run(32);
        assertTrue(Play.actor(1).hasFlag(-2147483640));
        assertFalse(Play.actor(2).hasFlag(-2147483640));
        Play.run(30);
        assertTrue(Play.actor(2).hasFlag(-2147483640));
        assertEquals(-1, Play.actor(2).getDirection());
    }
}
