/*
 * Keeps a group of survey checkboxes within a selection limit and mirrors the selection into
 * answer.value. Each click marks the question answered and then looks up the clicked box in the
 * shared list of selected boxes. question.link, parsed as an integer, is the most boxes that may
 * stay checked, and a value of 1 makes the group behave like radio buttons. The selected-box list
 * and the id list must always change together.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;

import java.util.List;

import net.bridario.core.v2.tablet.fragments.EncuestasTabletFragment;

final class MultiChoiceClickListener implements View.OnClickListener {

    MultiChoiceClickListener(final LoadSurveysTask task, final ContentItem question, final List list, final CheckBox clickedCheckBox, final List list2, final KeyValue answer) {
        super();
        this.outer = task;
        this.question = question;
        this.checkBoxes = list;
        this.checkBox = clickedCheckBox;
        this.selectedIds = list2;
        this.answer = answer;
    }

    @Override
    public final void onClick(final View view) {
        CheckBox checkBox = null;
        EncuestasTabletFragment.getAnswers(this.outer.fragment).put(this.question.title, true);

        // Without a match, checkBox ends up as the last selected box
        int i = 0;
        int t = 0;
        while (i < this.checkBoxes.size()) {
            checkBox = (CheckBox) this.checkBoxes.get(i);
            if (checkBox.getId() == this.checkBox.getId()) {
                t = 1;
                break;
            }
            ++i;
        }

       

        // The CheckBox has already toggled before onClick runs, so isChecked() is the new state. A
        // non-numeric link throws NumberFormatException here.
        if (Integer.valueOf(this.question.link).intValue() == 1) {
            // Single choice: a click that unchecked the selected box is undone, so the question
            // cannot be left empty.
            if (!this.checkBox.isChecked()) {
                this.checkBox.setChecked(true);
            } else {
               
                
                    
                // Single choice: deselect the previous box
                    if (checkBox != null) {
                        checkBox.setChecked(false);
                        this.checkBoxes.remove(checkBox);
                        this.selectedIds.remove(String.valueOf(checkBox.getId()));
                        this.answer.value = this.selectedIds.toString().replace("[", "").replace("]", "");
                    }
                    this.checkBox.setChecked(true);
                    this.checkBoxes.add(this.checkBox);
                    this.selectedIds.add(String.valueOf(this.checkBox.getId()));
                    // The answer is the id list's toString with the brackets stripped, so ids
                    // ["12", "15"] give "12, 15".
                    this.answer.value = this.selectedIds.toString().replace("[", "").replace("]", "");
              
            
            }
        } else if (!this.checkBox.isChecked()) {
            // Only a box found in the selected list is removed; an unchecked box that was never
            // recorded needs no change.
            if (t != 0) {
                // The last remaining selection cannot be cleared: the box is re-checked and both
                // lists stay as they are.
                if (this.checkBoxes.size() == 1) {
                    this.checkBox.setChecked(true);
                } else if (this.checkBoxes.size() == Integer.valueOf(this.question.link).intValue()) {
                    this.checkBoxes.remove(this.checkBox);
                    this.checkBox.setChecked(false);
                    this.selectedIds.remove(String.valueOf(this.checkBox.getId()));
                    this.answer.value = this.selectedIds.toString().replace("[", "").replace("]", "");
                } else {
                    this.checkBoxes.remove(this.checkBox);
                    this.checkBox.setChecked(false);
                    this.selectedIds.remove(String.valueOf(this.checkBox.getId()));
                    this.answer.value = this.selectedIds.toString().replace("[", "").replace("]", "");
                }
            }
        } else if (this.checkBoxes.size() < Integer.valueOf(this.question.link).intValue()) {
            // The box is newly checked and the group is under the limit, so it is recorded. With
            // link 3 and two boxes selected, the third click is accepted.
            this.checkBoxes.add(this.checkBox);
            this.checkBox.setChecked(true);
            this.selectedIds.add(String.valueOf(this.checkBox.getId()));
            this.answer.value = this.selectedIds.toString().replace("[", "").replace("]", "");
        } else {
            // The limit is reached, so the toggle is reverted. With link 3, a fourth box bounces
            // back unchecked and the answer is unchanged.
            this.checkBox.setChecked(false);
        }
    }

    final CheckBox checkBox;
    final List checkBoxes;
    final KeyValue answer;
    final LoadSurveysTask outer;
    final ContentItem question;
    final List selectedIds;
}
