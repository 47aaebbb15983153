/*
 * Runs a three-state cycle: a countdown from parameter 16399, a wait for flag 1140850688, and a
 * state that damages Game.player on contact. The last state repeats its animation until params[2]
 * reaches zero, then returns to state 0 with animIndex back where it began.
 */
package unnamed;

public final class ThrowerAi extends ActorBase {
	private int hurtCooldown = 0;

	public final void update() {
		runLogic();
	}

	private void runLogic() {
		if (hasFlag(1074266112)) {
			clearFlag(1074266112);
			setState(0);
			params[0] = getParam(16399);
			params[1] = getParam(16400);
			params[2] = getParam(16401);
			return;
		}
		Player target = Game.player;
		switch (state) {
			case 0: {
				params[0]--;
				if (params[0] <= 0) {
					params[0] = getParam(16399);
					setState(1);
					setAnim(++animIndex);
				}
				break;
			}
			case 1: {
				if (hasFlag(1140850688)) {
					// Flag 1107296256 stays set for the whole of state 2 and is cleared when it
					// ends.
					setFlag(1107296256);
					setState(2);
					setAnim(++animIndex);
					y = originY;
				}
				break;
			}
			case 2: {
				if (touches(Game.player)) {
					if (hurtCooldown == 0) {
						touchPlayer(Game.player);
						target.takeDamage(params[1]);
						target.setState(10);
						target.setAnim(AnimTable.stateAnims[10][0]);
					}
					// Steady contact re-hits on every 22nd frame, because the counter runs from 0
					// to 21 and then resets; touchPlayer is called only on frames that hit.
					if (hurtCooldown++ > 20) {
						hurtCooldown = 0;
					}
				} else {
					hurtCooldown = 0;
				}
				if (hasFlag(1140850688)) {
					// params[2] counts the times flag 1140850688 is seen and is reloaded from
					// parameter 16401 when it runs out.
					params[2]--;
					if (params[2] <= 0) {
						params[2] = getParam(16401);
						setState(0);
						setAnim(animIndex -= 2);
						clearFlag(1107296256);
					}
				}
				break;
			}
		}
	}
}
