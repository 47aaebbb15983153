/*
 * Drives an enemy that closes in on Game.player, chains two animations, moves under velocity and
 * acceleration until grounded, and then travels to a random point beside the player before waiting
 * again. Each frame applyHit first applies pending damage, then contact damage is dealt with a
 * cooldown, and then the switch runs: state 0 waits, 1 approaches, 2 and 3 chain animations, 4
 * moves until grounded, 5 repositions and 6 deactivates the actor.
 */
package unnamed;

public final class ChaserAi extends ActorBase {
	private int targetX = 0;
	private int targetY = 0;
	/**
	 * Each table value is shifted left by 8 before it is added to a position; for example -90
	 * becomes -23040.
	 */
	private int[] leftOffsets = {-90, -80, -60, -50, -70};
	private int[] rightOffsets = {90, 80, 60, 50, 70};
	private int[] yOffsets = {-80, -60, -70, -55, -50, -40, -60};
	/**
	 * Counts frames of continued overlap with the player. Damage lands only when the count is 0,
	 * and the count resets after passing 10, so steady contact hits on every 12th frame.
	 */
	private int hurtCooldown = 0;

	public final void update() {
		runLogic();
	}

	public final void runLogic() {
		// first update: read spawn parameters
		if (hasFlag(1074266112)) {
			clearFlag(1074266112);
			stats[0] = getParam(16399);
			params[1] = getParam(16400);
			params[2] = getParam(16401);
			params[3] = getParam(16402);
			setState(0);
			setAnim(0);
			return;
		}
		Player target = Game.player;
		trackNearestTarget();
		applyHit(target);
		getBox(2, Actor.boxA);
		target.getBox(1, Actor.boxB);
		if (MathUtil.overlaps(Actor.boxA, Actor.boxB)) {
			if (hurtCooldown == 0) {
				if (target.state != 11) {
					target.takeDamage(params[1]);
					target.setState(10);
					target.setAnim(AnimTable.stateAnims[10][0]);
				}
			}
			if (hurtCooldown++ > 10) {
				hurtCooldown = 0;
			}
		} else {
			// Leaving contact resets the counter so the next touch hurts at once.
			hurtCooldown = 0;
		}
		if (state != 6) {
			if (stats[0] <= 0) {
				setFlag(1075838976);
				setState(6);
				setAnim(5);
			}
		}
		switch (state) {
			case 0: {
				faceTarget(target);
				if (timer > params[3]) {
					setState(1);
					setAnim(1);
				}
				break;
			}
			case 1: {
				// Each axis steps by the magnitude of vx or vy toward the player only while it is
				// farther than params[2] << 8; for example, params[2] = 20 gives a threshold of
				// 5120.
				if (Math.abs(target.x - x) > params[2] << 8) {
					x += target.x > x ? Math.abs(vx) : -Math.abs(vx);
				}
				if (Math.abs(target.y - y) > params[2] << 8) {
					y += target.y > y ? Math.abs(vy) : -Math.abs(vy);
				}
				faceTarget(target);
				if (Math.abs(target.x - x) <= params[2] << 8 && Math.abs(target.y - y) <= params[2] << 8) {
					setState(2);
					setAnim(2);
				}
				break;
			}
			case 2: {
				if (hasFlag(1140850688)) {
					setState(3);
					setAnim(3);
				}
				break;
			}
			case 3: {
				if (hasFlag(1140850688)) {
					setState(4);
					setAnim(4);
				}
				break;
			}
			case 4: {
				x += vx;
				y += vy;
				vy += ay;
				vx += ax;
				if (!isAirborne()) {
					setState(5);
					setAnim(6);
					faceTarget(target);
					if (x < target.x) {
						// When x equals target.x, neither branch runs and targetX keeps its
						// previous value.
						targetX = target.x + (leftOffsets[MathUtil.random(0, 4)] << 8);
					}
					if (x > target.x) {
						targetX = target.x + (rightOffsets[MathUtil.random(0, 4)] << 8);
					}
					targetY = target.y + (yOffsets[MathUtil.random(0, 6)] << 8);
					// The velocity signs are chosen once toward the random point, -1280 or 1792
					// vertically and ±512 horizontally, and state 5 then moves at that constant
					// speed.
					if (y > targetY) {
						vy = -1280;
					} else {
						vy = 1792;
					}
					if (x > targetX) {
						vx = -512;
					} else {
						vx = 512;
					}
				}
				break;
			}
			case 5: {
				// The axes stop independently within 1280 of the target, and state 0 resumes only
				// when both have stopped.
				if (Math.abs(targetX - x) > 1280) {
					x += vx;
				}
				if (Math.abs(targetY - y) > 1280) {
					y += vy;
				}
				if (Math.abs(targetX - x) <= 1280 && Math.abs(targetY - y) <= 1280) {
					setState(0);
					setAnim(0);
				}
				break;
			}
			case 6: {
				if (hasFlag(1140850688)) {
					setActive(false);
					setFlag(-2147483520);
				}
				break;
			}
		}
		timer++;
	}

	/**
	 * The health check runs before the subtraction, so a fatal hit is handled by runLogic's own
	 * check later in the same frame. The attacker's stats[14] is subtracted once per setting of
	 * the flag, because the flag is cleared right after.
	 */
	public final void applyHit(Player attacker) {
		if (state != 6) {
			if (stats[0] <= 0) {
				setState(6);
				setAnim(5);
			}
		}
		if (hasFlag(1074790400)) {
			stats[0] -= attacker.stats[14];
			clearFlag(1074790400);
		}
	}
}
