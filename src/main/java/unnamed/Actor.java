/*
 * Holds what every actor shares, with positions and velocities in 8.8 fixed point (pixels shifted
 * left by 8). Game calls tick each frame: it advances the sprite animation through the sprite's
 * TileMap, marks when the counter comes back to frame 0, refreshes the body bounds, then runs the
 * subclass's update. Box tests write into the shared scratch arrays boxA and boxB, and
 * updatePhysics leaves its results in the static flags, so callers must read those before another
 * call overwrites them. create turns a placement record into an actor of the class its behaviour
 * code picks, and spawnEffect puts new actors into the spare slots after the placed ones.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * Actor - what the hero and every other actor share: position and motion in 8.8 fixed point, flags,
 * placement parameters, animation, boxes, the ground and spawning.
 */
public abstract class Actor
{
    /**
     * Scratch boxes {x1, y1, x2, y2} shared by every box test; each call overwrites them.
     */
    public static int[] boxA = new int[4];
    public static int[] boxB = new int[4];
    // the result of the last physics step
    public static boolean landed;
    /**
     * pathClear is set by updatePhysics when there is ground at this height one body width ahead
     * and that spot is inside the level.
     */
    public static boolean pathClear;
    public static boolean blocked;
    public static boolean wallAhead;
    public static boolean groundAhead;
    // camera focus set by zones, in pixels
    public static int focusX;
    public static int focusY;
    public static byte[] defaultInit = new byte[0];

    /**
     * Only ay is initialised: Game.GRAVITY is 128, so vy grows by half a pixel per tick on every
     * physics step.
     */
    public int x, y, vx, vy, ax, ay = Game.GRAVITY;
    public int state, anim, frame, timer, kind, id, spriteId, variant, animIndex;
    public int originX, originY;
    public int attributes, status;
    /**
     * stats[0] is life, lowered by takeDamage; stats[14] is the damage hitTarget deals.
     */
    public short[] stats = new short[16];
    /**
     * Copies of the placement record's parameters, at most 12 (record entries 8 to 19).
     */
    public int[] params = new int[12];
    /**
     * Body box slots of the current frame relative to x, y; updatePhysics takes their width for
     * its look-ahead.
     */
    public int[] bounds = new int[4];
    public boolean active;
    // {frame, tick within the frame} for TileMap.advanceFrame
    private short[] frameTick = new short[2];
    // {kind, id, x, y, anim, attributes, vx, vy, parameters...}
    private int[] placement;
    private boolean hasDestination;
    private int destX, destY;

    public void tick()
    {
        // 0x44000000 selects status bit 0x4000000, the animation-end flag, so the flag holds only
        // for the tick on which the counter returns to frame 0, tick 0.
        clearFlag(1140850688);
        Game.sprites[spriteId].advanceFrame((short) anim, frameTick);
        frame = frameTick[0];
        if (frame == 0 && frameTick[1] == 0)
        {
            setFlag(1140850688);
        }
        refreshBounds();
        update();
    }

    public abstract void update();

    public void render(Graphics g)
    {
        // The mirror argument is the facing flag: -2147483647 keeps bit 31 to select attributes
        // and tests its bit 0.
        Game.sprites[spriteId].draw(g, anim, frame, (x >> 8) - Game.cameraX, (y >> 8) - Game.cameraY, hasFlag(-2147483647));
    }

    // bit 31: a mask on attributes; bit 30: a mask on status
    public final boolean hasFlag(int f)
    {
        // The 0x3fffffff mask drops the selector bits, so -2147483647 tests attributes bit 0 and
        // 1074790400 tests status bit 0x100000.
        return ((f < 0 ? attributes : status) & f & 0x3fffffff) != 0;
    }

    public final void setFlag(int f)
    {
        if (f < 0)
        {
            attributes |= f & 0x3fffffff;
        }
        else
        {
            status |= f & 0x3fffffff;
        }
    }

    public final void clearFlag(int f)
    {
        if (f < 0)
        {
            attributes &= ~(f & 0x3fffffff);
        }
        else
        {
            status &= ~(f & 0x3fffffff);
        }
    }

