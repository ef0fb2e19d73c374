/*
 * Limits how many options of one survey question may be checked, using contentItem.link parsed as
 * the maximum. It keeps the selected checkboxes and their ids in two lists shared by the
 * question's options. After each change the ids are written into the KeyValue, joined by commas.
 */
package unnamed;

import android.view.View;
import android.widget.CheckBox;

import java.util.List;

final class MultiChoiceClickListener2 implements View.OnClickListener {
        final SurveyAdapter3 adapter;
        final ContentItem contentItem;
        final List selectedBoxes;
        final CheckBox checkBox;
        final List selectedIds;
        final KeyValue keyValue;
            MultiChoiceClickListener2(SurveyAdapter3 adapter, ContentItem item,
                    List boxes, CheckBox select, List value, KeyValue keyValue) {
                contentItem = item;
                selectedBoxes = boxes;
                checkBox = select;
                selectedIds = value;
                this.keyValue = keyValue;
                this.adapter = adapter;
            }
			@Override
			public void onClick(View clicked) {
				//Save data
	        	adapter.activity.getAnswers().put(contentItem.title, true);
				// After the loop, found tells whether the clicked box is already in the list; cw
				// is that entry if found, otherwise the last entry, or null for an empty list.
				boolean found = false;
				CheckBox cw = null;
				for (int k = 0; k < selectedBoxes.size(); k++) {
					cw = (CheckBox) selectedBoxes.get(k);
					if (cw.getId() == checkBox.getId()) {
						found = true;
						break;
					}
				}
				// link must parse as an integer, or valueOf throws; the box has already been
				// toggled before onClick runs, so isChecked gives its new state.
				if (Integer.valueOf(contentItem.link) == 1) {
					// With a limit of 1, clicking the selected option re-checks it, so a single
					// choice cannot be cleared.
					if (!checkBox.isChecked()) {
						checkBox.setChecked(true);
					} else {
						// Survey max is 1
						if (cw != null) {
							cw.setChecked(false);
							selectedBoxes.remove(cw);
							selectedIds.remove(String.valueOf(cw.getId()));
							// For a standard list, toString without the brackets turns [3, 7] into
							// "3, 7".
							keyValue.value = selectedIds.toString().replace(
									"[", "").replace("]", "");
						}
						checkBox.setChecked(true);
						selectedBoxes.add(checkBox);
						selectedIds.add(String.valueOf(checkBox.getId()));
						keyValue.value = selectedIds.toString().replace("[", "")
								.replace("]", "");
					}
				} else {
					if (!checkBox.isChecked()) {
						if (found) {
							// The only remaining selection cannot be cleared and is re-checked.
							if (selectedBoxes.size() == 1) {
								checkBox.setChecked(true);
							} else {
								if (selectedBoxes.size() == Integer
										.valueOf(contentItem.link)) {
									// Removes the box and its id, e.g. with ids ["3", "7"],
									// unchecking 7 leaves value "3".
									selectedBoxes.remove(checkBox);
									checkBox.setChecked(false);
									selectedIds.remove(String.valueOf(checkBox
											.getId()));
									keyValue.value = selectedIds
											.toString().replace("[", "")
											.replace("]", "");
								} else {
									selectedBoxes.remove(checkBox);
									checkBox.setChecked(false);
									selectedIds.remove(String.valueOf(checkBox
											.getId()));
									keyValue.value = selectedIds
											.toString().replace("[", "")
											.replace("]", "");
								}
							}
						}
					} else {
						// Below the limit the box is added; at the limit it is unchecked again,
						// e.g. with a maximum of 3 and three already chosen, a fourth click is
						// undone.
						if (selectedBoxes.size() < Integer
								.valueOf(contentItem.link)) {
							// Add to selected
							selectedBoxes.add(checkBox);
							checkBox.setChecked(true);
							selectedIds.add(String.valueOf(checkBox.getId()));
							keyValue.value = selectedIds
									.toString().replace("[", "").replace("]", "");
						} else {
							checkBox.setChecked(false);
						}
					}
				}
			}
	}
