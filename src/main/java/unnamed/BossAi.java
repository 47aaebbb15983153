package unnamed;

public final class BossAi extends ActorBase {
	public final void update() {
		runLogic();
	}

	public final void runLogic() {
		if (testFlag(1074266112)) {
			clearFlag(1074266112);
			stats[0] = getParam(16399);
			params[2] = getParam(16400);
			params[1] = getParam(16404);
			params[3] = getParam(16402);
			params[0] = getParam(16405);
			params[5] = getParam(16403);
			if (params[0] == 0) {
				setState(1);
				setAnimation(3);
			}
			placeOnGround();
			return;
		}
		updateFrame();
		getBox(2, Player2.enemyBox);
		Game.player.getBox(1, Player2.playerBox);
		if (MathUtil.intersects(Player2.enemyBox, Player2.playerBox) && Game.player.state != 11 && Game.player.state != 10) {
			Game.player.damage(params[2]);
			Game.player.setState(10);
			Game.player.setAnimation(GameConfig.animations[10][0]);
		}
		resolveCollision();
		if (testFlag(1074790400) && state != 4) {
			if (stats[0] <= 0) {
				setFlag(1075838976);
				setState(4);
				setAnimation(7);
			} else if (state != 3) {
				setState(3);
			}
		}
		updateMotion();
		if (Player2.killEnemies && state != 4) {
			setState(4);
			setAnimation(7);
		}
		Player2 target = Game.player;
		if (params[0] == 0) {
			switch (state) {
				case 0: {
					if (isPlayerInRange(params[3], false)) {
						if (!isFacing(target)) {
							faceTarget(target);
						}
						setState(2);
						setAnimation(6);
					}
					break;
				}
				case 1: {
					if (isPlayerInSight(params[1])) {
						if (isPlayerInRange(params[3], false)) {
							if (!isFacing(target)) {
								faceTarget(target);
							}
							setState(2);
							setAnimation(6);
						}
						if (Player2.chaseOverride || !Player2.holdPosition) {
							setAnimation(3);
							walk();
						}
					} else {
						walk();
						setAnimation(3);
					}
					break;
				}
				case 2: {
					if (target.testFlag(1074790400) || testFlag(1140850688)) {
						setState(6);
						setAnimation(4);
					}
					break;
				}
				case 3: {
					if (testFlag(1140850688)) {
						clearFlag(1074790400);
						setState(1);
						setAnimation(3);
					}
					break;
				}
				case 4: {
					if (testFlag(1140850688)) {
						setActive(false);
						setFlag(-2147483520);
					}
					break;
				}
				case 6: {
					if (timer > params[5]) {
						setState(1);
						setAnimation(3);
					}
					if (Player2.cancelAttacks) {
						setState(1);
						setAnimation(3);
					}
					break;
				}
				case 9: {
					if (testFlag(1140850688)) {
						setState(1);
						setAnimation(3);
					}
					break;
				}
			}
			timer += getTimeStep();
		}
	}
}
