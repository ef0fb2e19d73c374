/*
 * Profile-screen checkbox handler that switches the new-password and confirm-password fields
 * together between masked and plain-text input.
 */
package unnamed;

import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;

import net.bridario.core.v2.ui.PerfilActivity;

public final class PasswordVisibilityListener5
		implements View.OnClickListener {

    final PerfilActivity activity;
	final CheckBox checkBox;

	public PasswordVisibilityListener5(
            PerfilActivity activity2, final CheckBox checkBox2) {
		this.activity = activity2;
		this.checkBox = checkBox2;
	}

	@Override
	public final void onClick(final View arg0) {
		// Checked selects the password variation, which masks the text; unchecked sets the plain
		// text class, so both fields show what was typed. Both fields always get the same type, so
		// they stay in step.
		if (this.checkBox.isChecked()) {
			PerfilActivity.getNewPasswordInput(this.activity).setInputType(
					InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
			PerfilActivity.getConfirmPasswordInput(this.activity).setInputType(
					InputType.TYPE_CLASS_TEXT
							| InputType.TYPE_TEXT_VARIATION_PASSWORD);
		} else {
			PerfilActivity.getNewPasswordInput(this.activity).setInputType(
					InputType.TYPE_CLASS_TEXT);
			PerfilActivity.getConfirmPasswordInput(this.activity).setInputType(
					InputType.TYPE_CLASS_TEXT);
		}
	}

}
