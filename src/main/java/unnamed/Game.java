/*
 * Runs the game as a full-screen MIDP canvas and holds the level as static tables: ground
 * segments, actor kinds and placement records. load maps each kind to its behaviour code and
 * sprite, builds one actor per placement plus 32 spare slots for spawned actors, and resets the
 * hero and checkpoint to the start. run repeats step, a repaint it waits on and a 60 ms sleep.
 * step ticks the hero first, then every active actor, so actors see the hero's new position, and
 * then moves the camera. paint draws from the camera position that step left.
 */
package unnamed;

import java.io.DataInputStream;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Game - the screen, the loop and the level. load() and step() run without a display.
 */
public final class Game extends Canvas implements Runnable
{
    public static final int GRAVITY = 128;

    // the level: ground segments {x1, x2, y} in pixels
    public static int[][] ground = new int[][] { {0, 660, 220}, {720, 1480, 220}, {1600, 2400, 220} };
    public static int levelWidth = 2400;
    public static int levelHeight = 240;
    public static int startX = 30;
    public static int startY = 220;
    // {kind, behaviour code, sprite}
    public static int[][] kinds = new int[][] {
        {1, 1, 1}, {2, 2, 2}, {3, 3, 4}, {4, 4, 4}, {5, 5, 5}, {6, 6, 3}, {7, 7, 6}, {8, 8, 7}, {9, 9, 11},
        {10, 10, 8}, {11, 11, 12}, {14, 12, 12}, {15, 15, 9}, {20, 0, 10}, {43, 8, 7}, {44, 1, 1}, {50, 50, 10},
        {51, 51, 10}, {53, 53, 9}, {54, 54, 9}, {55, 55, 9}, {56, 12, 12}, {57, 57, 10}, {58, 58, 9},
        {60, 4, 4}, {84, 15, 2} };
    // {kind, id, x, y, anim, attributes (1: faces left), vx, vy, parameters...}
    public static int[][] placements = new int[][] {
        {51, 0, 80, 220, 0, 0, 0, 0, 1},                                // console, its minion
        {20, 1, 104, 220, 0, 0, 0, 0},
        {15, 2, 60, 200, 4, 0, 0, 0},                                   // effect
        {53, 3, 170, 200, 0, 0, 0, 0, 10},                              // coins
        {53, 4, 190, 200, 0, 0, 0, 0, 20},
        {8, 5, 240, 220, 1, 1, 0, 0, 20, 0, 60, 0, 60, 0, 1},           // mine layer
        {1, 6, 400, 220, 2, 0, 0, 0, 30, 8, 40, 0, 20, 50, 0},          // guard patrolling
        {1, 7, 560, 220, 1, 1, 0, 0, 30, 8, 80, 0, 30, 0, 1},           // guard throwing
        {54, 8, 480, 205, 2, 0, 0, 0, 30},                              // heal
        {7, 9, 620, 40, 0, 0, 0, 1024, 50, 2},                          // falling shooter
        {55, 10, 640, 220, 7, 0, 0, 0},                                 // checkpoint
        {14, 11, 760, 220, 0, 0, 0, 0, 9},                              // launcher
        {58, 12, 850, 220, 3, 0, 0, 0, 10},                             // damage zone
        {2, 13, 980, 220, 3, 1, 0, 0, 40, 8, 150, 0, 0, 0, 0},          // soldier shooting
        {9, 14, 1150, 220, 0, 0, 0, 0, 1, 0, 0, 0, 1, 15, 16, -1, -1},  // zone and its group
        {4, 15, 1200, 150, 0, 0, 0, 0, 40, 4, 80, 100},
        {5, 16, 1240, 220, 0, 1, -512, -1024, 30, 6, 30, 20},
        {2, 17, 1380, 220, 3, 1, 0, 0, 50, 8, 150, 60, 0, 60, 1},       // soldier dashing
        {11, 18, 1460, 220, 0, 0, 0, 0, 0, 2, 130, 3},                  // platform over the gap
        {50, 19, 1700, 200, 2, 0, 0, 0, 1, 0, 0, -1, -1, -1, 20, 1},    // zip anchor, its target
        {20, 20, 1900, 120, 1, 0, 0, 0},
        {10, 21, 1800, 220, 0, 0, 0, 0, 40, 8, 2},                      // thrower
        {50, 22, 1950, 200, 2, 0, 0, 0, 0, 2, 10, 23, 24, -1, -1, 0},   // anchor releasing its minions
        {20, 23, 1970, 160, 0, 0, 0, 0},
        {20, 24, 1990, 160, 0, 0, 0, 0},
        {57, 25, 2050, 180, 0, 0, 0, 768},                              // debris
        {3, 26, 2100, 150, 0, 0, 0, 0, 40, 4, 60, 80},
        {8, 27, 2150, 220, 1, 0, 0, 0, 20, 0, 60, 0, 20, 40, 0},        // patrolling shooter
        {6, 28, 2280, 200, 3, 1, 0, 0, 100, 10, 0, 30, 20, 150, 0},     // boss
        {55, 29, 2370, 220, 6, 0, 0, 0} };                              // exit

