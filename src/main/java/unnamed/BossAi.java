/*
 * Runs one enemy's per-frame behaviour. A one-time setup block copies spawn parameters into stats
 * and params. Every later call checks box overlap with Game.player, resolves collision and motion,
 * and then drives a numbered state machine through setState and setAnim. The switch and the timer
 * run only while params[0] is zero; otherwise the actor still collides, moves and can enter state
 * 4, but takes no state-driven action.
 */
package unnamed;

public final class BossAi extends ActorBase {
	public final void update() {
		runLogic();
	}

	public final void runLogic() {
		// The flag is cleared first so this setup runs once each time it is set, and the early
		// return skips combat and movement on that frame.
		if (hasFlag(1074266112)) {
			clearFlag(1074266112);
			stats[0] = getParam(16399);
			params[2] = getParam(16400);
			params[1] = getParam(16404);
			params[3] = getParam(16402);
			params[0] = getParam(16405);
			params[5] = getParam(16403);
			// With params[0] zero the actor starts in state 1 with anim 3; otherwise its state is
			// left alone and the switch below never runs.
			if (params[0] == 0) {
				setState(1);
				setAnim(3);
			}
			placeOnGround();
			return;
		}
		trackNearestTarget();
		getBox(2, Actor.boxA);
		Game.player.getBox(1, Actor.boxB);
		// Skipping players already in state 10 or 11 stops one overlap from hitting every frame,
		// because a hit itself puts the player in state 10.
		if (MathUtil.overlaps(Actor.boxA, Actor.boxB) && Game.player.state != 11 && Game.player.state != 10) {
			Game.player.takeDamage(params[2]);
			Game.player.setState(10);
			Game.player.setAnim(AnimTable.stateAnims[10][0]);
		}
		resolveCollision();
		// Zero or negative stats[0] sends the actor to state 4, otherwise to state 3; the state 4
		// guard keeps a dying actor from being re-entered.
		if (hasFlag(1074790400) && state != 4) {
			if (stats[0] <= 0) {
				setFlag(1075838976);
				setState(4);
				setAnim(7);
			} else if (state != 3) {
				setState(3);
			}
		}
		updateMotion();
		// Player.killEnemies forces state 4 even while health remains.
		if (Player.killEnemies && state != 4) {
			setState(4);
			setAnim(7);
		}
		Player target = Game.player;
		if (params[0] == 0) {
			switch (state) {
				case 0: {
					if (isPlayerNear(params[3], false)) {
						if (!isFacing(target)) {
							faceTarget(target);
						}
						setState(2);
						setAnim(6);
					}
					break;
				}
				case 1: {
					// When inside range params[1], the actor turns toward the player and switches
					// to state 2 inside params[3]; between the two ranges it walks only if
					// chaseOverride is set or holdPosition is clear. Outside params[1] it always
					// walks.
					if (isPlayerNear(params[1], true)) {
						if (isPlayerNear(params[3], false)) {
							if (!isFacing(target)) {
								faceTarget(target);
							}
							setState(2);
							setAnim(6);
						} else if (Player.chaseOverride || !Player.holdPosition) {
							setAnim(3);
							walk();
						}
					} else {
						walk();
						setAnim(3);
					}
					break;
				}
				case 2: {
					if (target.hasFlag(1074790400) || hasFlag(1140850688)) {
						setState(6);
						setAnim(4);
					}
					break;
				}
				case 3: {
					if (hasFlag(1140850688)) {
						clearFlag(1074790400);
						setState(1);
						setAnim(3);
					}
					break;
				}
				case 4: {
					if (hasFlag(1140850688)) {
						setActive(false);
						setFlag(-2147483520);
					}
					break;
				}
				case 6: {
					// Either timer passing params[5] or Player.cancelAttacks ends state 6.
					if (timer > params[5]) {
						setState(1);
						setAnim(3);
					}
					if (Player.cancelAttacks) {
						setState(1);
						setAnim(3);
					}
					break;
				}
				case 9: {
					if (hasFlag(1140850688)) {
						setState(1);
						setAnim(3);
					}
					break;
				}
			}
			// The timer advances by getFrameStep() rather than 1, and only while params[0] is
			// zero.
			timer += getFrameStep();
		}
	}
}
