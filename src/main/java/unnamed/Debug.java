/*
 * Global debug switches and console helpers. check prints a message when its condition is false,
 * trace prints only while traceEnabled is set, and addActiveActor increments a counter and traces
 * it.
 */
package unnamed;

public final class Debug
{
   public static boolean traceEnabled = true;
   public static boolean debugDraw = false;
   public static boolean showHitboxes = false;
   public static boolean godMode = false;
   public static boolean slowMotion = false;
   public static int activeActorCount;

   public static final void check(boolean b, String str)
   {
      try
      {
         // A null message suppresses the output even when the check fails.
         if (b == false && str != null)
         {
            System.out.print(" !!! ASSERT: ");
            System.out.println(str);
         }
      }
      catch (Exception e)
      {
         e.printStackTrace();
      }
   }

   public static final void trace(String str)
   {
      if (traceEnabled)
      {
         System.out.print("Trace > ");
         System.out.println(str);
      }
   }

   public static final void addActiveActor()
   {
      activeActorCount++;
      // The count is always incremented; only the printing depends on traceEnabled.
      if (traceEnabled)
      {
         trace("++ _active_actors_count" + activeActorCount);
      }
   }
}
