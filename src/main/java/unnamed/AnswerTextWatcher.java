/*
 * Keeps a question's answer in step with an input field. After every edit the field's full text
 * becomes answer.value, and an emptied field stores the placeholder "nsnc" instead. The
 * before-change and on-change callbacks do nothing.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

final class AnswerTextWatcher implements TextWatcher {

	AnswerTextWatcher(final LoadSurveysTask encuestasTabletFragment, final KeyValue answer) {
		this.outer = encuestasTabletFragment;
		this.answer = answer;
	}

	@Override
	public final void afterTextChanged(final Editable editable) {
		if (editable.length() > 0) {
			this.answer.value = editable.toString();
		} else if (editable.length() == 0) {
			this.answer.value = "nsnc";
		}
	}

	@Override
	public final void beforeTextChanged(final CharSequence charSequence, final int n, final int n2, final int n3) {
	}

	@Override
	public final void onTextChanged(final CharSequence charSequence, final int n, final int n2, final int n3) {
	}

	final KeyValue answer;
	final LoadSurveysTask outer;
}
