/*
 * Handles a click by opening the forgotten-password dialog, with a ChangePasswordCallback that
 * links the dialog's result back to this listener's login fragment.
 */
package unnamed;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.view.Window;

import net.bridario.core.v2.tablet.MainActivityTablet;
import net.bridario.core.v2.tablet.fragments.LoginTabletFragment;

public final class ChangePasswordClickListener implements View.OnClickListener {
    final LoginTabletFragment fragment;

    public ChangePasswordClickListener(LoginTabletFragment loginTabletFragment) {
        fragment = loginTabletFragment;
    }

    @Override
    public final void onClick(View view) {
        ChangePasswordCallback callback = new ChangePasswordCallback(this);
        // The cast throws ClassCastException unless the fragment is hosted by MainActivityTablet.
        MainActivityTablet mainActivity = (MainActivityTablet) this.fragment.getActivity();
        Dialog dialog = ForgetPasswordDialog.create(mainActivity, callback);
        Window window = dialog.getWindow();
        // Color 0 is ARGB 0x00000000, fully transparent, so only the dialog's own layout is
        // visible and not the default window frame.
        ColorDrawable drawableBackground = new ColorDrawable(0);

        window.setBackgroundDrawable(drawableBackground);
        dialog.show();
    }
}
