/*
 * Handles the "none" checkbox of a multi-choice question. Checking it stores "nsnc", hides the
 * option layout and marks the question answered. Unchecking it rebuilds the answer from the
 * options still checked in that layout and shows the layout again.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;
import android.widget.LinearLayout;

import net.bridario.core.v2.tablet.fragments.EncuestasTabletFragment;

final class NoneOptionClickListener implements View.OnClickListener {

 NoneOptionClickListener(final LoadSurveysTask task, final CheckBox noneCheckBox, final KeyValue answer, final LinearLayout linearLayout, final ContentItem question) {
        super();
        this.outer = task;
        this.checkBox = noneCheckBox;
        this.answer = answer;
        this.layout = linearLayout;
        this.question = question;
    }


    @Override
    public final void onClick(final View view) {
        if (this.checkBox.isChecked()) {
            this.answer.value = "nsnc";
            this.layout.setVisibility(View.GONE);
            EncuestasTabletFragment.getAnswers(this.outer.fragment).put(this.question.title, true);
        } else {
            String s = "";
            EncuestasTabletFragment.getAnswers(this.outer.fragment).put(this.question.title, false);
            // Children that are not CheckBoxes fail the cast and are skipped by the empty catch.
            // Each checked box adds its id plus a comma and marks the question answered.
            for (int i = 0; i < this.layout.getChildCount(); i++) {
                View childAt = this.layout.getChildAt(i);
                try {
                    CheckBox checkBox = (CheckBox) childAt;
                    if (checkBox.isChecked()) {
                      
                        s = s + checkBox.getId() + ",";
                        EncuestasTabletFragment.getAnswers(this.outer.fragment).put(this.question.title, true);
                    }

                } catch (final Exception ex) {
                }
            }
            // The trailing comma is dropped, so "3,7," becomes "3,7". With no option checked,
            // answer.value keeps its previous value, such as the "nsnc" set when the box was
            // checked.
            if (!s.equals("")) {
                this.answer.value = s.substring(0, s.length() - 1);
            }
            this.layout.setVisibility(View.VISIBLE);
        }
    }

    final CheckBox checkBox;
    final KeyValue answer;
    final LinearLayout layout;
    final LoadSurveysTask outer;
    final ContentItem question;
}
