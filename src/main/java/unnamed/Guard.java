package unnamed;

/**
 * Guard runs a per-tick state machine with states 0 to 9; each transition calls setState and
 * setAnim together, and stats and params hold the values read on the first tick.
 */
public final class Guard extends ActorBase
{
    public final void update()
    {
        think();
    }

    /**
     * The first call only reads the placement parameters and returns. Each later call moves the
     * actor, checks damage and contact, runs the state switch and then advances the timer.
     */
    public final void think()
    {
        // First tick: read the placement parameters
        if (hasFlag(1074266112))
        {
            // Clearing the flag makes this setup block run only once, and the early return skips
            // physics on that tick.
            clearFlag(1074266112);
            stats[0] = getParam(16399);
            params[1] = getParam(16400);
            params[2] = getParam(16401);
            params[3] = getParam(16402);
            params[5] = getParam(16404);
            params[6] = getParam(16405);
            params[4] = getParam(16403);
            // If anim is already 11, the guard goes to state 8 without saving a home position.
            // Otherwise, params[6] equal to 0 starts it in state 1 and any other value starts it
            // in state 0.
            if (anim != 11)
            {
                if (params[6] == 0)
                {
                    setState(1);
                    setAnim(2);
                }
                else
                {
                    setState(0);
                    setAnim(1);
                }
                saveHome();
            }
            else
            {
                setState(8);
                setAnim(11);
            }
            return;
        }
        Actor target = Game.player;
        trackNearestTarget();
        updatePhysics();
        // States 7 and 8 skip damage checks, so a guard in them takes no further hits.
        if (state != 8 && state != 7)
        {
            checkDamage();
        }
        getBox(2, Actor.boxA);
        target.getBox(1, Actor.boxB);
        // Setting state 7 here means case 7 of the switch below runs on this same tick.
        if (stats[0] <= 0 && state != 8 && state != 7)
        {
            setFlag(1075838976);
            setState(7);
            setAnim(8);
        }
        // Contact damage to the player
        if (MathUtil.overlaps(Actor.boxA, Actor.boxB) && Game.player.state != 11 && Game.player.state != 10)
        {
            Game.player.takeDamage(params[1]);
            Game.player.setState(10);
            Game.player.setAnim(AnimTable.stateAnims[10][0]);
        }
        switch (state)
        {
            case 0:
            {
                if (timer > params[4] && params[6] == 0)
                {
                    setState(1);
                    setAnim(2);
                }
                // Only the value 1 allows the approach check, while the timer exit above needs 0.
                if (params[6] == 1)
                {
                    if (isPlayerNear(params[2], false))
                    {
                        faceTarget(target);
                        setState(5);
                        setAnim(6);
                    }
                }
                break;
            }
            case 1:
            {
                // These checks run in order, so later ones win: a blocked path forces state 2 even
                // after the random pick.
                if (!inRange(params[5]))
                {
                    setState(2);
                    setAnim(3);
                }
                if (isPlayerNear(params[2], true))
                {
                    // A roll above 20 picks state 4, and anything else picks state 3.
                    if (MathUtil.random(0, 100) > 20)
                    {
                        setState(4);
                        setAnim(5);
                    }
                    else
                    {
                        setState(3);
                        setAnim(4);
                    }
                }
                if (!Actor.pathClear || Actor.blocked)
                {
                    setState(2);
                    setAnim(3);
                }
                break;
            }
            case 2:
            {
                if (hasFlag(1140850688))
                {
                    setState(1);
                    setAnim(2);
                    endAction();
                }
                break;
            }
            case 3:
            {
                if (timer > params[4])
                {
                    setState(0);
                    setAnim(1);
                }
                // State 3 returns to state 0 on timeout, or earlier at a wall or where the ground
                // ahead ends.
                if (Actor.wallAhead || !Actor.groundAhead)
                {
                    setState(0);
                    setAnim(1);
                }
                break;
            }
            case 4:
            {
                if (hasFlag(1140850688))
                {
                    if (MathUtil.random(0, 100) > 50)
                    {
                        setState(3);
                        setAnim(4);
                    }
                    else
                    {
                        setState(4);
                        setAnim(5);
                    }
                }
                break;
            }
            case 5:
            {
                if (isHitFrame())
                {
                	// Because subtraction binds before shift, this is ((y >> 8) - 30) << 8. This
                	// moves the effect up 30 whole units and drops the low 8 bits; for example, y
                	// = 5000 gives 19, then -11, then -2816.
                	Actor.spawnEffect(44, 11, x, (y >> 8) - 30 << 8, getDirection() == -1);
                }
                if (hasFlag(1140850688))
                {
                    // State 9 then waits for the timer to pass params[4] before it returns to
                    // state 0.
                    setState(9);
                    setAnim(1);
                }
                break;
            }
            case 6:
            {
                if (hasFlag(1140850688))
                {
                    setState(0);
                    setAnim(1);
                }
                break;
            }
            case 7:
            {
                if (hasFlag(1140850688))
                {
                    setActive(false);
                }
                break;
            }
            case 8:
            {
                if (Actor.landed)
                {
                    setActive(false);
                }
                // A zero vy is set to 1280 so the falling guard keeps moving until the landed
                // check removes it.
                if (vy == 0)
                {
                    vy = 1280;
                }
                break;
            }
            case 9:
            {
                if (timer > params[4])
                {
                    setState(0);
                    setAnim(1);
                }
                break;
            }
            default:
        }
        // The timer counts only ticks after setup, because the first tick returns early.
        timer++;
    }
}
