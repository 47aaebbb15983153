/*
 * Checks game-wide behaviour rather than single actors: the shipped level's contents and a long
 * scripted play, the sound resources and on/off switch, the debug actor counter, flag-word routing
 * and the physics result flags. Game state is static, so each test loads a level before reading
 * it, except the sound test, which touches only resources, SoundPlayer and soundEnabled.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class GameTest
{
    @Test
    public void shippedLevelHoldsEveryBehaviourAndPlays() throws Exception
    {
        Play.level(Play.SHIPPED);
        // A code passes only if some placed actor's kind maps to it through Game.behaviors; being
        // present in the table alone is not enough.
        int[] codes = {1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 15, 50, 51, 53, 54, 55, 57, 58};
        for (int i = 0; i < codes.length; i++)
        {
            boolean placed = false;
            for (int j = 0; j < Game.placedCount; j++)
            {
                placed |= Game.behaviors[Game.actors[j].kind] == codes[i];
            }
            assertTrue("behaviour " + codes[i], placed);
        }
        assertTrue(Play.actor(6) instanceof Guard);
        assertTrue(Play.actor(28) instanceof BossAi);

        // After mask 8 is set, the loop sets mask 1 on every fortieth tick and 16384 otherwise,
        // pressed only on ticks divisible by 3; 1500 ticks must run without error and leave the
        // camera moved right.
        Game.holdKey(8, true);
        for (int i = 0; i < 1500; i++)
        {
            Game.holdKey(i % 40 == 0 ? 1 : 16384, i % 3 == 0);
            Game.step();
        }
        assertTrue(Game.cameraX > 0);
    }

    @Test
    public void soundPlaysWhenOnAndNothingWhenOff() throws Exception
    {
        String[] files = {"menu.mid", "machinegun.amr", "handgun.amr", "boom2.amr"};
        for (int i = 0; i < files.length; i++)
        {
            assertNotNull(files[i], Game.class.getResourceAsStream("/bin/" + files[i]));
        }
        // A SoundPlayer is constructed first; with soundEnabled false none of the four sounds
        // starts and SoundPlayer.current stays -1, while with it true sound 0 becomes current.
        new SoundPlayer();
        Game.soundEnabled = false;
        for (int i = 0; i < 4; i++)
        {
            Game.playSound(i);
        }
        assertEquals(-1, SoundPlayer.current);
        Game.soundEnabled = true;
        Game.playSound(0);
        assertEquals(0, SoundPlayer.current);
        // The sound is stopped and switched off again so this test leaves no playing sound or
        // changed flag behind.
        SoundPlayer.stop();
        Game.soundEnabled = false;
    }

    @Test
    public void debugCountsActorsAsTheyEnterPlay() throws Exception
    {
        // The count is compared as a delta because earlier tests may already have raised it; two
        // placements add 2 and one spawned effect adds 1.
        int before = Debug.activeActorCount;
        Play.level(new int[] {1, 0, 100, 220, 1, 0, 0, 0}, new int[] {53, 1, 140, 220, 0, 0, 0, 0});
        assertEquals(before + 2, Debug.activeActorCount);
        Actor.spawnEffect(15, 4, 100 << 8, 200 << 8, false);
        assertEquals(before + 3, Debug.activeActorCount);
    }

    @Test
    public void flagWordsPickAttributesOrStatus() throws Exception
    {
        Play.level(new int[] {20, 0, 100, 220, 0, 0, 0, 0});
        Actor a = Play.actor(0);
        // The test pins only observed results: one word sets attributes to 1, another sets status
        // to 0x4000000, and after both getDirection reads -1.
        assertTrue(a.hasFlag(1074266112));
        a.attributes = 0;
        a.status = 0;
        a.setFlag(-2147483647);
        a.setFlag(1140850688);
        assertEquals(1, a.attributes);
        assertEquals(0x4000000, a.status);
        assertEquals(-1, a.getDirection());
        // Clearing the first word zeroes attributes but leaves status alone, so the second word
        // still tests true while a third word tests false.
        a.clearFlag(-2147483647);
        assertEquals(0, a.attributes);
        assertTrue(a.hasFlag(1140850688));
        assertFalse(a.hasFlag(-2147483520));
    }

    @Test
    public void physicsFlagsSeeTheGroundEdgesAndGaps() throws Exception
    {
        // Actor.landed, groundAhead, pathClear, wallAhead and blocked are static, so they describe
        // only the most recent updatePhysics call, and each check reads them right after the call
        // it concerns.
        Play.level(new int[] {20, 0, 650, 200, 0, 0, 0, 0}, new int[] {20, 1, 4, 220, 0, 1, -512, 0});
        Actor a = Play.actor(0);
        a.updatePhysics();
        assertFalse(Actor.landed);
        for (int i = 0; i < 20; i++)
        {
            a.updatePhysics();
        }
        assertTrue(Actor.landed);
        assertEquals(220, a.y >> 8);
        assertFalse(Actor.groundAhead || Actor.pathClear);
        Actor b = Play.actor(1);
        // Actor 1 starts at x 4 moving left: its first update sees a wall but is not yet blocked,
        // and two updates later it is blocked with x exactly 0.
        b.updatePhysics();
        assertTrue(Actor.wallAhead && !Actor.pathClear);
        assertFalse(Actor.blocked);
        b.updatePhysics();
        b.updatePhysics();
        assertTrue(Actor.blocked);
        assertEquals(0, b.x);
    }
}
