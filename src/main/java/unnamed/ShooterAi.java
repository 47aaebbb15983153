/*
 * Cycles an actor through three states. State 0 counts down from parameter 16399. State 1 moves
 * and damages Game.player on contact until the actor leaves the widened view or
 * Player.forceRetreat is set. State 2 waits for flag 1140850688 and then returns to state 0 at
 * originY. animIndex rises by one on each forward transition and falls by two on the return, so
 * the three states use three consecutive animations.
 */
package unnamed;

public final class ShooterAi extends ActorBase {
   public final void update() {
      this.runLogic();
   }

   private void runLogic() {
      if(this.hasFlag(1074266112)) {
         // On the setup frame bit 24 of attributes is set, and the else keeps the state machine
         // from running until the next call.
         this.attributes |= 1 << 24;
         this.clearFlag(1074266112);
         this.setState(0);
         this.params[0] = this.getParam(16399);
         this.params[1] = this.getParam(16400);
      } else {
         switch(this.state) {
         case 0:
            this.params[0]--;
            if(this.params[0] <= 0) {
               this.params[0] = this.getParam(16399);
               this.setState(1);
               this.setAnim(++this.animIndex);
            }
            break;
         case 1:
            this.updateMotion();
            this.touchPlayer(Game.player);
            if(this.touches(Game.player)) {
               Game.player.takeDamage(this.params[1]);
            }

            if(!Player.forceRetreat && this.isWithinBounds(20)) {
               break;
            }

            // Leaving state 1 also starts a global effect through Game's three effect fields.
            this.setState(2);
            this.setAnim(++this.animIndex);
            Game.effectType = 2;
            Game.effectTime = 10;
            Game.effectActive = true;
            break;
         case 2:
            if(!this.hasFlag(1140850688)) {
               break;
            }

            this.setState(0);
            this.setAnim(this.animIndex -= 2);
            this.y = this.originY;
         }

      }
   }

   // true while the actor is inside the view rectangle widened by margin
   public final boolean isWithinBounds(int margin) {
      // Shift binds looser than + and -, so each bound is (viewBounds ± margin) << 8; for example,
      // viewBounds[0] 0 with margin 20 gives -5120.
      return this.x >= Game.viewBounds[0] - margin << 8 && this.x <= Game.viewBounds[2] + margin << 8 && this.y >= Game.viewBounds[1] - margin << 8 && this.y <= Game.viewBounds[3] + margin << 8;
   }
}
