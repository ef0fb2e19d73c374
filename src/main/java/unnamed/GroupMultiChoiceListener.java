/*
 * Keeps the activity's group selection in step with the dialog's checkboxes by updating three
 * things: the list of selected indexes, the checkedGroups flags, and the filtered items whose code
 * equals that group's name. CategoryDialogClickListener reads this state when the dialog is
 * confirmed.
 */
package unnamed;

import android.content.DialogInterface;

import net.bridario.core.v2.ui.MapsActivity;

/**
 * Clase que implementa la interfaz
 * {@link android.content.DialogInterface.OnMultiChoiceClickListener}.
 * 
 * Regulariza la elección de los grupos a visualizar.
 *
 */
public final class GroupMultiChoiceListener implements DialogInterface.OnMultiChoiceClickListener {
	  final MapsActivity activity;

	  public GroupMultiChoiceListener(MapsActivity activity) {
	    this.activity = activity;
	  }

	  @Override
	  public void onClick(DialogInterface dialog, int which, boolean isChecked) {
		  	if (isChecked) {
				MapsActivity.getSelectedGroups(activity).add(which);
				activity.checkedGroups[which] = true;
				String group = activity.groupNames[which];
				
				for (StringRecord stringRecord: MapsActivity.getItems(activity)) {
					if (group.equals(stringRecord.code))
						MapsActivity.getFilteredItems(activity).add(stringRecord);
				}
			}
			else if (MapsActivity.getSelectedGroups(activity).contains(which)) {
				// The index is boxed, so the value itself is removed rather than the element at
				// that position.
				MapsActivity.getSelectedGroups(activity).remove(Integer.valueOf(which));
				activity.checkedGroups[which] = false;
				String group = activity.groupNames[which];
				
				for (StringRecord stringRecord: MapsActivity.getItems(activity)) {
					if (group.equals(stringRecord.code))
						MapsActivity.getFilteredItems(activity).remove(stringRecord);
				}
			}
	  }
	}
