/*
 * Runs the per-frame behaviour of scripted non-player actors. update returns early for actors that
 * are out of view (except in game modes 13 and 14) or that carry a blocking flag; otherwise it
 * sends control to one handler picked by Game.behaviors[kind]. Most handlers first check a set-up
 * flag: while it is present they copy placement values from getParam into params, clear the flag
 * and return, so the real behaviour starts on the next update. Most handlers then fill the shared
 * static Actor.boxA and Actor.boxB with this actor's box and the player's box and test the
 * overlap. On contact they change player state, Game popup fields or zone flags, or deactivate
 * this actor.
 */
package unnamed;

import javax.microedition.lcdui.Graphics;

/**
 * ActorBase - Base class for scripted non-player actors; dispatches on the actor's behaviour type.
 */
public class ActorBase extends Actor
{
	/**
	 * Counts consecutive overlapping updates in shoot. Damage lands only when it is 0, and the
	 * update that sees 21 resets it, so damage repeats every 22 updates while contact lasts (0
	 * damages, 1..21 count, 0 damages again).
	 */
	private int cooldownTicks;
	public final static byte[][] emptySlots = new byte[][] { {-1, -1}, {-1, -1}, {-1, -1}, {-1, -1} };

    public ActorBase()
    {
    	cooldownTicks = 0;
    }

    public final void tick()
    {
        // The superclass tick runs first, so the trigger check sees this frame's updated state
        // before onTriggered runs and status bit 0x1000000 is set.
        super.tick();
        if (isTriggered(2))
        {
            onTriggered();
            status |= 0x1000000;
        }
    }

    public void update()
    {
        // Modes 13 and 14 keep off-screen actors running. In any other mode, an actor outside the
        // view does nothing this frame.
        if (Game.mode != 13 && Game.mode != 14 && isOutOfView())
        {
            return;
        }
        if (hasFlag(-2147483616))
        {
            return;
        }

        // The behaviour code is looked up through this actor's kind. Codes without a case leave
        // the actor idle.
        switch (Game.behaviors[kind])
        {
            case 55:
            {
                interact();
                break;
            }

            case 53:
            {
                collectCoin();
                break;
            }

            case 54:
            {
                heal();
                break;
            }

            case 50:
            {   
                summonMinions();
                break;
            }

            case 51:
            {
                commandMinions();
                break;
            }

            case 15:
            {
                // Behaviour 15 has no other logic: the actor simply deactivates once flag
                // 1140850688 is present.
                if (hasFlag(1140850688))
                {
                    setActive(false);
                }
                break;
            }

            case 57:
            {
                updateMovement();
                break;
            }

            case 9:
            {
                checkGroupAlive();
                break;
            }

            case 58:
            {
                shoot();
                break;
            }

            default:
        }
    }

    public final void interact()
    {
        boolean collided = touches(Game.player);
        // anim 6 always returns here whether or not the player touches it, so it never reaches the
        // contact bookkeeping below.
        if (anim == 6)
        {
            if (collided)
            {
                setActive(false);
                Game.exitReached = true;
            }
            return;
        }
        else if (collided && anim == 7)
        {
            if (collided)
            {
                // Positions are kept with 8 fractional bits (render shifts right by 8 before
                // subtracting the camera), so x >> 8 stores whole units as player values 8 and 9
                // before the checkpoint is saved.
                Game.player.setValue(8, x >> 8);
                Game.player.setValue(9, y >> 8);
                Game.player.setValue(2, Game.player.attributes & 0x300000ff);
                setActive(false);
                Game.saveCheckpoint();
                return;
            }
        }

        // Flag -2147483640 still holds the previous update's contact here, because it is only
        // refreshed below. The timer therefore advances only when contact already existed last
        // update and flag 1140850688 is also set.
        if (hasFlag(1140850688) && hasFlag(-2147483640))
        {
            timer += getFrameStep(); 
            clearFlag(1140850688);
        }

        if (collided)
        {
            setFlag(-2147483640);
        }
        else
        {
            clearFlag(-2147483640);
        }
    }

