package unnamed;

public final class ShooterAi2 extends ActorBase {
	public int despawnTimer = 0;

	public final void tick() {
		update();
	}

	public final void update() {
		if (hasFlag(1074266112)) {
			stats[0] = readParam(16399);
			stats[1] = readParam(16400);
			params[2] = readParam(16401);
			params[3] = readParam(16402);
			params[4] = readParam(16403);
			params[5] = readParam(16404);
			params[6] = readParam(16405);

			clearFlag(1074266112);

			if (variant != 11) {
				if (params[6] == 0) {
					setState(1);
					setAnimation(2);
				} else if (params[6] == 1) {
					setState(8);
					setAnimation(1);
				}
				
				initPosition();
			} else {
				stats[0] = 1;
			}

			return;
		}

		Player target = Game.hero;
		animate();

		move();

		if (variant != 11 && this.state != 6) {
			checkHits();
		}
		
		if (stats[0] <= 0 && this.state != 7 && this.state != 6) {
			setFlag(1075838976);
			setState(6);
			setAnimation(9);
		}

		getBounds(2, Player.boundsA);
		target.getBounds(1, Player.boundsB);
		
		if (Randomizer.intersects(Player.boundsA, Player.boundsB) && Game.hero.state != 11 && Game.hero.state != 10) {
			Game.hero.hurt(5);
			Game.hero.setState(10);
			Game.hero.setAnimation(GameConfig.stateAnimations[10][0]);
		}
		
		if (variant == 0 && hasFlag(1140850688)) {
			setState(0); 
			setAnimation(1);
		}
		
		switch (this.state) {
			case 0:
				if (stateTime > params[4]) {
					if (params[6] == 0) {
						setState(2); 
						setAnimation(3);
					} else if (params[6] == 1) {
						setState(4); 
						setAnimation(6);
					}
					
					break;
				}
	
				break;
			case 1:
				if (!isNearTarget(params[5])) {
					setState(2); 
					setAnimation(3);
				}
	
				if (canSeeTarget(params[2], true)) {
					setState(3); 
					setAnimation(4);
				}
	
				if (!Player.playerInView || Player.playerDown) {
					setState(2); 
					setAnimation(3);
				}
				break;
			case 2:
				if (hasFlag(1140850688)) {
					turn();
					setState(1); 
					setAnimation(2);
				}
				break;
			case 3:
				if (stateTime > 24 || Player.playerDown || !Player.playerInView) {
					setState(0); 
					setAnimation(1);
				}
				break;
			case 4:
				if (isActionFrame()) {
					Player mine = Player.spawn(43, 11, x, (((y >> 8) - 30) << 8), getDirection() == -1);
					mine.setState(7);
					mine.setAnimation(11);
				}
				
				if (hasFlag(1140850688)) {
					setState(0); 
					setAnimation(1);
				}
				break;
			case 5:
				if (hasFlag(1140850688)) {
					setState(0); 
					setAnimation(1);
				}
				break;
			case 6:
				if (hasFlag(1140850688)) {
					setAlive(false);
					setFlag(-2147483520);
				}
				break;
			case 7: 
				if (Player.playerDown) {
					if (despawnTimer++ > 30) {
						despawnTimer = 0;
						setAlive(false);
					}
				}
				break;
			case 8: 
				if (canSeeTarget(params[2], true)) {
					setState(4); 
					setAnimation(6);
				}
				break;
		}

		stateTime++;
	}
}
