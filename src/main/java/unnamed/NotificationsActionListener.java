/*
 * Dispatches numbered toolbar actions on the notifications screen: 1 runs the activity's first
 * action, 2 opens and focuses the search bar, and 3 enters selection mode. Actions 2 and 3 show
 * the no_data_2 message when there is nothing to act on.
 */
package unnamed;

import net.bridario.core.v2.ui.NotificationsListActivity;
import net.bridario.packpr2752id4066.R;

public final class NotificationsActionListener implements
		ItemSelectListener {

	final NotificationsListActivity activity;

	public NotificationsActionListener(NotificationsListActivity activity2) {
		this.activity = activity2;
	}

	@Override
	public final void onItemSelected(final int actionType) {
		if (actionType == 1) {
			NotificationsListActivity.performFirstAction(this.activity);
		} else if (actionType == 2) {
			// Search is blocked only by a list that exists and is empty; a null list still lets
			// search open.
			if ((NotificationsListActivity.getNotifications(this.activity) != null)
					&& (NotificationsListActivity.getNotifications(this.activity).size() == 0)) {
				this.activity.showMessage(R.string.no_data_2);
			} else {
				// The search bar is animated in only when it is hidden, but the field gets focus
				// in both cases.
				if (!NotificationsListActivity.isSearchVisible(this.activity)) {
					NotificationsListActivity.animateView(this.activity,
							NotificationsListActivity.getSearchBar(this.activity),
							NotificationsListActivity.getSearchBarAnimation(this.activity,
									!NotificationsListActivity.isSearchVisible(this.activity)), true);
				}
				NotificationsListActivity.getSearchField(this.activity).requestFocus();
			}
		} else if (actionType == 3) {
			// Unlike the search check, selection mode needs a non-null and non-empty list, so a
			// null list also shows the message.
			if ((NotificationsListActivity.getNotifications(this.activity) != null)
					&& (NotificationsListActivity.getNotifications(this.activity).size() != 0)) {
				// When selection mode is already on, nothing happens, so a repeated tap does not
				// toggle it off.
				if (!NotificationsListActivity.isSelectionMode(this.activity)) {
					NotificationsListActivity.toggleSelectionMode(this.activity);
					NotificationsListActivity.getListAdapter(this.activity).enterSelectionMode();
					NotificationsListActivity.getListAdapter(this.activity).notifyDataSetChanged();
				}
			} else {
				this.activity.showMessage(R.string.no_data_2);
			}
		}
	}
}
