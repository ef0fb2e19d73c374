/*
 * Makes two checkboxes with view ids 1 and 2 inside a layout act as a radio pair. Clicking one
 * checks it, unchecks the other, and records its text in the registration fragment's values map
 * under the option's value key.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import net.bridario.core.v2.tablet.fragments.RegisterNormalTabletFragment;

public final class CheckBoxGroupListener implements View.OnClickListener {

	public CheckBoxGroupListener(RegisterNormalTabletFragment frag, LinearLayout radio_group, OptionEntry option_entry) {
		this.fragment = frag;
		this.layout = radio_group;
		this.option = option_entry;
	}

	final RegisterNormalTabletFragment fragment;
	final LinearLayout layout;
	final OptionEntry option;

	@Override
	public final void onClick(final View view) {
		// The clicked view must be a CheckBox. Only ids 1 and 2 are paired: any id other than 1
		// looks up sibling 1.
		CheckBox cb = (CheckBox) view;
		CheckBox cb1;

		if (cb.getId() == 1) {
			cb1 = (CheckBox) this.layout.findViewById(2);
		}
		else {
			cb1 = (CheckBox) this.layout.findViewById(1);
		}

		// Both branches force the clicked box back to checked, so a second click on the chosen box
		// keeps it chosen instead of clearing the answer.
		if (cb.isChecked()) {
			cb.setChecked(true);
			// Putting under the same key replaces the earlier answer, so the map holds one choice
			// per option.
			RegisterNormalTabletFragment.getValues(this.fragment).put(this.option.value, cb.getText().toString());
			cb1.setChecked(false);
		}
		else {
			cb.setChecked(true);
			RegisterNormalTabletFragment.getValues(this.fragment).put(this.option.value, cb.getText().toString());
			cb1.setChecked(false);
		}
	}
	
}
