package unnamed;

public final class LauncherAi extends ActorBase {
	public final void update() {
		runLogic();
	}

	private void runLogic() {
		if (testFlag(1074266112)) {
			if (typeId == 14) {
				params[1] = getParam(16399);
			}
			if (typeId == 56) {
				params[1] = getParam(16399);
			}
			clearFlag(1074266112);
			return;
		}
		Player2 target = Game.player;
		Game.player.checkPlatform(this);
		switch (state) {
			case 0: {
				if (isSteppedOnBy(target) && target.platform == this) {
					setState(1);
					setAnimation(1);
					target.setState(5);
					target.setAnimation(GameConfig.animations[5][3]);
					target.setFlag(1107296256);
					target.vy = -params[1] << 8;
				}
				break;
			}
			case 1: {
				if (testFlag(1140850688)) {
					setState(0);
					setAnimation(0);
				}
				break;
			}
		}
	}
}
