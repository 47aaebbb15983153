/*
 * Runs a ground enemy that either walks and charges (params[6] 0) or waits and drops mines
 * (params[6] 1); its mines are the same class with variant 11. After the init frame, each frame
 * applies physics, damage and death checks, and 5 contact damage to the player, then one state
 * step.
 */
package unnamed;

public final class ShooterAi2 extends ActorBase {
	/**
	 * Counts frames spent blocked in state 7; it is not reset when the mine stops being blocked.
	 */
	public int despawnTimer = 0;

	public final void update() {
		runLogic();
	}

	public final void runLogic() {
		if (hasFlag(1074266112)) {
			stats[0] = getParam(16399);
			stats[1] = getParam(16400);
			params[2] = getParam(16401);
			params[3] = getParam(16402);
			params[4] = getParam(16403);
			params[5] = getParam(16404);
			params[6] = getParam(16405);

			clearFlag(1074266112);

			if (variant != 11) {
				if (params[6] == 0) {
					setState(1);
					setAnim(2);
				} else if (params[6] == 1) {
					setState(8);
					setAnim(1);
				}
				
				saveHome();
			} else {
				// Mines get one hit point and keep the state their spawner gives them.
				stats[0] = 1;
			}

			return;
		}

		Player target = Game.player;
		trackNearestTarget();

		updatePhysics();

		if (variant != 11 && this.state != 6) {
			checkDamage();
		}
		
		// Excluding states 6 and 7 starts dying only once, and mines never die through health.
		if (stats[0] <= 0 && this.state != 7 && this.state != 6) {
			setFlag(1075838976);
			setState(6);
			setAnim(9);
		}

		getBox(2, Actor.boxA);
		target.getBox(1, Actor.boxB);
		
		// There is no cooldown here; only player states 10 and 11 stop repeated damage.
		if (MathUtil.overlaps(Actor.boxA, Actor.boxB) && Game.player.state != 11 && Game.player.state != 10) {
			Game.player.takeDamage(5);
			Game.player.setState(10);
			Game.player.setAnim(AnimTable.stateAnims[10][0]);
		}
		
		if (variant == 0 && state != 6 && hasFlag(1140850688)) {
			setState(0); 
			setAnim(1);
		}
		
		switch (this.state) {
			case 0:
				if (timer > params[4]) {
					if (params[6] == 0) {
						setState(2); 
						setAnim(3);
					} else if (params[6] == 1) {
						setState(4); 
						setAnim(6);
					}
					
					break;
				}
	
				break;
			case 1:
				// The checks run in order, so a blocked path sends the enemy to state 2 even after
				// the near-player test chose state 3.
				if (!inRange(params[5])) {
					setState(2); 
					setAnim(3);
				}
	
				if (isPlayerNear(params[2], true)) {
					setState(3); 
					setAnim(4);
				}
	
				if (!Actor.pathClear || Actor.blocked) {
					setState(2); 
					setAnim(3);
				}
				break;
			case 2:
				if (hasFlag(1140850688)) {
					endAction();
					setState(1); 
					setAnim(2);
				}
				break;
			case 3:
				if (timer > 24 || Actor.blocked || !Actor.pathClear) {
					setState(0); 
					setAnim(1);
				}
				break;
			case 4:
				if (isHitFrame()) {
					// The mine spawns 30 pixels higher; shifting y down and back drops its
					// fractional part. It is put in state 7 at once.
					Actor mine = Actor.spawnEffect(43, 11, x, (((y >> 8) - 30) << 8), getDirection() == -1);
					mine.setState(7);
					mine.setAnim(11);
				}
				
				if (hasFlag(1140850688)) {
					setState(0); 
					setAnim(1);
				}
				break;
			case 5:
				if (hasFlag(1140850688)) {
					setState(0); 
					setAnim(1);
				}
				break;
			case 6:
				if (hasFlag(1140850688)) {
					setActive(false);
					setFlag(-2147483520);
				}
				break;
			case 7: 
				if (Actor.blocked) {
					// Post-increment: values 0 to 30 pass, so the mine is removed on its 32nd
					// blocked frame.
					if (despawnTimer++ > 30) {
						despawnTimer = 0;
						setActive(false);
					}
				}
				break;
			case 8: 
				if (isPlayerNear(params[2], true)) {
					setState(4); 
					setAnim(6);
				}
				break;
		}

		timer++;
	}
}