    public final void heal()
    {
        // A one-time set-up step stores the heal amount in params[0]. The pickup can only be
        // collected on a later update.
        if (hasFlag(1074266112))
        {
        	params[0] = getParam(16399);
        	clearFlag(1074266112);
        	return;
        }
        
        Actor player = Game.player;
        
        getBox(1, Actor.boxA);
        player.getBox(1, Actor.boxB);
        
        if (MathUtil.overlaps(Actor.boxA, Actor.boxB)) {
            // Adds params[0] to the player's stats[0], capped at Player.maxHp. For example, 90 +
            // 20 with maxHp 100 stores 100. The popup still shows the full params[0].
            player.stats[0] = (player.stats[0] + params[0]) > Player.maxHp ? (short) Player.maxHp : (short) (player.stats[0] + params[0]);
            setActive(false);
            Game.popupTimer = 16;
            Game.showPopup = true;
            Game.popupText = "生命";
            Game.popupValue = params[0];
        }
    }

    public final void collectCoin()
    {
        if (hasFlag(1074266112))
        {
            params[0] = getParam(16399);
            clearFlag(1074266112);
            return;
        }

        Actor player = Game.player;
        getBox(1, Actor.boxA);
        player.getBox(1, Actor.boxB);
        
        // (anim + 1) % 2 != 0 holds for even anim. An even anim waits for contact and then steps
        // to the next odd anim. An odd anim only waits for flag 1140850688 and then deactivates.
        // For example, anim 0 moves to 1 on touch.
        if ((anim + 1) % 2 != 0)
        {   
        	if (MathUtil.overlaps(Actor.boxA, Actor.boxB))
            {
                Game.popupTimer = 16;
                Game.showPopup = true;
                Game.popupText = "金钱";
                Game.popupValue = params[0];

                setAnim(anim + 1);
            }
        }
        else
        {
            if (hasFlag(1140850688))
            {
                setActive(false);
            }
        }
    }
    
    public final void updateMovement()
    {
        if (hasFlag(1074266112))
        {
        	clearFlag(1074266112);
            return;
        }

        // Only anims 0, 1 and 2 have behaviour; any other anim leaves the actor still.
        switch (anim)
        {
        	//Idle
        	case 0:
        	{	
        		// An idle actor switches to anim 1 once the player is within 40 (vertical test
        		// off). From the next update it moves.
        		if(isPlayerNear(40, false))
        		{
	            	setAnim(1);
	            	return;
        		}
            	break;
        	}
            //Moving
        	case 1:
        	{	
        		x += vx;
        		y += vy;
        		
        		// A moving actor deactivates as soon as it leaves the screen, so it is never
        		// updated off-screen in this state.
        		if (!isOnScreen())
 				{
 	            	setActive(false);
 	            	return;
 				}
            	break;
        	}
        	
        	//Random
        	case 2:
        	{
        		// For roll above 50 the actor drifts right, otherwise left. Each random step is
        		// shifted by 8 into the fixed-point position, so 3 becomes 768. The actor also
        		// always drifts down by 2 to 5 units.
        		int roll = MathUtil.random(0, 100);
        		
        		if(roll > 50){
        			x += MathUtil.random(2, 4) << 8;
        		}else{
        			x -= MathUtil.random(2, 4) << 8;
        		} 
        		y += MathUtil.random(2, 5) << 8;
        		break;
        	}
        }
     
    }
    
    public final void shoot()
    {
        if (hasFlag(1074266112))
        {
            params[1] = getParam(16399);
            clearFlag(1074266112);
            return;
        }
        
        Player player = Game.player;
        // Box 2 of this actor (not box 1) is tested against the player's box 1.
        getBox(2, Actor.boxA);
        player.getBox(1, Actor.boxB);

        if (MathUtil.overlaps(Actor.boxA, Actor.boxB))
        {   
            if (cooldownTicks == 0)
            {              
                player.takeDamage(params[1]);
                player.setState(10);
                player.setAnim(AnimTable.stateAnims[10][0]);
            }

            if (cooldownTicks++ > 20)
            {
                cooldownTicks = 0;
            }
        }
        else
        {
            // Leaving contact resets the counter, so touching again deals damage at once.
            cooldownTicks = 0;
        }
    }
            
