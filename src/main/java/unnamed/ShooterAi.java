package unnamed;

public final class ShooterAi extends ActorBase {
   public final void update() {
      this.runLogic();
   }

   private void runLogic() {
      if(this.testFlag(1074266112)) {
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
               this.setAnimation(++this.animIndex);
            }
            break;
         case 1:
            this.updateMotion();
            this.interactWith(Game.player);
            if(this.touches((Player2)Game.player)) {
               Game.player.damage(this.params[1]);
            }

            if(!Player2.forceRetreat && this.isWithinBounds(20)) {
               break;
            }

            this.setState(2);
            this.setAnimation(++this.animIndex);
            Game.effectType = 2;
            Game.effectTime = 10;
            Game.effectActive = true;
            break;
         case 2:
            if(!this.testFlag(1140850688)) {
               break;
            }

            this.setState(0);
            this.setAnimation(this.animIndex -= 2);
            this.y = this.originY;
         }

      }
   }

   // true while the actor is inside the view rectangle widened by margin
   public final boolean isWithinBounds(int margin) {
      return this.x >= Game.viewBounds[0] - margin << 8 && this.x <= Game.viewBounds[2] + margin << 8 && this.y >= Game.viewBounds[1] - margin << 8 && this.y <= Game.viewBounds[3] + margin << 8;
   }
}
