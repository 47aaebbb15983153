/*
 * Moving platform actor: the first update loads its parameters and derives two travel limits from
 * its origin, then it alternates between a pause (state 0) and motion along one axis (state 1). On
 * reaching a limit it clamps its position, flips the direction in params[6] and pauses again,
 * while a player standing on it has y and horizontal push set to follow it.
 */
package unnamed;

public final class PlatformAi extends ActorBase {
	public final void update() {
		runLogic();
	}

	private void runLogic() {
		if (hasFlag(1074266112)) {
			clearFlag(1074266112);
			params[0] = getParam(16399);
			params[1] = getParam(16400);
			params[2] = getParam(16401);
			params[3] = getParam(16402);
			// params[3] picks the axis and start direction; params[4]/params[5] are the travel limits
			if (params[3] == 0) {
				params[6] = -1;
				params[4] = originY >> 8;
				// Example: params[3] 0, originY 100 << 8 and params[2] 50 give params[4] 100 and
				// params[5] 50, and the first move heads toward params[5].
				params[5] = (originY >> 8) + params[2] * params[6];
			} else if (params[3] == 1) {
				params[6] = 1;
				params[5] = originY >> 8;
				params[4] = (originY >> 8) + params[2] * params[6];
			} else if (params[3] == 2) {
				params[6] = -1;
				params[4] = originX >> 8;
				params[5] = (originX >> 8) + params[2] * params[6];
			} else if (params[3] == 3) {
				params[6] = 1;
				params[5] = originX >> 8;
				params[4] = (originX >> 8) + params[2] * params[6];
			}
			setState(0);
			return;
		}
		Game.player.checkPlatform(this);
		timer += getFrameStep();
		switch (state) {
			case 0: {
				if (timer > 10 * getFrameStep()) {
					setState(1);
					if (params[3] == 1 || params[3] == 0) {
						// The sign comes only from params[6]; the shift scales the speed by 256 to
						// match positions, which are compared against the limits << 8.
						vy = Math.abs(params[1]) * params[6] << 8;
					} else {
						vx = Math.abs(params[1]) * params[6] << 8;
					}
				}
				break;
			}
			case 1: {
				updateMotion();
				if (params[6] == 1) {
					if (params[3] == 1 || params[3] == 0) {
						if (y >= params[4] << 8) {
							y = params[4] << 8;
							params[6] *= -1;
							setState(0);
						}
					} else if (x >= params[4] << 8) {
						x = params[4] << 8;
						params[6] *= -1;
						setState(0);
					}
				} else if (params[3] == 1 || params[3] == 0) {
					if (y <= params[5] << 8) {
						y = params[5] << 8;
						params[6] *= -1;
						setState(0);
					}
				} else if (x <= params[5] << 8) {
					x = params[5] << 8;
					params[6] *= -1;
					setState(0);
				}
				break;
			}
		}
		if (Game.player.platform != null) {
			if (Game.player.platform == this) {
				Game.player.y = y + (bounds[1] << 8);
				if (params[3] == 2 || params[3] == 3) {
					Game.player.pushVx = vx;
				}
				// Push is cleared while paused so the rider is not carried sideways.
				if (state == 0) {
					Game.player.pushVx = 0;
				}
			}
		}
	}
}