    public final short getParam(int id)
    {
        // Parameter ids start at 16399, which maps to record entry 8, the first parameter; 16401
        // reads entry 10. Ids past the record's end read as 0.
        int i = id - 16399 + 8;
        return i < placement.length ? (short) placement[i] : 0;
    }

    public final void setState(int s)
    {
        state = s;
        // Resetting timer lets each state count its own ticks from 0.
        timer = 0;
    }

    public final void setAnim(int a)
    {
        // Setting the current animation again keeps its frame and timing.
        if (a != anim)
        {
            anim = a;
            frame = frameTick[0] = frameTick[1] = 0;
            clearFlag(1140850688);
            refreshBounds();
        }
    }

    private void refreshBounds()
    {
        short[] box = Game.sprites[spriteId].getFrameSlots((byte) 1, anim, frame);
        for (int i = 0; i < 4; i++)
        {
            bounds[i] = box[i];
        }
    }

    public final int getFrameStep()
    {
        return 1;
    }

    public final void setActive(boolean b)
    {
        active = b;
    }

    // 1 body, 2 attack: this frame's box in world pixels {x1, y1, x2, y2}
    public final void getBox(int which, int[] box)
    {
        // Slot set 1 is the body box and 2 the attack box, both relative to the actor's pixel
        // position.
        short[] s = Game.sprites[spriteId].getFrameSlots((byte) which, anim, frame);
        // Facing left mirrors the slots about x: slots {-5, -20, 10, 0} at x 100 give x1 95, x2
        // 110 facing right but 90, 105 facing left.
        if (hasFlag(-2147483647))
        {
            box[0] = (x >> 8) - s[2];
            box[2] = (x >> 8) - s[0];
        }
        else
        {
            box[0] = (x >> 8) + s[0];
            box[2] = (x >> 8) + s[2];
        }
        box[1] = (y >> 8) + s[1];
        box[3] = (y >> 8) + s[3];
    }

    public static final void getBoxById(int id, int[] box)
    {
        findActor(id, true).getBox(1, box);
    }

    public final boolean touches(Actor a)
    {
        getBox(1, boxA);
        a.getBox(1, boxB);
        return MathUtil.overlaps(boxA, boxB);
    }

    public final boolean intersects(Actor a)
    {
        getBox(2, boxA);
        a.getBox(1, boxB);
        return MathUtil.overlaps(boxA, boxB);
    }

    public final boolean isNear(Actor a)
    {
        // 40 << 8 is 40 pixels in fixed point; the test is a square, not a circle.
        return Math.abs(a.x - x) <= 40 << 8 && Math.abs(a.y - y) <= 40 << 8;
    }

    public final boolean isOnScreen()
    {
        getBox(1, boxA);
        return MathUtil.overlaps(boxA, Game.viewBounds);
    }

    public final boolean isOutOfView()
    {
        return !isOnScreen();
    }

    // the hero's swing reaches me; one hit per swing
    public final boolean isTriggered(int which)
    {
        Player hero = Game.player;
        if (!hero.onHitFrame())
        {
            // Between swings the 0x1000000 status bit is cleared so the next swing can count;
            // while it is set, an overlap is ignored.
            status &= ~0x1000000;
            return false;
        }
        hero.getBox(which, boxA);
        getBox(1, boxB);
        return MathUtil.overlaps(boxA, boxB) && (status & 0x1000000) == 0;
    }

    public final void onTriggered()
    {
        Game.player.hitTarget(this);
        Game.player.onAttackHit();
    }

    public final void hitTarget(Actor t)
    {
        t.takeDamage(stats[14]);
        // Status bit 0x100000 marks the hit; checkDamage clears it on the target's next update.
        t.setFlag(1074790400);
    }

    public final void onAttackHit()
    {
        Game.playSound(3);
    }

    public void takeDamage(int n)
    {
        stats[0] -= n;
    }

