/*
 * Deletes the notifications the user has marked as selected, then rebuilds the list screen around
 * the ones that remain. onPreExecute shows dialog 2. doInBackground calls delete() on each
 * selected item and collects it. onPostExecute removes those items from the activity's shared
 * list, closes the dialog, resets search, rebuilds both adapters, flips selection mode and shows
 * the count. The shared list is only read on the worker thread and is changed afterwards on the UI
 * thread.
 */
package unnamed;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

import net.bridario.core.v1.commons.model.Notification;
import net.bridario.core.v2.ui.NotificationsListActivity;
import net.bridario.packpr2752id4066.R;

public final class DeleteNotificationsTask extends
		AsyncTask<Object, Object, Object> {

    final NotificationsListActivity activity;

	public DeleteNotificationsTask(NotificationsListActivity activity2) {
		this.activity = activity2;
	}

	/**
	 * The byte argument is ignored; this constructor acts the same as the single-argument one.
	 */
	public DeleteNotificationsTask(NotificationsListActivity activity2, byte unused) {
		this(activity2);
	}

	@Override
	protected final Object doInBackground(final Object[] arg0) {
		final ArrayList<Notification> itemsToRemove = new ArrayList<Notification>();
		// Nothing is removed inside this loop, so the indices stay stable while it walks the
		// activity's list.
		for (int i = 0; i < NotificationsListActivity.getNotifications(this.activity).size(); i++) {
			final Notification tempNot = NotificationsListActivity.getNotifications(this.activity)
					.get(i);
			if (tempNot.isSelected()) {
				// Each selected item gets the activity as its context before delete() is called on
				// it.
				tempNot.setContext(this.activity);
				tempNot.delete();
				itemsToRemove.add(tempNot);
			}
		}
		// Returns the deleted objects rather than a count, so onPostExecute can remove exactly
		// these from the shared list.
		return itemsToRemove;
	}

	@Override
	protected final void onPostExecute(final Object result) {
		@SuppressWarnings("unchecked")
		final ArrayList<Notification> itemsToRemove = (ArrayList<Notification>) result;
		final Integer numDeleted = itemsToRemove.size();
		NotificationsListActivity.getNotifications(this.activity).removeAll(itemsToRemove);

		// Dialog 2 is the one opened in onPreExecute; it is removed only if it exists and is still
		// showing.
		if ((NotificationsListActivity.getProgressDialog(this.activity) != null)
				&& NotificationsListActivity.getProgressDialog(this.activity).isShowing()) {
			this.activity.removeDialog(2);
		}
		// When search is open, the query text is cleared and the search bar is animated. The
		// animation is chosen with the inverse of the current visibility flag. The title bar comes
		// back unless templateType is 3.
		if (NotificationsListActivity.isSearchVisible(this.activity)) {
			NotificationsListActivity.getSearchField(this.activity).setText("");
			if (ConfigUtils.getConfig(this.activity).templateType != 3) {
				NotificationsListActivity.getTitleBar(this.activity).setVisibility(View.VISIBLE);
			}
			NotificationsListActivity.animateView(this.activity,
                    NotificationsListActivity.getSearchBar(this.activity),
                    NotificationsListActivity.getSearchBarAnimation(this.activity,
					!NotificationsListActivity.isSearchVisible(this.activity)), true);
		}
		// Fresh list and search adapters are built over the trimmed list and attached again,
		// instead of notifying the old adapters.
		NotificationsListActivity.setListAdapter(
                        this.activity,
				new NotificationListAdapter(this.activity, NotificationsListActivity.getAdapterHelper(this.activity),
						NotificationsListActivity.getNotifications(this.activity)));
		NotificationsListActivity.setSearchAdapter(this.activity,
                                new NotificationAdapter(this.activity, NotificationsListActivity
						.getNotifications(this.activity)));
		NotificationsListActivity.getNotificationsList(this.activity).setAdapter(
                NotificationsListActivity.getListAdapter(this.activity));
		NotificationsListActivity.getNotificationsList(this.activity).setSelection(
                NotificationsListActivity.getSelectedPosition(this.activity));
		NotificationsListActivity.getSearchField(this.activity).setAdapter(NotificationsListActivity.getSearchAdapter(this.activity));
		// Flips selection mode, ending the mode in which the items were picked, before the views
		// are refreshed.
		NotificationsListActivity.toggleSelectionMode(this.activity);
		NotificationsListActivity.refreshViews(this.activity);

		// The plural form follows the count. For example, 1 picks the singular
		// deletedNotifications text and 3 picks the plural one, with the number filled in as the
		// format argument.
		String notificationsDeleted = this.activity.getResources()
				.getQuantityString(R.plurals.deletedNotifications, numDeleted,
						numDeleted);

		Toast.makeText(this.activity, notificationsDeleted,
				Toast.LENGTH_SHORT).show();
	}

	@Override
	protected final void onPreExecute() {
		// Dialog 2 stays up during the background deletion and is removed by id in onPostExecute.
		this.activity.showDialog(2);
	}

}
