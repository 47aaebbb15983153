/*
 * Covers pickups and level objects that react to the hero: coin and heal popups, the stage exit,
 * the camera-locking zone, a console that changes another actor, falling debris, a repeating
 * damage zone and a one-shot effect. Each object is placed near the hero's start at x 30, so a
 * couple of steps are enough for contact, and the tests check Game's popup, camera and life
 * fields.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class ItemTest
{
    @Test
    public void coinShowsMoneyWithItsValue() throws Exception
    {
        Play.level(new int[] {53, 0, 40, 220, 0, 0, 0, 0, 10});
        // Contact within two ticks shows the popup with the coin's label and value 10; the coin is
        // inactive by tick 10 and the popup is hidden 16 ticks after that.
        Play.run(2);
        assertTrue(Game.showPopup);
        assertEquals("金钱", Game.popupText);
        assertEquals(10, Game.popupValue);
        Play.run(8);
        assertFalse(Play.actor(0).active);
        Play.run(16);
        assertFalse(Game.showPopup);
    }

    @Test
    public void healRaisesLifeUpToMaxHp() throws Exception
    {
        // Life 50 plus 30 is 80 with the heal's label and value in the popup; at x 140 the second
        // heal would make 110 but must stop at Player.maxHp.
        Play.level(new int[] {54, 0, 40, 220, 2, 0, 0, 0, 30}, new int[] {54, 1, 140, 220, 2, 0, 0, 0, 30});
        Game.player.stats[0] = 50;
        Play.run(2);
        assertEquals(80, Game.player.stats[0]);
        assertEquals("生命", Game.popupText);
        assertEquals(30, Game.popupValue);
        assertFalse(Play.actor(0).active);
        Game.player.x = 140 << 8;
        Game.step();
        assertEquals(Player.maxHp, Game.player.stats[0]);
    }

    @Test
    public void exitClearsTheStageAndAKeyStartsAgain() throws Exception
    {
        // Game.exitReached stays set through 20 idle ticks; only a press of 16384 clears it, after
        // which the exit actor is active again.
        Play.level(new int[] {55, 0, 40, 220, 6, 0, 0, 0});
        Play.run(2);
        assertTrue(Game.exitReached);
        Play.run(20);
        assertTrue(Game.exitReached);
        Game.holdKey(16384, true);
        Game.step();
        assertFalse(Game.exitReached);
        assertTrue(Play.actor(0).active);
    }

    @Test
    public void zoneLocksTheCameraWhileItsGroupLives() throws Exception
    {
        // While actor 1 lives, the camera stays centred on the zone at 300 even with the hero
        // moved to 450, and the hero is held six pixels inside the right view bound; killing actor
        // 1 removes both, and the camera then centres on the hero at 330.
        Play.level(new int[] {9, 0, 300, 220, 0, 0, 0, 0, 1, 0, 0, 0, 1, 1, -1, -1, -1},
                new int[] {1, 1, 500, 220, 1, 0, 0, 0, 10, 8, 0, 0, 1000, 0, 1});
        Game.player.x = 290 << 8;
        Play.run(2);
        assertEquals(300 - Game.viewWidth / 2, Game.cameraX);
        Game.player.x = 450 << 8;
        Game.step();
        assertEquals(300 - Game.viewWidth / 2, Game.cameraX);
        assertEquals(Game.viewBounds[2] - 6, Game.player.x >> 8);
        Game.player.x = 330 << 8;
        Game.player.hitTarget(Play.actor(1));
        Play.run(12);
        assertFalse(Play.actor(1).active);
        assertFalse(Play.actor(0).active);
        assertEquals(330 - Game.viewWidth / 2, Game.cameraX);
    }

    @Test
    public void consoleWalksItsMinionThroughItsAnims() throws Exception
    {
        // With the console's ninth value 1, a press of 16384 beside it sets actor 1's anim and its
        // own to 2 while the hero stays in state 0; with -1 the console still changes its own
        // anim.
        Play.level(new int[] {51, 0, 40, 220, 0, 0, 0, 0, 1}, new int[] {20, 1, 120, 220, 2, 0, 0, 0});
        Actor minion = Play.actor(1);
        Play.run(2);
        assertEquals(0, minion.anim);
        Game.holdKey(16384, true);
        Game.step();
        assertEquals(0, Game.player.state);
        assertEquals(2, minion.anim);
        assertEquals(2, Play.actor(0).anim);

        Play.level(new int[] {51, 0, 40, 220, 0, 0, 0, 0, -1});
        Play.run(2);
        Game.holdKey(16384, true);
        Game.step();
        assertEquals(2, Play.actor(0).anim);
    }

    @Test
    public void debrisMovesWhenTheHeroComesNearAndLeavesOffScreen() throws Exception
    {
        // The debris at x 100 stays at y 200 while the hero is 70 pixels away, starts falling once
        // the hero is 30 away, and leaves play within 40 more ticks.
        Play.level(new int[] {57, 0, 100, 200, 0, 0, 0, 768});
        Actor debris = Play.actor(0);
        Play.run(5);
        assertEquals(200, debris.y >> 8);
        Game.player.x = 70 << 8;
        Play.run(5);
        assertTrue(debris.y >> 8 > 200);
        Play.run(40);
        assertFalse(debris.active);
    }

    @Test
    public void damageZoneHurtsOncePerTwentyTicks() throws Exception
    {
        // The zone takes 10 life on contact (100 to 90), nothing more over the next 20 ticks, and
        // another 10 two ticks after that.
        Play.level(new int[] {58, 0, 40, 220, 3, 0, 0, 0, 10});
        Play.run(2);
        assertEquals(90, Game.player.stats[0]);
        Play.run(20);
        assertEquals(90, Game.player.stats[0]);
        Play.run(2);
        assertEquals(80, Game.player.stats[0]);
    }

    @Test
    public void effectGoesAwayWhenItsAnimationEnds() throws Exception
    {
        // The effect is still active after eight ticks and gone on the ninth, when its animation
        // has ended.
        Play.level(new int[] {15, 0, 100, 200, 4, 0, 0, 0});
        Play.run(8);
        assertTrue(Play.actor(0).active);
        Game.step();
        assertFalse(Play.actor(0).active);
    }
}