    // the life was taken by hitTarget already
    public final void checkDamage()
    {
        clearFlag(1074790400);
    }

    public final void faceTarget(Actor a)
    {
        if (a.x < x)
        {
            setFlag(-2147483647);
        }
        else if (a.x > x)
        {
            clearFlag(-2147483647);
        }
    }

    public final boolean isFacing(Actor a)
    {
        // An actor straight above or below counts as faced.
        return (a.x - x) * getDirection() >= 0;
    }

    public final int getDirection()
    {
        return hasFlag(-2147483647) ? -1 : 1;
    }

    public final void endAction()
    {
        // Toggles attributes bit 0, the bit the facing flag tests, turning the actor around.
        attributes ^= 1;
    }

    public final void saveHome()
    {
        originX = x;
        originY = y;
    }

    // null when no placed actor has the id
    public static final Actor findActor(int id, boolean any)
    {
        // actorSlots maps a placed id to its actors index; ids never placed map to 0, and the id
        // check rejects the actor found there. Spawned actors have id -1 and are never found.
        Actor a = id < 0 || id >= Game.actorSlots.length ? null : Game.actors[Game.actorSlots[id]];
        return a != null && a.id == id && (any || a.active) ? a : null;
    }

    public final boolean isPlayerNear(int d, boolean ahead)
    {
        int dx = Game.player.x - x >> 8;
        // The shifts apply to the differences, so d is in pixels; with ahead, the hero must be on
        // the side the actor faces or level with it.
        return Math.abs(dx) <= d && Math.abs(Game.player.y - y >> 8) <= d && (!ahead || dx * getDirection() >= 0);
    }

    public final boolean inRange(int r)
    {
        // Pixels past home in the facing direction, so any position behind home is in range.
        return (x - originX >> 8) * getDirection() <= r;
    }

    public final boolean canReach(Actor a)
    {
        int[] s = Game.segmentAt(x >> 8, y >> 8);
        // True only when a's pixel x lies within the segment this actor stands on; false with no
        // ground under it.
        return s != null && s[0] <= a.x >> 8 && a.x >> 8 <= s[1];
    }

    final boolean onHitFrame()
    {
        return Game.sprites[spriteId].getHighNibble(anim, frame) != 0;
    }

    // a hit frame that began on this tick
    public final boolean isHitFrame()
    {
        return onHitFrame() && frameTick[1] == 0;
    }

    public final void walk()
    {
        // Multiplication binds before the shift, so the frame's low nibble gives whole pixels per
        // tick: nibble 3 facing left adds -768.
        x += getDirection() * Game.sprites[spriteId].getLowNibble(anim, frame) << 8;
    }

    public final void updateMotion()
    {
        x += vx;
        y += vy;
    }

    public final void updatePhysics()
    {
        walk();
        if (hasDestination)
        {
            // Moves at most 1536, six pixels, per axis per tick toward the destination, and stops
            // once both axes match exactly.
            x += Math.max(-1536, Math.min(1536, (destX << 8) - x));
            y += Math.max(-1536, Math.min(1536, (destY << 8) - y));
            hasDestination = x != destX << 8 || y != destY << 8;
        }
        vy += ay;
        // The ground search starts from the height before the move, so a fall of more than 16
        // pixels in one tick still finds the ground it passed through.
        int top = y >> 8;
        updateMotion();
        // blocked reports that the move went past either level edge before x is clamped back.
        blocked = x < 0 || x > Game.levelWidth << 8;
        x = Math.max(0, Math.min(Game.levelWidth << 8, x));
        int ground = Game.groundBelow(x >> 8, top);
        landed = y >= ground << 8;
        if (landed)
        {
            y = ground << 8;
            vy = 0;
        }
        // Probes one body width ahead in the facing direction; groundAhead needs ground there at
        // exactly the current height, so a drop or a step up both clear it.
        int ahead = (x >> 8) + getDirection() * (bounds[2] - bounds[0]);
        wallAhead = ahead < 0 || ahead > Game.levelWidth;
        groundAhead = Game.groundBelow(ahead, y >> 8) == y >> 8;
        pathClear = groundAhead && !wallAhead;
    }

