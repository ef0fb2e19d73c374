/*
 * Login-screen click handler that opens the forgot-password dialog. Its PasswordChangeCallback
 * reaches back through this listener to the login activity to send the request.
 */
package unnamed;

import android.app.Dialog;
import android.graphics.drawable.ColorDrawable;
import android.view.View;

import net.bridario.core.v2.ui.LoginActivity;

public final class ForgotPasswordClickListener implements View.OnClickListener {

	final LoginActivity activity;
	
	public ForgotPasswordClickListener(final LoginActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public final void onClick(View v) {
		EmailSubmitListener listener = new PasswordChangeCallback(this);
		Dialog dialog = ForgetPasswordDialog.create((LoginActivity) LoginActivity.getContext(this.activity), listener);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.show();
	}
	
}
