/*
 * Makes the two checkboxes with view ids 1 and 2 act as an exclusive pair on the
 * RegisterSinglePush screen. The label of the tapped box is stored in the activity's value map,
 * under the key given by the OptionEntry.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;

import net.bridario.core.v1.commons.ui.RegisterSinglePush;

public final class CheckBoxSelectionListener implements View.OnClickListener {

	/**
	 * Activity that owns both checkboxes and the shared value map.
	 */
	final RegisterSinglePush registerActivity;
	final OptionEntry keyProvider;

	public CheckBoxSelectionListener(final RegisterSinglePush pushActivity, final OptionEntry keyProv) {
		this.registerActivity = pushActivity;
		this.keyProvider = keyProv;
	}

	@Override
	public final void onClick(final View v) {
		final CheckBox selectedCheck = (CheckBox) v;
		CheckBox otherCheck;
		// Any id other than 1 is paired with view 1, so the pairing only holds for views 1 and 2.
		if (selectedCheck.getId() == 1) {
			otherCheck = (CheckBox) this.registerActivity.findViewById(2);
		} else {
			otherCheck = (CheckBox) this.registerActivity.findViewById(1);
		}
		// Both states end the same way. The tapped box stays checked, so a tap never clears the
		// choice, its label overwrites the map entry, and the partner box is unchecked.
		if (selectedCheck.isChecked()) {
			selectedCheck.setChecked(true);
			RegisterSinglePush.getValues(this.registerActivity).put(this.keyProvider.value,
					selectedCheck.getText().toString());
			otherCheck.setChecked(false);
		} else {
			selectedCheck.setChecked(true);
			RegisterSinglePush.getValues(this.registerActivity).put(this.keyProvider.value,
					selectedCheck.getText().toString());
			otherCheck.setChecked(false);
		}
	}

}
