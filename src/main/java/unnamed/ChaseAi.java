package unnamed;

public final class ChaseAi extends ActorBase {
	private int targetX;
	private int targetY;
	// Offsets in pixels; shifted into 8-bit fixed point when applied
	private int[] leftOffsets = new int[]{-1440 / 16, -1280 / 16, -960 / 16, -800 / 16, -1120 / 16};
	private int[] rightOffsets = new int[]{1440 / 16, 1280 / 16, 960 / 16, 800 / 16, 1120 / 16};
	private int[] verticalOffsets = new int[]{-1280 / 16, -960 / 16, -1120 / 16, -880 / 16, -800 / 16, -640 / 16, -960 / 16};
	private int dashCount;
	private int hurtCooldown;
	private static int driftVx;
	private static int driftVy;

	public final void tick() {
		update();
	}

	public final void update() {
		if (hasFlag(1074266112)) {
			clearFlag(1074266112);

			stats[0] = readParam(16399);
			params[1] = readParam(16400);
			params[2] = readParam(16401);
			params[3] = readParam(16402);
			if (variant != 5) {
				setState(0);
				setAnimation(0);
			} else {
				params[1] = 10;
				stats[0] = 1;
				setState(5);
				setAnimation(5);
			}

			return;
		}

		Entity target = Game.hero;
		animate();
		
		if (variant != 5) {
			applyHit(target);
		}

		getBounds(2, Player.boundsA);
		target.getBounds(1, Player.boundsB);
		
		if (Randomizer.intersects(Player.boundsA, Player.boundsB)) {
			if (this.hurtCooldown == 0 && Game.hero.state != 11 && Game.hero.state != 10) {
				int damage = params[1];
				
				target.hurt(damage);
				target.setState(10);
				target.setAnimation(GameConfig.stateAnimations[10][0]);
			}
			
			if (hurtCooldown++ > 10) {
				hurtCooldown = 0;
			}
		} else {
			hurtCooldown = 0;
		}
		
		if (this.state == 6) {
			move();
		}
		
		switch (this.state) {
			case 0:
				if ((Math.abs(target.x - x) <= params[3] << 8 && Math.abs(target.y - y) <= params[2] << 8) || behavior == 3) { 
					if (dashCount < Randomizer.random(2, 3)) {
						dashCount++;
						setState(1);
						setAnimation(1);
						
						if (x < target.x) {
							targetX = target.x + (leftOffsets[Randomizer.random(0, 4)] << 8);
						}
		
						if (x > target.x) {
							targetX = target.x + (rightOffsets[Randomizer.random(0, 4)] << 8);
						}
		
						targetY = target.y + (verticalOffsets[Randomizer.random(0, 6)] << 8);
						targetY = target.y + (verticalOffsets[Randomizer.random(0, 6)] << 8);
						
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
						face(target);
						
						if (Randomizer.random(0, 100) > 10) {
							setState(4); 
							setAnimation(4);
						} else {
							setState(2); 
							setAnimation(2);
						}
			
						dashCount = 0;
					}
				}
				break;
			case 1:
				if (Math.abs(targetX - x) > 5 << 8) {
					x += vx;
				}

				if (Math.abs(targetY - y) > 5 << 8) {
					y += vy;
				}

				if (Math.abs(targetX - x) <= 5 << 8 && Math.abs(targetY - y) <= 5 << 8) {
					setState(7);
					setAnimation(0); 
				}
				break;
			case 2:
				face(target);
				x += vx;
				vx += ax;
				
				if (hasFlag(1140850688)) {
					setState(3); 
					setAnimation(3);
					face(target);
				}
				break;
			case 3:
				if (Math.abs(target.x - x) > 0) {
					x += vx;
					vx += ax;
				}
				
				if (Math.abs(target.y - y) > 0) {
					y += vy;
					vy += ay;
				}
				
				if (!isOnScreen() && stateTime > 10) {
					face(target);
					setState(0); 
					setAnimation(0);
				}
				break;
			case 4:
				face(target);
				
				if (isActionFrame()) {
					airDriftLaunch();
				}
				if (hasFlag(1140850688)) {
					setState(0); 
					setAnimation(0);
				}
				break;
			case 5:
				x += driftVx;
				y += driftVy;
				
				if (!isOnScreen()) {
					setAlive(false);
				}
				break;
			case 6:
				if (hasFlag(1140850688)) {
					setAlive(false);
				}
				break;
			case 7:
				if (stateTime > 6) { 
					setState(0); 
					setAnimation(0);
				}
				break;
			case 8: 
				x += vx;
				if (!isOnScreen()) {
					setAlive(false);
				}
				break;
		}

		stateTime++;
	}

	private void airDriftLaunch() {
		getBounds(2, Player.boundsA);
		int centerX = (Player.boundsA[0] + Player.boundsA[2]) / 2 << 8;
		int centerY = (Player.boundsA[1] + Player.boundsA[3]) / 2 << 8;
		int offsetX = 0;
		int offsetY = 0;
		int extraX = 0;
		int extraY = 0;
		Game.hero.getBounds(1, Player.boundsB);
		int dx = ((Player.boundsB[0] + Player.boundsB[2]) / 2 << 8) - centerX;
		int dy = ((Player.boundsB[1] + Player.boundsB[3]) / 2 << 8) - centerY;
		int dist = Randomizer.distance(dx, dy);

		spawnEffect(60, 5, hasFlag(-2147483647), x >> 8, y >> 8);

		int ratioX = (Math.abs(dx) << 8) / dist;
		int ratioY = (Math.abs(dy) << 8) / dist;

		if (getDirection() == 1) {
			driftVx = 2048 * ratioX >> 8;
		} else {
			driftVx = -2048 * ratioX >> 8;
		}
		
		driftVy = 2048 * ratioY >> 8;
	}

	public final void applyHit(Player attacker) {
		if (state != 6 && stats[0] <= 0) {
			setFlag(1075838976);
			setState(6);
			setAnimation(6);
		}

		if (hasFlag(1074790400)) {
			stats[0] -= attacker.stats[14];
			clearFlag(1074790400);
		}
	}
}
