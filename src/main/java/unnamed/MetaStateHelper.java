/*
 * Implements KeyEventHandler with bit arithmetic on an int state. onKeyDown accepts a state that
 * reduces to exactly 1, and onKeyUp accepts one with no bits left after normalizing;
 * dispatchKeyEvent ignores events.
 */
package unnamed;

import android.view.KeyEvent;

class MetaStateHelper implements KeyEventHandler {
   private static int updateMetaState(int metaState, int meta, int leftMeta, int rightMeta) {
      boolean metaDown = (meta & 1) != 0;
      boolean specificDown = ((leftMeta | rightMeta) & 1) != 0;
      if(metaDown) {
         if(specificDown) {
            throw new IllegalArgumentException("bad arguments");
         }

         metaState &= ~(leftMeta | rightMeta);
      } else if(specificDown) {
         metaState &= ~meta;
      }

      return metaState;
   }

   public int normalizeMetaState(int metaState) {
      // Bits 64 and 128 (mask 192) fold into bit 1 and bits 16 and 32 (mask 48) into bit 2. The
      // final & 247 drops bit 8 and every bit above 128; for example 64 becomes 65.
      if((metaState & 192) != 0) {
         metaState |= 1;
      }

      if((metaState & 48) != 0) {
         metaState |= 2;
      }

      return metaState & 247;
   }

   @Override
   public boolean onKeyDown(int metaState) {
      metaState = this.normalizeMetaState(metaState) & 247;
      // The tests read the arguments, not metaState. With (1, 64, 128) the first branch runs and
      // clears 64 and 128, while with (2, 16, 32) the state passes through. Input 64 gives 65,
      // then 1, so the method returns true; input 16 gives 18 and returns false.
      metaState = updateMetaState(metaState, 1, 64, 128);
      metaState = updateMetaState(metaState, 2, 16, 32);
      return metaState == 1;
   }

   @Override
   public boolean onKeyUp(int metaState) {
      metaState = this.normalizeMetaState(metaState);
      // Input 8 normalizes to 0 and returns true; input 2 stays 2 and returns false.
      if((metaState & 247) == 0) {
         return true;
      } else {
         return false;
      }
   }

   @Override
   public void dispatchKeyEvent(KeyEvent event) {
   }
}
