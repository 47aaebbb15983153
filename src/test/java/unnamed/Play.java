package unnamed;

/** Test helper: places a level of its own (or the shipped one) and plays it through Game's own step. */
final class Play
{
    /**
     * Captured when the class loads, before any test replaces Game.placements.
     */
    static final int[][] SHIPPED = Game.placements;

    // the hero starts at x 30 on the ground (y 220)
    static void level(int[]... placements) throws Exception
    {
        // Each level replaces the static placements; sound and trace are switched off so tests run
        // silent.
        Game.placements = placements;
        Game.soundEnabled = false;
        Debug.traceEnabled = false;
        Game.load();
    }

    static void run(int ticks) throws Exception
    {
        for (int i = 0; i < ticks; i++)
        {
            Game.step();
        }
    }

    // presses fire for one tick, then lets go until the swing is over
    static void swing() throws Exception
    {
        Game.holdKey(16384, true);
        Game.step();
        Game.holdKey(16384, false);
        // Ten ticks outlast the attack, which ends within eight.
        run(10);
    }

    static Actor actor(int id)
    {
        // actorSlots maps a placement id to its index in actors.
        return Game.actors[Game.actorSlots[id]];
    }

    static int spawned(int kind)
    {
        int n = 0;
        // Spawned actors live after the placedCount placed ones.
        for (int i = Game.placedCount; i < Game.actors.length; i++)
        {
            if (Game.actors[i] != null && Game.actors[i].active && Game.actors[i].kind == kind)
            {
                n++;
            }
        }
        return n;
    }
}