    public final void summonMinions()
    {
    	if (hasFlag(1074266112))
        {
    		// During set-up, each of the three slots params[3..5] that holds a non-negative actor
    		// id adds one to params[9]. params[9] is the limit on how many minions can be released
    		// below.
    		stats[0] = 1;
    		stats[1] = getParam(16400);
    		
    		//Get current spawn count
    		for (int i = 0; i < 3; i++) {
    			if(params[3 + i] >= 0){
    				params[9]++;
    			} 
    		}
    		
        	clearFlag(1074266112);
        	return;
        }
        
    	final Player player = Game.player;
        timer += getFrameStep();  
         
        // When stats[1] is 1, this actor turns to face the player on every update. It uses anim 2
        // when it faces the same way as the player and anim 0 otherwise. This overrides anim
        // before the branches below read it.
        if(stats[1] == 1){
        	faceTarget(player);
        	
        	if(getDirection() == player.getDirection()){
        		setAnim(2);
        	}else{
        		setAnim(0);
        	}
        }
        
        if(anim == 0){
        	// anim 0 moves to anim 1 only when params[0] is non-zero and the player touches this
        	// actor. anim 1 has no branch here.
        	if(params[0] != 0 && touches(player)){
        		setAnim(1);
        	}
        }else if(anim == 2){
        	if(params[0] != 0){
        		// Runs only on the update where key mask 1 becomes newly pressed
        		// (KeyState.keysPressed), not while it is held.
        		if(isNear(player) && KeyState.isKeyPressed(1)){
        			
        			//Zip toward the target
        			player.charging = params[7] > 0;
	                player.chargeX = x;

                    // A negative params[6] stops here after chargeX is set, so no aim point is
                    // written.
                    if(params[6] < 0) return;
                    Actor nearbyTarget = findActor(params[6], true);
                    if(nearbyTarget != null){
	                    player.aimX = nearbyTarget.x;
	                    player.aimY = nearbyTarget.y;

	                    // The state 45 guard keeps a press during an active charge from restarting
	                    // the state, sound and startCharge, and from disabling input again.
	                    if(player.state != 45){
	                        player.x = player.chargeX;
	                        player.setState(45);
	                        player.setAnim(AnimTable.stateAnims[45][0]);
		                    player.setFlag(1107296256);
	                        Game.playSound(2);
	                        player.startCharge();
	                        Game.setInputEnabled(false);
	                    }
                    }
                    else{
	                    player.aimX = x;
	                    player.aimY = y;
                    }
        		  }
        	}
        	else
        	{
        		// Releases happen only when params[1] is non-zero, fewer than params[9] minions
        		// have gone, and timer has reached three times params[2]. For example, params[2] =
        		// 10 needs timer >= 30. Empty or missing slots are skipped. The first usable
        		// minion is released, timer restarts and params[8] counts the release.
        		if (params[1] != 0 && params[8] < params[9] && timer >= params[2] * 3)
                {
                    // Release the next available minion and restart the timer
                    for (int i = params[8]; i < params[9]; i++)
                    {
                        if (params[3 + i] < 0) continue;
                        Actor minion = findActor(params[3 + i], true);
                        if (minion == null) continue;
                        minion.faceTarget(player);
                        minion.setFlag(-2147483640);
                        minion.setAnim(minion.anim);
                        timer = 0;
                        params[8]++;
                        break;
                    }
                }
        	}
        }
     }

    public final void commandMinions()
    {
        if (hasFlag(1074266112))
        {
        	clearFlag(1074266112);
        	// The commanded minion's id is read once during set-up into params[0].
        	params[0] = getParam(16399);
        	return;
        }
        
	    Player player = Game.player;  
        
        if(anim == 0){
        	// Key mask 16384 is what KeyState.toKeyMask returns for key code 5 or KEY_NUM5.
        	// Actor.landed must also be true.
        	if( touches(player) && KeyState.isKeyPressed(16384) && Actor.landed ){
        		
        		player.setState(0);
	            player.setAnim(AnimTable.stateAnims[0][0]);
	            
	            Actor minion = findActor(params[0], true);
            	if (minion != null) minion.setAnim(0);
	            
                setAnim(1);
        	}else{
        		Actor minion = findActor(params[0], true);
            	if (minion != null) minion.setAnim(0);
        	}
        }
        
        // These are separate ifs, not else-ifs, so the anim 1 set above runs this block in the
        // same call. Setting anim 2 here then runs the block below too, and the minion ends the
        // call in anim 2.
        if(anim == 1){
        	
        	Actor minion = findActor(params[0], true);
        	if (minion != null) minion.setAnim(1);
        	 
        	setAnim(2);
        }	
        
        if(anim == 2){
        	
        	Actor minion = findActor(params[0], true);
        	if (minion != null) minion.setAnim(2);
        }
    }
    
