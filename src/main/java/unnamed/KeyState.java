/*
 * Keeps key input as bit masks fed through a six-slot ring buffer. Callers queue masks, for
 * example from toKeyMask. Each poll dequeues one mask as the new keyState, derives the keys newly
 * pressed since the previous poll, and detects double taps. The query methods test masks against
 * these fields. An empty queue yields emptyKey, which reset sets to 0, so every key then reads as
 * released.
 */
package unnamed;

import javax.microedition.lcdui.Canvas;

public final class KeyState
{
    public static int keyState;
    public static int keysPressed;
    public static int keysDoubleTapped;
    public static int pendingKeys;
    public static int pressFrames;
    public static int emptyKey;
    private static int[] keyQueue = new int[6];
    private static int queueHead;
    private static int queueTail;

    public static final void reset()
    {
        keyState = 0;
        keysPressed = 0;
        keysDoubleTapped = 0;
        pendingKeys = 0;
        pressFrames = 0;
        emptyKey = 0;

        for(int i = 0; i < 6; i++)
            keyQueue[i] = 0;

        queueTail = 0;
        queueHead = 0;
    }
    
    public static final boolean queueKey(int val)
    {
        // One slot always stays empty so that a full queue can be told apart from an empty one.
        // The capacity is therefore five, and a sixth value is dropped with false.
        if((queueHead + 1) % 6 == queueTail)
            return false;

        keyQueue[queueHead] = val;
        queueHead = (queueHead + 1) % 6;
        return true;
    }

    public static final int dequeueKey()
    {
        if(queueHead == queueTail)
            return emptyKey;

        int v = keyQueue[queueTail];
        queueTail = (queueTail + 1) % 6;
        return v;
    }

    public static final void poll()
    {
        int nextState = dequeueKey();
        // Keeps the bits that are down now but were up at the last poll. For example, keyState 1
        // and next 5 give 4.
        keysPressed = (~keyState) & nextState;
        keyState = nextState;
        pressFrames++;

        if(keysPressed != 0)
        {
            // The same mask pressed again while pressFrames is below 4 counts as a double tap.
            // pressFrames was set to 0 at the first press and grows by one each poll, so the
            // second press must come 1 to 3 polls later. pendingKeys is then cleared, so a third
            // press starts a fresh sequence.
            if(pendingKeys != 0 && pressFrames < 4 &&
               pendingKeys == keysPressed)
            {
                keysDoubleTapped = keysPressed;
                pendingKeys = 0;
            }
            else
            {
                pressFrames = 0;
                keysDoubleTapped = 0;
                pendingKeys = keysPressed;
            }
        }
        else if(keysDoubleTapped != 0)
        {
            // A double tap stays visible for one poll only.
            keysDoubleTapped = 0;
        }
    }

    public static final boolean isKeyDown(int k)
    {
        return (keyState & k) != 0;
    }

    public static final boolean anyKeyPressed()
    {
        return keysPressed != 0;
    }

    public static final boolean isKeyDoubleTapped(int k)
    {
        return (keysDoubleTapped & k) != 0;
    }

    public static final boolean isKeyPressed(int k)
    {
        return (keysPressed & k) != 0;
    }

    public static final int toKeyMask(int keyCode)
    {
        // Negative key codes are folded to positive before matching, so -3 maps the same way as 3.
        if(keyCode < 0)
            keyCode = -keyCode;

        switch(keyCode)
        {
            case 1:
            case Canvas.KEY_NUM2:
                return 1;
            case 2:
            case Canvas.KEY_NUM8:
                return 2;
            case 3:
            case Canvas.KEY_NUM4:
                return 4;
            case 4:
            case Canvas.KEY_NUM6:
                return 8;
            case 5:
            case Canvas.KEY_NUM5:
                return 16384;
            case -1:
                return 32768;
            case Canvas.KEY_STAR:
                return 1024;
            case Canvas.KEY_POUND:
                return 2048;
            case 6:
                return 4096;
            case 7:
                return 8192;
            case Canvas.KEY_NUM0:
                return 16;
            case Canvas.KEY_NUM1:
                return 32;
            case Canvas.KEY_NUM3:
                return 64;
            case Canvas.KEY_NUM7:
                return 256;
            case Canvas.KEY_NUM9:
                return 512;
            default:
                return 0;
        }
    }
}
