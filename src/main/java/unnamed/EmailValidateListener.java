/*
 * Click handler for the forgot-password dialog's accept button. It checks the typed text against
 * Android's email pattern. On a mismatch it turns the field's hint red and shows a toast, leaving
 * the dialog open. On a match it hands the address to the listener and closes the dialog.
 */
package unnamed;

import android.app.Activity;
import android.app.Dialog;
import android.util.Patterns;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.EditText;
import android.widget.Toast;

import net.bridario.packpr2752id4066.R;

final class EmailValidateListener implements View.OnClickListener {

	private Activity activity;
	private final View inflatedView;
	private final EmailSubmitListener listener;

	private Animation shakeAnimation;
	private Dialog dialog;

	private EditText emailField;

	public EmailValidateListener(Dialog dialog, Activity activity, View inflatedView, EmailSubmitListener listener) {
		this.dialog = dialog;
		this.activity = activity;
		this.inflatedView = inflatedView;
		this.listener = listener;
		this.shakeAnimation = AnimationUtils.loadAnimation(activity, R.anim.shake);
		// The field is looked up once here, so the dialog's content view must already be set when
		// this constructor runs.
		this.emailField = (EditText) dialog.findViewById(R.id.editEmail);
	}

	@Override
	public final void onClick(View view) {
		String email = this.emailField.getText().toString();
		String error = null;
		// An empty field also fails this pattern and takes the error branch.
		if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
			error = this.activity.getResources().getString(R.string.intro_set_correct_email);
		}
		if (error != null) {
			this.emailField.setHintTextColor(this.activity.getResources().getColor(R.color.redHint));
			Toast.makeText(this.activity, error, Toast.LENGTH_SHORT).show();
			return;
		}
		// Only reached with a matching address, so this listener only ever reports true.
		this.listener.onEmailSubmitted(true, email);
		this.dialog.dismiss();
	}

}