    public final void placeOnGround()
    {
        y = Game.groundBelow(x >> 8, y >> 8) << 8;
        vy = 0;
    }

    public final boolean isAirborne()
    {
        return y < Game.groundBelow(x >> 8, y >> 8) << 8;
    }

    // push the hero out of my body box sideways
    public final void resolveCollision()
    {
        Player hero = Game.player;
        getBox(1, boxA);
        hero.getBox(1, boxB);
        if (MathUtil.overlaps(boxA, boxB))
        {
            // x1 + x2 compares box centres: the hero is pushed out on the side its centre is on,
            // by the overlap. Hero box 90..105 against this box 100..120 moves the hero 5 pixels
            // left.
            if (boxB[0] + boxB[2] < boxA[0] + boxA[2])
            {
                hero.x -= boxB[2] - boxA[0] << 8;
            }
            else
            {
                hero.x += boxA[2] - boxB[0] << 8;
            }
        }
    }

    // pixels; updatePhysics moves there
    public final void setDestination(int px, int py)
    {
        hasDestination = true;
        destX = px;
        destY = py;
    }

    // landed: there is ground under box moved to the destination
    public final void checkDestination(int[] box, int dir, int offset)
    {
        // Shifts the box centre's offset from x onto the destination, adds dir * offset pixels,
        // then tests for ground level with the box's bottom there.
        int px = destX + (box[0] + box[2] >> 1) - (x >> 8) + dir * offset;
        landed = Game.groundBelow(px, box[3]) == box[3];
    }

    // creates the actor for a placement record through the level's factory, by behaviour code
    static final Actor create(int[] rec)
    {
        Actor a;
        // The behaviour code comes from the kind's entry in Game.kinds; codes 3 and 4 share
        // ChaseAi, and codes with no case, such as 9 or 15, get ActorBase.
        switch (Game.behaviors[rec[0]])
        {
            case 1: a = new Guard(); break;
            case 2: a = new Soldier(); break;
            case 3:
            case 4: a = new ChaseAi(); break;
            case 5: a = new ChaserAi(); break;
            case 6: a = new BossAi(); break;
            case 7: a = new ShooterAi(); break;
            case 8: a = new ShooterAi2(); break;
            case 10: a = new ThrowerAi(); break;
            case 11: a = new PlatformAi(); break;
            case 12: a = new LauncherAi(); break;
            default: a = new ActorBase();
        }
        // The record is kept so getParam can read any of its entries.
        a.placement = rec;
        a.kind = rec[0];
        a.id = rec[1];
        a.x = a.originX = rec[2] << 8;
        a.y = a.originY = rec[3] << 8;
        a.anim = a.variant = a.animIndex = rec[4];
        a.attributes = rec[5];
        a.vx = rec[6];
        a.vy = rec[7];
        for (int i = 8; i < rec.length && i < 20; i++)
        {
            a.params[i - 8] = rec[i];
        }
        a.spriteId = Game.kindSprites[a.kind];
        a.refreshBounds();
        // Every new actor starts with status bit 0x80000 set.
        a.setFlag(1074266112);
        a.active = true;
        Debug.addActiveActor();
        return a;
    }

    // x, y in fixed point; spawned actors have no parameters
    public static final Actor spawnEffect(int kind, int anim, int x, int y, boolean mirror)
    {
        // The pixel position is rebuilt from fixed point, so any sub-pixel part is dropped; id -1
        // keeps the actor out of findActor.
        Actor a = create(new int[] {kind, -1, x >> 8, y >> 8, anim, mirror ? 1 : 0, 0, 0});
        // Takes the first empty or inactive slot after the placed actors; with every spare slot
        // active, the actor is returned without a slot and step never ticks it.
        for (int i = Game.placedCount; i < Game.actors.length; i++)
        {
            if (Game.actors[i] == null || !Game.actors[i].active)
            {
                Game.actors[i] = a;
                break;
            }
        }
        return a;
    }
}
