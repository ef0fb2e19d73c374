/*
 * Switches the activity's password and confirmation fields between masked and plain input based on
 * the given checkbox. The clicked view itself is ignored.
 */
package unnamed;

import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;

import net.bridario.core.v1.commons.ui.RegisterSinglePush;

public final class PasswordVisibilityListener implements View.OnClickListener {

	final RegisterSinglePush registerActivity;
	final CheckBox checkBox;

	public PasswordVisibilityListener(final RegisterSinglePush pushActivity, final CheckBox checkBoxKeep) {
		this.registerActivity = pushActivity;
		this.checkBox = checkBoxKeep;
	}

	@Override
	public final void onClick(final View v) {
		// Checked means masked: both fields get TYPE_TEXT_VARIATION_PASSWORD. Unchecked drops the
		// variation so the text shows. Both fields are always changed together so they stay alike.
		if (this.checkBox.isChecked()) {
			RegisterSinglePush.getPasswordField(this.registerActivity).setInputType(
					InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			RegisterSinglePush.getConfirmField(this.registerActivity).setInputType(
					InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		} else {
			RegisterSinglePush.getPasswordField(this.registerActivity)
					.setInputType(InputType.TYPE_CLASS_TEXT);
			RegisterSinglePush.getConfirmField(this.registerActivity).setInputType(
					InputType.TYPE_CLASS_TEXT);
		}
	}

}
