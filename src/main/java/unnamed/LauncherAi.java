/*
 * Launch pad actor: in state 0, a player touching it and standing on it is put in state 5 with vy
 * set from params[1]; the pad stays in state 1 until flag 1140850688 returns it to 0.
 */
package unnamed;

public final class LauncherAi extends ActorBase {
	public final void update() {
		runLogic();
	}

	private void runLogic() {
		if (hasFlag(1074266112)) {
			if (kind == 14) {
				params[1] = getParam(16399);
			}
			if (kind == 56) {
				params[1] = getParam(16399);
			}
			clearFlag(1074266112);
			return;
		}
		Player target = Game.player;
		Game.player.checkPlatform(this);
		switch (state) {
			case 0: {
				if (touches(target) && target.platform == this) {
					setState(1);
					setAnim(1);
					target.setState(5);
					target.setAnim(AnimTable.stateAnims[5][3]);
					target.setFlag(1107296256);
					// Unary minus applies before the shift, so params[1] = 4 gives vy = -1024.
					target.vy = -params[1] << 8;
				}
				break;
			}
			case 1: {
				if (hasFlag(1140850688)) {
					setState(0);
					setAnim(0);
				}
				break;
			}
		}
	}
}
