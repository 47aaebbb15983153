/*
 * Drives the hero as a state machine on state: 0 stand, 1 run, 3 attack, 5 air, 10 hurt, 11 down,
 * 45 zip. update clears the hurt flag, enters down at zero life, lets fly alone handle the zip,
 * holds attack, hurt and down until their animation ends, and otherwise reads the keys. It then
 * either rides the current platform or runs the shared physics, and picks stand, run or air from
 * whether it is standing. nearestLeft and nearestRight are cleared at the end of each update, so
 * readKeys sees only values set between two player ticks.
 */
package unnamed;

/**
 * Player - the hero: runs, jumps and attacks by the keys, rides platforms, is thrown, hurt and downed,
 * and flies the zip.
 */
public final class Player extends Actor
{
    public static int maxHp = 100;
    public static boolean killEnemies;
    public static boolean chaseOverride;
    public static boolean holdPosition;
    public static boolean cancelAttacks;
    public static boolean forceRetreat;

    public boolean charging;
    public int chargeX, aimX, aimY;
    public int zoneFlags;
    public Actor platform;
    public int pushVx;
    public Actor nearestLeft, nearestRight;
    private int chargeTicks;

    public Player()
    {
        stats[0] = (short) maxHp;
        stats[14] = 10;
    }

    public final void update()
    {
        checkDamage();
        // Down is entered once; the end of its animation respawns the hero at the checkpoint with
        // full life.
        if (stats[0] <= 0 && state != 11)
        {
            setState(11);
            setAnim(AnimTable.stateAnims[11][0]);
        }
        if (state == 45)
        {
            fly();
            return;
        }
        // input is off only for the zip, also when a hit cuts it short
        Game.setInputEnabled(true);
        if (state == 3 || state == 10 || state == 11)
        {
            vx = 0;
            if (hasFlag(1140850688))
            {
                if (state == 11)
                {
                    respawn();
                }
                setState(0);
            }
        }
        else if (Game.inputEnabled)
        {
            readKeys();
        }

        // On a platform the hero moves by its own vx plus pushVx and skips gravity; a jump clears
        // platform first, and a rising hero drops it.
        boolean standing = platform != null && vy >= 0;
        if (standing)
        {
            vy = 0;
            x += vx + pushVx;
        }
        else
        {
            platform = null;
            updatePhysics();
            standing = Actor.landed;
        }
        if (state == 0 || state == 1 || state == 5)
        {
            if (standing)
            {
                clearFlag(1107296256);
                setState(vx != 0 ? 1 : 0);
                setAnim(AnimTable.stateAnims[state][0]);
            }
            else if (state != 5)
            {
                setState(5);
                setAnim(AnimTable.stateAnims[5][0]);
            }
        }
        // a locked camera keeps the hero in view
        if ((zoneFlags & 0xe000000) != 0)
        {
            // Keeps the hero 6 pixels inside the view while any zone bit locks the camera.
            x = Math.max(Game.viewBounds[0] + 6 << 8, Math.min(Game.viewBounds[2] - 6 << 8, x));
        }
        if (y >> 8 > Game.levelHeight)
        {
            stats[0] = 0;
        }
        nearestLeft = null;
        nearestRight = null;
    }

    private void readKeys()
    {
        vx = 0;
        if (KeyState.isKeyDown(4))
        {
            // 768 is 3 pixels a tick.
            vx = -768;
            setFlag(-2147483647);
        }
        else if (KeyState.isKeyDown(8))
        {
            vx = 768;
            clearFlag(-2147483647);
        }
        if (KeyState.isKeyPressed(1) && (platform != null || !isAirborne()))
        {
            platform = null;
            // -1792 is 7 pixels a tick upward; with gravity added before each move, the rise lasts
            // 14 ticks and peaks about 45 pixels up.
            vy = -1792;
            setState(5);
            setAnim(AnimTable.stateAnims[5][0]);
        }
        if (KeyState.isKeyPressed(16384))
        {
            Actor target = nearestLeft;
            // Aims at the nearer of the two candidates, and turns only toward one that is on
            // screen.
            if (target == null || nearestRight != null
                    && MathUtil.distance(nearestRight.x - x, nearestRight.y - y) < MathUtil.distance(target.x - x, target.y - y))
            {
                target = nearestRight;
            }
            if (target != null && target.isOnScreen())
            {
                faceTarget(target);
            }
            vx = 0;
            setState(3);
            setAnim(AnimTable.stateAnims[3][0]);
            Game.playSound(1);
        }
    }

    // no damage while hurt or down
    public final void takeDamage(int n)
    {
        if (state != 10 && state != 11)
        {
            stats[0] -= n;
        }
    }

    private void respawn()
    {
        x = Game.checkX;
        y = Game.checkY;
        attributes = Game.checkAttributes;
        vx = 0;
        vy = 0;
        platform = null;
        zoneFlags = 0;
        stats[0] = (short) maxHp;
    }

    // landing on p's top or walking off it
    public final void checkPlatform(Actor p)
    {
        p.getBox(1, Actor.boxA);
        getBox(1, Actor.boxB);
        boolean across = Actor.boxB[2] >= Actor.boxA[0] && Actor.boxB[0] <= Actor.boxA[2];
        if (platform == p)
        {
            if (!across)
            {
                platform = null;
                pushVx = 0;
            }
        }
        else if (across && vy >= 0 && y >> 8 >= Actor.boxA[1] && y - vy >> 8 <= Actor.boxA[1])
        {
            // Landing needs the feet to cross the top during this tick: with the top at 200, a
            // fall of 4 pixels from 198 to 202 snaps y to 200.
            platform = p;
            y = Actor.boxA[1] << 8;
            vy = 0;
        }
    }

    // the zip toward (aimX, aimY)
    public final void startCharge()
    {
        // One tick per 8 pixels (2048 in fixed point) plus one: 100 pixels, 25600, take 13 ticks,
        // and fly snaps to the aim at the end.
        chargeTicks = MathUtil.distance(aimX - x, aimY - y) / 2048 + 1;
        vx = (aimX - x) / chargeTicks;
        vy = (aimY - y) / chargeTicks;
    }

    private void fly()
    {
        if (charging)
        {
            updateMotion();
            if (++timer < chargeTicks)
            {
                return;
            }
            // Snapping drops the rounding left by the integer division in startCharge.
            x = aimX;
            y = aimY;
        }
        else if (!hasFlag(1140850688))
        {
            // Without a charge the zip waits for its animation to end.
            return;
        }
        vx = 0;
        vy = 0;
        Game.setInputEnabled(true);
        setState(5);
        setAnim(AnimTable.stateAnims[5][0]);
    }

    public final void setValue(int key, int v)
    {
        switch (key)
        {
            // Key 2 sets attributes, 8 and 9 set x and y in pixels; other keys do nothing.
            case 2: attributes = v; break;
            case 8: x = v << 8; break;
            case 9: y = v << 8; break;
            default:
        }
    }
}
