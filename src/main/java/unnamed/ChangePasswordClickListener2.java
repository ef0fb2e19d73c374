/*
 * On click, opens the dialog built by ForgetPasswordDialog.create. The dialog is wired to a
 * PasswordConfirmListener that reaches back to this listener's fragment.
 */
package unnamed;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import net.bridario.core.v2.tablet.MainActivityTablet;
import net.bridario.core.v2.tablet.shop.LoginShopTabletFragment;

public final class ChangePasswordClickListener2 implements View.OnClickListener {
   final LoginShopTabletFragment fragment;

   public ChangePasswordClickListener2(LoginShopTabletFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   public final void onClick(View v) {
      EmailSubmitListener listener1 = new PasswordConfirmListener(this);
      // The cast requires the fragment to be attached to a MainActivityTablet; any other activity
      // throws ClassCastException.
      Dialog dialog = ForgetPasswordDialog.create((MainActivityTablet) this.fragment.getActivity(), listener1);
      // ColorDrawable(0) is fully transparent, so only the dialog's own layout shows.
      dialog.getWindow().setBackgroundDrawable(new ColorDrawable(0));
      dialog.show();
   }
}
