/*
 * Keeps a survey answer's KeyValue in step with a text field by storing the field's text after
 * each edit.
 */
package unnamed;

import android.text.Editable;
import android.text.TextWatcher;

final class AnswerTextWatcher2 implements TextWatcher {
        final SurveyAdapter3 adapter;
            final KeyValue keyValue;
            AnswerTextWatcher2(SurveyAdapter3 adapter, KeyValue keyValue) {
                this.keyValue = keyValue;
                this.adapter = adapter;
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before,
                    int count) {
            }
            @Override
            public void beforeTextChanged(CharSequence s, int start,
                    int count, int after) {
            }
            @Override
            public void afterTextChanged(Editable s) {
                // Only the finished text matters, so the other two callbacks stay empty; an
                // emptied field stores the "nsnc" marker instead of an empty string, e.g. deleting
                // all of "abc" leaves value "nsnc".
                if (s.length() > 0) {
                    keyValue.value = s.toString();
                } else if (s.length() == 0) {
                	keyValue.value = "nsnc";
                }
            }
	}