    public static Player player;
    public static int mode;
    public static short[] behaviors;
    public static int[] kindSprites;
    /**
     * Placed actors fill the first placedCount slots in placement order; spawned ones use the
     * rest.
     */
    public static Actor[] actors;
    /**
     * Indexed by actor id; holds that actor's index in actors.
     */
    public static int[] actorSlots;
    public static int placedCount;
    public static TileMap[] sprites;
    public static int cameraX, cameraY;
    public static int viewWidth = 176, viewHeight = 208;
    /**
     * Camera rectangle {x1, y1, x2, y2} in pixels, rebuilt by moveCamera.
     */
    public static int[] viewBounds = new int[4];
    public static int popupTimer;
    public static boolean showPopup;
    public static String popupText;
    public static int popupValue;
    public static boolean exitReached;
    public static boolean soundEnabled = true;
    public static int effectType, effectTime;
    public static boolean effectActive;
    public static boolean inputEnabled = true;
    public static int checkX, checkY, checkAttributes;
    private static int heldKeys;
    private volatile boolean running = true;

    public Game() throws Exception
    {
        // Full-screen mode comes first so getWidth and getHeight report the whole screen.
        setFullScreenMode(true);
        viewWidth = getWidth();
        viewHeight = getHeight();
        load();
        // Each sprite marks the modules it uses in this 64-bit mask, and only those images and
        // frame tables are loaded.
        long[] used = new long[1];
        for (int i = 0; i < sprites.length; i++)
        {
            sprites[i].markUsedBits(used);
        }
        // module i: the image /bin/mi.png and its frame table /bin/mi.bin
        TileMap.modules = new SpriteModule[64];
        for (int i = 0; i < 64; i++)
        {
            // The shift binds before &, so this tests bit i of the mask.
            if ((used[0] >> i & 1) != 0)
            {
                TileMap.modules[i] = new SpriteModule(Image.createImage(resource("m", i, ".png")),
                        new DataInputStream(Game.class.getResourceAsStream(resource("m", i, ".bin"))));
            }
        }
    }

    // reads the sprites once and places the level
    public static final void load() throws Exception
    {
        // Sprites survive a reload; everything else is rebuilt, so load also restarts the level.
        if (sprites == null)
        {
            sprites = new TileMap[13];
            for (int i = 0; i < sprites.length; i++)
            {
                sprites[i] = TileMap.load(new DataInputStream(Game.class.getResourceAsStream(resource("s", i, ".bin"))));
            }
        }
        behaviors = new short[100];
        kindSprites = new int[100];
        for (int i = 0; i < kinds.length; i++)
        {
            behaviors[kinds[i][0]] = (short) kinds[i][1];
            kindSprites[kinds[i][0]] = kinds[i][2];
        }
        placedCount = placements.length;
        // 32 spare slots follow the placed actors for spawnEffect.
        actors = new Actor[placedCount + 32];
        int maxId = 0;
        for (int i = 0; i < placedCount; i++)
        {
            maxId = Math.max(maxId, placements[i][1]);
        }
        // Sized by the largest id so each placed id indexes it directly; ids never placed keep
        // slot 0.
        actorSlots = new int[maxId + 1];
        for (int i = 0; i < placedCount; i++)
        {
            actors[i] = Actor.create(placements[i]);
            actorSlots[placements[i][1]] = i;
        }
        player = new Player();
        // The checkpoint starts at the level start, so dying before any checkpoint returns the
        // hero there.
        player.x = checkX = startX << 8;
        player.y = checkY = startY << 8;
        checkAttributes = 0;
        Actor.focusX = Actor.focusY = 0;
        exitReached = showPopup = effectActive = false;
        popupTimer = 0;
        inputEnabled = true;
        heldKeys = 0;
        KeyState.reset();
        // Sets viewBounds before the first tick so isOnScreen works from the start.
        moveCamera();
    }

    static final String resource(String prefix, int i, String suffix)
    {
        return "/bin/" + prefix + i + suffix;
    }

    // one tick of play
    public static final void step() throws Exception
    {
        KeyState.poll();
        // After the exit play stops, and any key press reloads the level.
        if (exitReached)
        {
            if (KeyState.anyKeyPressed())
            {
                load();
            }
            return;
        }
        player.tick();
        for (int i = 0; i < actors.length; i++)
        {
            if (actors[i] != null && actors[i].active)
            {
                actors[i].tick();
            }
        }
        moveCamera();
        // A timer of 0 means no countdown; the popup hides on the tick the timer reaches 0.
        if (popupTimer > 0 && --popupTimer == 0)
        {
            showPopup = false;
        }
    }

