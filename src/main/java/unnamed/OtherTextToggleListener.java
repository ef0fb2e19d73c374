package unnamed;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;

final class OtherTextToggleListener implements View.OnClickListener {

	 OtherTextToggleListener(final LoadSurveysTask encuestasTabletFragment, final CheckBox checkBox, final KeyValue answer, final EditText editText) {
		this.outer = encuestasTabletFragment;
		this.checkBox = checkBox;
		this.answer = answer;
		this.editText = editText;
	}

	@Override
	public final void onClick(final View view) {
		// Checking the box stores "nsnc" and hides the field. Unchecking shows the field again and
		// takes the answer from whatever text it still holds.
		if (this.checkBox.isChecked()) {
			this.answer.value = "nsnc";
			this.editText.setVisibility(View.GONE);
		} else {
			this.editText.setVisibility(View.VISIBLE);
			this.answer.value = this.editText.getText().toString();
		}
	}

	final CheckBox checkBox;
	final KeyValue answer;
	final EditText editText;
	final LoadSurveysTask outer;
}
