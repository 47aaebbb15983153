/*
 * Drives an enemy that dashes to random points beside the player and then attacks. Its shots are
 * the same class with variant 5. The first frame with the init flag loads stats and params and
 * picks the start state. Each later frame handles hits, deals contact damage on a cooldown, runs
 * one step of the state switch and advances timer. State 0 chooses dashes (1, then the pause in 7)
 * or an attack: 4 fires through airDriftLaunch, 2 leads into 3. State 6 is dying, and 5 and 8 move
 * until off screen.
 */
package unnamed;

public final class ChaseAi extends ActorBase {
	private int targetX;
	private int targetY;
	// Offsets in pixels; shifted into 8-bit fixed point when applied
	private int[] leftOffsets = new int[]{-90, -80, -60, -50, -70};
	private int[] rightOffsets = new int[]{90, 80, 60, 50, 70};
	private int[] verticalOffsets = new int[]{-80, -60, -70, -55, -50, -40, -60};
	/**
	 * Dashes made since the last attack; state 0 sets it back to 0 when it picks an attack.
	 */
	private int dashCount;
	/**
	 * Frames of continuous contact since damage was last dealt; 0 means the next overlap hurts.
	 */
	private int hurtCooldown;
	/**
	 * Per-frame movement used only in state 5, set on a new shot by airDriftLaunch.
	 */
	private int driftVx;
	private int driftVy;

	public final void update() {
		runLogic();
	}

	public final void runLogic() {
		if (hasFlag(1074266112)) {
			clearFlag(1074266112);

			stats[0] = getParam(16399);
			params[1] = getParam(16400);
			params[2] = getParam(16401);
			params[3] = getParam(16402);
			if (variant != 5) {
				setState(0);
				setAnim(0);
			} else {
				// Shot variant: fixed contact damage 10, one hit point, and it starts directly in
				// the flying state.
				params[1] = 10;
				stats[0] = 1;
				setState(5);
				setAnim(5);
			}

			return;
		}

		Player target = Game.player;
		trackNearestTarget();
		
		// Shots skip applyHit, so hits never lower their health or start the dying state.
		if (variant != 5) {
			applyHit(target);
		}

		getBox(2, Actor.boxA);
		target.getBox(1, Actor.boxB);
		
		if (MathUtil.overlaps(Actor.boxA, Actor.boxB)) {
			if (this.hurtCooldown == 0 && Game.player.state != 11 && Game.player.state != 10) {
				target.takeDamage(params[1]);
				target.setState(10);
				target.setAnim(AnimTable.stateAnims[10][0]);
			}
			
			// Post-increment: the frame at 0 deals damage, values 1 to 10 count up, and at 11 the
			// counter resets, so sustained contact hurts every 12 frames.
			if (hurtCooldown++ > 10) {
				hurtCooldown = 0;
			}
		} else {
			hurtCooldown = 0;
		}
		
		if (this.state == 6) {
			updatePhysics();
		}
		
		switch (this.state) {
			case 0:
				// Ranges are pixels shifted to fixed point, params[3] horizontally and params[2]
				// vertically; behavior 3 for this kind skips the range test.
				if ((Math.abs(target.x - x) <= params[3] << 8 && Math.abs(target.y - y) <= params[2] << 8) || Game.behaviors[kind] == 3) { 
					// A new bound is drawn on every check, so the number of dashes before an
					// attack varies.
					if (dashCount < MathUtil.random(2, 3)) {
						dashCount++;
						setState(1);
						setAnim(1);
						
						// The destination stays on the side the enemy is already on; when x equals
						// target.x neither branch runs and targetX keeps its old value.
						if (x < target.x) {
							targetX = target.x + (leftOffsets[MathUtil.random(0, 4)] << 8);
						}
		
						if (x > target.x) {
							targetX = target.x + (rightOffsets[MathUtil.random(0, 4)] << 8);
						}
		
						targetY = target.y + (verticalOffsets[MathUtil.random(0, 6)] << 8);
						targetY = target.y + (verticalOffsets[MathUtil.random(0, 6)] << 8);
						
						// Fixed speeds in shifted pixels per frame: -5 or +7 vertically, -6 or +5
						// horizontally, chosen to head toward the destination.
						if (y > targetY) {				
							vy = -5 << 8; 	
						} else {					
							vy = 7 << 8;
						}
		
						if (x > targetX) {
							vx = -6 << 8;
						} else {
							vx = 5 << 8;
						}
						
						break;
					} else {
						faceTarget(target);
						
						// Rolls above 10 pick the shooting state 4, so it is far more common than
						// state 2.
						if (MathUtil.random(0, 100) > 10) {
							setState(4); 
							setAnim(4);
						} else {
							setState(2); 
							setAnim(2);
						}
			
						dashCount = 0;
					}
				}
				break;
			case 1:
				// Each axis stops within 5 pixels of the target. A step of at most 7 pixels cannot
				// skip that 11-pixel window, so the pause in state 7 is always reached.
				if (Math.abs(targetX - x) > 5 << 8) {
					x += vx;
				}

				if (Math.abs(targetY - y) > 5 << 8) {
					y += vy;
				}

				if (Math.abs(targetX - x) <= 5 << 8 && Math.abs(targetY - y) <= 5 << 8) {
					setState(7);
					setAnim(0); 
				}
				break;
			case 2:
				faceTarget(target);
				x += vx;
				vx += ax;
				
				if (hasFlag(1140850688)) {
					setState(3); 
					setAnim(3);
					faceTarget(target);
				}
				break;
			case 3:
				// Movement continues on each axis unless exactly aligned; the enemy only returns
				// to state 0 once it is off screen after more than 10 frames.
				if (Math.abs(target.x - x) > 0) {
					x += vx;
					vx += ax;
				}
				
				if (Math.abs(target.y - y) > 0) {
					y += vy;
					vy += ay;
				}
				
				if (!isOnScreen() && timer > 10) {
					faceTarget(target);
					setState(0); 
					setAnim(0);
				}
				break;
			case 4:
				faceTarget(target);
				
				if (isHitFrame()) {
					airDriftLaunch();
				}
				if (hasFlag(1140850688)) {
					setState(0); 
					setAnim(0);
				}
				break;
			case 5:
				x += driftVx;
				y += driftVy;
				
				if (!isOnScreen()) {
					setActive(false);
				}
				break;
			case 6:
				if (hasFlag(1140850688)) {
					setActive(false);
				}
				break;
			case 7:
				if (timer > 6) { 
					setState(0); 
					setAnim(0);
				}
				break;
			case 8: 
				x += vx;
				if (!isOnScreen()) {
					setActive(false);
				}
				break;
		}

		timer++;
	}

