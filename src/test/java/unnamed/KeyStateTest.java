/*
 * Tests KeyState on its own, with no level loaded: the queue's capacity and order, the fallback to
 * emptyKey when it is empty, one-tick presses versus held keys, double-tap timing, and the table
 * from phone keycodes to game masks. KeyState is static, so the two tests that queue and poll keys
 * start with reset.
 */
package unnamed;

import static org.junit.Assert.*;

import org.junit.Test;

public class KeyStateTest
{
    @Test
    public void queueKeepsFiveInOrderThenGivesTheHeldKeys()
    {
        KeyState.reset();
        // Once the queue is empty, dequeueKey returns emptyKey, here 8.
        KeyState.emptyKey = 8;
        for (int i = 1; i <= 5; i++)
        {
            assertTrue(KeyState.queueKey(i));
        }
        // The queue holds five entries; a sixth is refused with false and does not displace the
        // ones already queued.
        assertFalse(KeyState.queueKey(6));
        for (int i = 1; i <= 5; i++)
        {
            assertEquals(i, KeyState.dequeueKey());
        }
        assertEquals(8, KeyState.dequeueKey());
    }

    @Test
    public void aPressLastsOneTickAndTwoQuickPressesAreADoubleTap()
    {
        KeyState.reset();
        KeyState.queueKey(8);
        KeyState.poll();
        assertTrue(KeyState.isKeyPressed(8) && KeyState.isKeyDown(8) && KeyState.anyKeyPressed());
        // With emptyKey 8 the next poll keeps 8 down but no longer pressed, so a press lasts one
        // poll.
        KeyState.emptyKey = 8;
        KeyState.poll();
        assertFalse(KeyState.isKeyPressed(8));
        assertTrue(KeyState.isKeyDown(8));
        // Queuing 0 then 8 gives a release and a new press on consecutive polls, which counts as a
        // double tap; one more poll ends it.
        KeyState.queueKey(0);
        KeyState.queueKey(8);
        KeyState.poll();
        KeyState.poll();
        assertTrue(KeyState.isKeyDoubleTapped(8));
        KeyState.poll();
        assertFalse(KeyState.isKeyDoubleTapped(8));

        // Five polls with no key between release and the next press are too long a gap, so that
        // press is not a double tap.
        KeyState.queueKey(0);
        KeyState.emptyKey = 0;
        for (int i = 0; i < 5; i++)
        {
            KeyState.poll();
        }
        KeyState.queueKey(8);
        KeyState.poll();
        assertFalse(KeyState.isKeyDoubleTapped(8));
    }

    @Test
    public void phoneKeysMapToGameKeys()
    {
        // Several codes share a mask: -1 and 50 both give 1, -5 and 53 both give 16384, and an
        // unmapped code such as 99 gives 0.
        assertEquals(1, KeyState.toKeyMask(-1));
        assertEquals(1, KeyState.toKeyMask(50));
        assertEquals(2, KeyState.toKeyMask(-2));
        assertEquals(4, KeyState.toKeyMask(-3));
        assertEquals(8, KeyState.toKeyMask(54));
        assertEquals(16384, KeyState.toKeyMask(-5));
        assertEquals(16384, KeyState.toKeyMask(53));
        assertEquals(0, KeyState.toKeyMask(99));
    }
}
