/*
 * Drives one enemy as a state machine, with update delegating to decide. The first pass loads
 * placement values and enters state 1. Each later update advances timer, runs physics and the
 * damage and death checks, and applies contact damage to the player. It then handles the current
 * state: 0 waits, 1 seeks the player, 3 attacks, 4 and 5 return to 1, and 6 removes the actor.
 * params[11] chooses the attack style: 0 is a strike in place that spawns an effect, non-zero is a
 * multi-anim dash.
 */
package unnamed;

public final class Soldier extends ActorBase
{
    public final void update()
    {
    	decide();
    }

    private void decide()
    {
        // First tick: read the placement parameters
        if (hasFlag(1074266112))
        {
            clearFlag(1074266112);
            // stats[0] is the health checked in accumulateDamage, and stats[15] is the contact
            // damage dealt to the player below.
            stats[0] = getParam(16399);
            stats[15] = getParam(16400);
            params[0] = getParam(16403);
            params[1] = getParam(16401);
            params[2] = getParam(16402);
            params[3] = getParam(16404);
            params[11] = getParam(16405);
            // params[10] is the amount that params[9] must reach to force state 5.
            params[10] = 20;
            saveHome();
            setState(1);
            return;
        }

        final Actor target = Game.player;
        timer += getFrameStep();
        updatePhysics();
        accumulateDamage(target);

        getBox(2, Actor.boxA);
        target.getBox(1, Actor.boxB);

        // Skipping players already in state 10 or 11 stops the damage from repeating on every
        // overlapping update, since this sets state 10.
        if (MathUtil.overlaps(Actor.boxA, Actor.boxB) && Game.player.state != 11 && Game.player.state != 10)
        {
            Game.player.takeDamage(stats[15]);
            Game.player.setState(10);
            Game.player.setAnim(AnimTable.stateAnims[10][0]);
        }

        switch (state)
        {
            case 0:
            {
                // Style 0 attacks once timer exceeds 10 frame steps and the player is within
                // params[1]. The dash style instead goes to state 4 after 5 frame steps.
                if(params[11] == 0)
                {
                    if(timer > (10 * getFrameStep()) && isPlayerNear(params[1], true))
                    {
                        setState(3);
                        setAnim(11);
                        return;
                    }
                }
                else if(timer >= (5 * getFrameStep()))
                {
                    setState(4); 
                    setAnim(4);
                    return;
                }
                break;
            }
            case 1:
            {
                // Falls back to state 0 when the player is outside params[3], the path is not
                // clear or movement is blocked. seekTarget still runs afterwards and may override
                // that with state 3 or 4.
                if (!inRange(params[3]) || !Actor.pathClear || Actor.blocked)
                {
                    setState(0);
                    setAnim(2);
                }
                seekTarget();
                return;
            }
            case 3:
            {
                attack();
                break;
            }
            case 4:
            {
                if (hasFlag(1140850688))
                {
                    setState(1);
                    setAnim(3);

                    endAction();
                    return;
                }
                break;
            }
            case 5:
            {
                if (hasFlag(1140850688))
                {
                	setState(1);
                    setAnim(3);

                    return;
                }
                break;
            }
            case 6:
            {
                if (hasFlag(1140850688))
                {
                    setActive(false);
                }
                break;
            }
            default:
        }
    }
    