    // centred on the hero within the level; zones lock it, effects shake it
    private static void moveCamera()
    {
        // The hero sits at the horizontal centre and two thirds down the view.
        int cx = (player.x >> 8) - viewWidth / 2;
        int cy = (player.y >> 8) - viewHeight * 2 / 3;
        // zoneFlags bit 0x2000000 or 0x8000000 locks x to focusX; 0x4000000 or 0x8000000 locks y
        // to focusY.
        if ((player.zoneFlags & 0xa000000) != 0)
        {
            cx = Actor.focusX - viewWidth / 2;
        }
        if ((player.zoneFlags & 0xc000000) != 0)
        {
            cy = Actor.focusY - viewHeight * 2 / 3;
        }
        // With the default 176-pixel view x runs from 0 to 2224; when the view is taller than the
        // level, min goes negative and max pins y at 0.
        cameraX = Math.max(0, Math.min(levelWidth - viewWidth, cx));
        cameraY = Math.max(0, Math.min(levelHeight - viewHeight, cy));
        if (effectActive)
        {
            // The shake alternates effectType pixels each way after clamping, so for effectTime
            // ticks it may show past the level edge.
            cameraX += (effectTime & 1) == 0 ? effectType : -effectType;
            effectActive = --effectTime > 0;
        }
        viewBounds[0] = cameraX;
        viewBounds[1] = cameraY;
        viewBounds[2] = cameraX + viewWidth;
        viewBounds[3] = cameraY + viewHeight;
    }

    // ground top at px, at or below py (16 pixels of tolerance), or far below when there is none
    public static final int groundBelow(int px, int py)
    {
        int[] s = segmentAt(px, py);
        // 1 << 16 is 65536 pixels, far below levelHeight, so nothing lands and the hero's fall
        // below the level sets its life to 0.
        return s == null ? 1 << 16 : s[2];
    }

    public static final int[] segmentAt(int px, int py)
    {
        int[] found = null;
        for (int i = 0; i < ground.length; i++)
        {
            int[] s = ground[i];
            // Among segments covering px whose top is at most 16 pixels above py, the highest
            // wins: at py 230 a top of 220 qualifies since 220 >= 214.
            if (s[0] <= px && px <= s[1] && s[2] >= py - 16 && (found == null || s[2] < found[2]))
            {
                found = s;
            }
        }
        return found;
    }

    public static final void saveCheckpoint()
    {
        checkX = player.x;
        checkY = player.y;
        // Positions are kept in fixed point, and attributes keep the facing.
        checkAttributes = player.attributes;
    }

    public static final void playSound(int id)
    {
        SoundPlayer.play(id, 1);
    }

    public static final void setInputEnabled(boolean b)
    {
        inputEnabled = b;
    }

    public final void run()
    {
        new SoundPlayer();
        SoundPlayer.play(0, -1);
        while (running)
        {
            try
            {
                // An exception from step is printed and the loop goes on with the next tick.
                step();
            }
            catch (Exception e)
            {
                e.printStackTrace();
            }
            repaint();
            // Waits until the repaint is done; the 60 ms sleep then gives at most about 16 ticks a
            // second.
            serviceRepaints();
            try
            {
                Thread.sleep(60);
            }
            catch (InterruptedException e)
            {
            }
        }
    }

    public final void stop()
    {
        // running is volatile so the loop on the game thread sees this change.
        running = false;
    }

    protected final void paint(Graphics g)
    {
        g.setColor(0x80c0f0);
        g.fillRect(0, 0, viewWidth, viewHeight);
        g.setColor(0x806040);
        for (int i = 0; i < ground.length; i++)
        {
            // Each segment is filled from its top down by a full view height, enough to reach the
            // bottom of the screen.
            g.fillRect(ground[i][0] - cameraX, ground[i][2] - cameraY, ground[i][1] - ground[i][0], viewHeight);
        }
        for (int i = 0; i < actors.length; i++)
        {
            if (actors[i] != null && actors[i].active)
            {
                actors[i].render(g);
            }
        }
        player.render(g);
        g.setColor(0);
        g.drawString("生命 " + player.stats[0], 2, 2, Graphics.TOP | Graphics.LEFT);
        if (showPopup)
        {
            g.drawString(popupText + " +" + popupValue, viewWidth / 2, 24, Graphics.TOP | Graphics.HCENTER);
        }
        if (exitReached)
        {
            g.drawString("过关", viewWidth / 2, viewHeight / 2, Graphics.TOP | Graphics.HCENTER);
        }
    }

    protected final void keyPressed(int code)
    {
        holdKey(KeyState.toKeyMask(code), true);
    }

    protected final void keyReleased(int code)
    {
        holdKey(KeyState.toKeyMask(code), false);
    }

    // queues the held keys; emptyKey keeps them down while the queue is empty
    static final void holdKey(int mask, boolean down)
    {
        heldKeys = down ? heldKeys | mask : heldKeys & ~mask;
        KeyState.queueKey(heldKeys);
        KeyState.emptyKey = heldKeys;
    }
}