	/**
	 * Fires one shot from this enemy's box centre toward the player's. ratioX and ratioY are the
	 * absolute offsets over dist in 1/256 units, so 2048 (8 pixels) times a ratio of 256 gives the
	 * full 2048 on that axis. The horizontal sign follows the facing direction, while driftVy is
	 * never negative.
	 */
	private void airDriftLaunch() {
		getBox(2, Actor.boxA);
		int centerX = (Actor.boxA[0] + Actor.boxA[2]) / 2 << 8;
		int centerY = (Actor.boxA[1] + Actor.boxA[3]) / 2 << 8;
		Game.player.getBox(1, Actor.boxB);
		int dx = ((Actor.boxB[0] + Actor.boxB[2]) / 2 << 8) - centerX;
		int dy = ((Actor.boxB[1] + Actor.boxB[3]) / 2 << 8) - centerY;
		int dist = MathUtil.distance(dx, dy);

		// The spawned actor is cast to ChaseAi so its drift fields can be set for state 5.
		ChaseAi shot = (ChaseAi) Actor.spawnEffect(60, 5, x, y, hasFlag(-2147483647));

		int ratioX = (Math.abs(dx) << 8) / dist;
		int ratioY = (Math.abs(dy) << 8) / dist;

		if (getDirection() == 1) {
			shot.driftVx = 2048 * ratioX >> 8;
		} else {
			shot.driftVx = -2048 * ratioX >> 8;
		}
		
		shot.driftVy = 2048 * ratioY >> 8;
	}

	/**
	 * Death is checked before this frame's damage is subtracted, so a killing hit starts state 6
	 * on the next frame; the state 6 test stops it restarting.
	 */
	public final void applyHit(Player attacker) {
		if (state != 6 && stats[0] <= 0) {
			setFlag(1075838976);
			setState(6);
			setAnim(6);
		}

		if (hasFlag(1074790400)) {
			// Clearing the flag after subtracting means each hit counts once.
			stats[0] -= attacker.stats[14];
			clearFlag(1074790400);
		}
	}
}