    /**
     * Registers this actor as the player's nearest actor on its side, if it is closer.
     */
    public final void trackNearestTarget()
    {
    	Player player = Game.player;
        // true when this actor's centre lies left of the player's centre
        boolean onLeft = x + ((bounds[2] + bounds[0])<<7) <
                (player.x + ((player.bounds[2] + player.bounds[0])<<7));

        Actor nearest = onLeft ? player.nearestLeft:player.nearestRight;

        // This actor replaces the stored actor on its side if that slot is empty or the stored
        // actor is strictly farther from the player. On a tie the stored actor is kept. Distances
        // use the raw x and y, not the centres.
        if(nearest == null ||
           MathUtil.distance(player.x - nearest.x,
              player.y - nearest.y) >
           MathUtil.distance(player.x - x,
              player.y - y))
        {
            if(onLeft) player.nearestLeft = this;
            else player.nearestRight = this;
        }
    }

    public final void checkGroupAlive()
    {
        if(hasFlag(1074266112))
        {
            params[0] = getParam(16399);
            params[1] = getParam(16400);
            params[2] = getParam(16401);

            params[3] = getParam(16402);
            params[5] = getParam(16403); //Dead if all targets are dead
            params[6] = getParam(16404); //Target 0
            params[7] = getParam(16405); //Target 1

            params[8] = getParam(16406); //Target 2
            params[9] = getParam(16407); //Target 3

            clearFlag(1074266112);
        }

        // With params[5] set, the zone acts as a group watcher. Members with negative ids or no
        // matching actor count as dead, so a group with no valid members deactivates at once.
        // Deactivation clears zoneFlags and params[0..1].
        if(params[5] != 0)
        {
            boolean allDead = true;
            for(int i = 0; i < 4; i++)
            {
                if(params[6 + i] < 0) continue;
                Actor member = findActor(params[6 + i], false);
                if(member != null && member.stats[0] > 0)
                {
                    allDead = false;
                    break;
                }
            }

            if(allDead)
            {
                setActive(false);
                Game.player.zoneFlags = 0;
                params[0] = 0; params[1] = 0;
                return;
            }
        }
 
        // This box comes from Actor.getBoxById(id) rather than getBox.
        Actor.getBoxById(id, Actor.boxA);
        Game.player.getBox(1, Actor.boxB);

        if(MathUtil.overlaps(Actor.boxA, Actor.boxB))
        {
            if(params[0] == 0 && params[1] == 0)
            {
                // With neither axis enabled, the low 4 bits of params[2] go to bits 8–11 and those
                // of params[3] to bits 0–3. For example, params[2] = 3 and params[3] = 5 add
                // 0x305.
                Game.player.zoneFlags |= ((params[2] & 0xf) << 8);
                Game.player.zoneFlags |= (params[3] & 0xf);
            }
            else if(params[0] != 0 && params[1] != 0)
            {
                Actor.focusX = x >> 8;
                Actor.focusY = y >> 8;
                Game.player.zoneFlags |= 0x8000000;
            }
            else if(params[0] != 0)
            {
                Game.player.zoneFlags |= 0x2000000;
                Actor.focusX = x >> 8;
            }
            else if(params[1] != 0)
            {
                Game.player.zoneFlags |= 0x4000000;
                Actor.focusY = y >> 8;
            }

            // The current anim is ORed in from bit 24 upward on every overlapping update. All
            // these writes only add bits; nothing here clears them while the overlap lasts.
            Game.player.zoneFlags |= (anim << 24);
        }
        else
        {
            // Leaving the zone clears zoneFlags only for non-group zones that enabled at least one
            // axis.
            if(params[5] == 0 && (params[0] != 0 || params[1] != 0))
            {
                Game.player.zoneFlags = 0;
            }
        }
    }

    public final void touchPlayer(Player target)
    {
        // Hits only on an attack frame with a true intersection. The target is flagged before
        // hitTarget and onAttackHit run.
        if(isHitFrame() && intersects(target))
        {
            target.setFlag(1082130432);
            hitTarget(target);
            onAttackHit();
        }
    }   

    public final void render(Graphics g)
    {
        // A negative spriteId means the actor has no sprite to draw.
        if (spriteId < 0)
        {
        	return;
        }

        TileMap cl = Game.sprites[spriteId];        
        int screenX = (x >> 8) - Game.cameraX;
        int screenY = (y >> 8) - Game.cameraY;
        cl.draw(g, anim, frame, screenX, screenY, hasFlag(-2147483647));
    }

    public final byte[][] getInitData()
    {
        // Returns a new two-row array on each call: Actor.defaultInit and an empty second row.
        return new byte[][] { Actor.defaultInit, new byte[0] };
    }
}
