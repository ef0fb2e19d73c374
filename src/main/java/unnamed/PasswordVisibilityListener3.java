/*
 * Click handler for a checkbox on the registration screen that switches the input type of both the
 * password and the confirm-password fields together.
 */
package unnamed;

import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;

import net.bridario.core.v2.tablet.fragments.RegisterNormalTabletFragment;

public final class PasswordVisibilityListener3 implements View.OnClickListener {

	public PasswordVisibilityListener3(RegisterNormalTabletFragment frag, CheckBox cb) {
		this.fragment = frag;
		this.box = cb;
	}
	
	final CheckBox box;
	final RegisterNormalTabletFragment fragment;
	
	@Override
	public final void onClick(final View v) {
		// Checked gives both fields the password variation, which masks the characters. Unchecked
		// gives plain text, which makes them readable.
		if (this.box.isChecked()) {
			RegisterNormalTabletFragment.getPasswordField(this.fragment).setInputType(
				InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			RegisterNormalTabletFragment.getConfirmPasswordField(this.fragment).setInputType(
				InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		}
		else {
			RegisterNormalTabletFragment.getPasswordField(this.fragment).setInputType(InputType.TYPE_CLASS_TEXT);
			RegisterNormalTabletFragment.getConfirmPasswordField(this.fragment).setInputType(InputType.TYPE_CLASS_TEXT);
		}
	}
	
}
