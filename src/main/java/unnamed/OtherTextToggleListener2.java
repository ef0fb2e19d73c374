/*
 * Toggles a free-text answer field: checking the box stores the "nsnc" marker and hides the field,
 * and unchecking shows the field again.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

final class OtherTextToggleListener2 implements View.OnClickListener {
        final SurveyAdapter3 adapter;
        final CheckBox checkBox;
        final KeyValue keyValue;
        final EditText editText;
        OtherTextToggleListener2(SurveyAdapter3 adapter, CheckBox checkBox,
				KeyValue keyValue, EditText editText) {
			this.adapter = adapter;
			this.checkBox = checkBox;
			this.keyValue = keyValue;
			this.editText = editText;
		}
		@Override
		public void onClick(View v) {
			if (checkBox.isChecked()) {
				keyValue.value = "nsnc";
				editText.setVisibility(View.GONE);
			} else {
				editText.setVisibility(View.VISIBLE);
				// Restores whatever text the field still holds, which may be an empty string
				// rather than the marker.
				keyValue.value = editText.getText().toString();
			}
		}
	}