    private void attack()
    {
        if (params[11] == 0)
        {
            if (isHitFrame())
            { 
                getBox(2, Actor.boxA);
                // A zero-size box means no active hit area this frame, so no effect is spawned.
                if (Actor.boxA[0] == Actor.boxA[2] && Actor.boxA[1] == Actor.boxA[3])
                {
                    return;
                } 

                // + binds tighter than <<, so (a + b) << 7 gives the fixed-point centre. For
                // example, 10 and 30 give 5120, which is 20 << 8.
                Actor.spawnEffect(84, 16, Actor.boxA[0] + Actor.boxA[2] << 7,
                        Actor.boxA[1] + Actor.boxA[3] << 7, getDirection() == -1);
            }

            if (anim == 11)
            {
                if (hasFlag(1140850688))
                {
                    setState(0);
                    setAnim(2);
                    return;
                }
            }
        }
        else
        {
            // The dash runs anims 2, 6, 7, 8, 9, 10, then 6 and 7 again. params[8] marks the
            // second pass, which runs back to the start x and returns to state 1.
            if (anim == 2)
            {
                if (timer > (5 * getFrameStep()))
                {
                    setFlag(1074003968);
                    setAnim(6);

                    // The target x is the player's x in whole units plus 35 times this actor's
                    // direction. For example, player x 100 and direction -1 give 65. params[6]
                    // keeps the start x for the return run.
                    params[4] = ((Game.player.x >> 8) + (getDirection() * 35));
                    params[6] = (x >> 8);
                    return;
                }
            }
            else if (anim == 6)
            {
                faceTarget(Game.player);

                if (hasFlag(1140850688))
                {
                    if (params[8] == 0)
                    {
                        setAnim(7);
                        setDestination(params[4], y >> 8);

                        // Keep the destination within the allowed range around home
                        int upperBound = originX + (params[3] << 8);
                        int lowerBound = originX - (params[3] << 8);
                        // The comparisons are done in fixed point. For example, originX 200 << 8
                        // with params[3] = 50 gives limits of 150 to 250, so a params[4] of 270
                        // becomes 250.
                        if ((params[4] << 8) >= upperBound)
                        {
                            setDestination(upperBound >> 8, y >> 8);
                        }
                        else if ((params[4] << 8) <= lowerBound)
                        {
                            setDestination(lowerBound >> 8, y >> 8);
                        }

                        getBox(1, Actor.boxA);
                        checkDestination(Actor.boxA, Game.player.getDirection(), 0);
                        // If checkDestination leaves Actor.landed false, the destination falls
                        // back to the home x.
                        if(!Actor.landed)
                        {
                           setDestination(originX >> 8, y >> 8);
                        }
                    }
                    else
                    {
                        setAnim(7);
                        setDestination(params[6], y >> 8);
                    }
                }
            }
            else if (anim == 7)
            {
                faceTarget(Game.player);

                if (hasFlag(1140850688))
                {
                    if (params[8] == 1)
                    {
                        params[8] = 0;
                        setState(1);
                        setAnim(3);

                        // Flag 1074003968 is set when each run starts (887 and 973) and cleared
                        // when either run ends.
                        clearFlag(1074003968);
                        return;
                    }

                    setAnim(8);
                    clearFlag(1074003968);
                }
            }
            else if (anim == 8)
            {
                faceTarget(Game.player);

                if (hasFlag(1140850688))
                {
                    setAnim(9);
                }
            }
            else if (anim == 9)
            {
                if (hasFlag(1140850688))
                {
                    setAnim(10);
                }
            }
            else if (anim == 10)
            {
                if (hasFlag(1140850688))
                {
                    params[8] = 1;
                    setFlag(1074003968);
                    setAnim(6);
                }
            }
        }
    }

    //Seek target within certain distance
    private void seekTarget()
    {
        // The player must first be within params[1] (vertical test off) and then within params[2]
        // (vertical test on) to start an attack. Style 0 uses anim 11. The dash style skips to
        // anim 8 within 40 and otherwise starts at anim 2.
        if(isPlayerNear(params[1], false))
        {
            if(isPlayerNear(params[2], true))
            {
                setState(3);
 
               if(params[11] == 0)
               {
            	   setAnim(11);
               }
               else if(isPlayerNear(40, true))
               {
            	   setAnim(8);
               }
               else
               {
            	   setAnim(2);
               }
            }
            else
            {
                // A player who is in range but cannot be reached sends this actor to state 4.
                if(!canReach(Game.player))
                {
                    setState(4);
                    setAnim(4);
                }
            }
        }
    }

    private void accumulateDamage(Actor target)
    {
        if(stats[0] <= 0)
        {
            // The state guard enters death only once, so anim 15 is not restarted on each update.
            // State 6 deactivates the actor when its flag appears.
            if(state != 6)
            {
                setFlag(1075838976);
                setState(6);
                setAnim(15);
            }
        }

        if(hasFlag(1074790400))
        {
            // Adds the player's stats[14] each time flag 1074790400 is seen. For example, 15 + 8 =
            // 23 reaches the threshold of 20, which resets the total and forces state 5. This only
            // happens with the dash style.
            params[9] += target.stats[14];
            clearFlag(1074790400);
        }

        if(params[9] >= params[10] && params[11] != 0)
        {
            params[9] = 0;
            setState(5);
            setAnim(0);
        }
    }

}
