/*
 * Runs a bulk delete of the fragment's selected notifications as an AsyncTask. onPreExecute opens
 * dialog 2. doInBackground walks the fragment's notification list, calls delete on each selected
 * item and collects those items. onPostExecute then takes the same items out of that list on the
 * UI thread, closes the dialog, leaves search mode and rebuilds the list and search adapters. All
 * shared state lives in the fragment and is reached through its static accessors, so the task must
 * be built with the fragment it changes.
 */
package unnamed;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import java.util.ArrayList;

import net.bridario.core.v1.commons.model.Notification;
import net.bridario.core.v2.tablet.fragments.NotificationsListTabletFragment;
import net.bridario.packpr2752id4066.R;

/**
 * Deletes the selected notifications on a worker thread and returns them. Afterwards it closes
 * search, rebuilds the adapters and reports the count.
 */
public final class DeleteSelectedTask extends AsyncTask {
    /**
     * The byte argument is ignored. This constructor only gives outside code access to the private
     * one.
     */
    public DeleteSelectedTask(NotificationsListTabletFragment fragment2, byte b) {
        this(fragment2);
    }

    @Override
    protected final Object doInBackground(Object[] objArr) {
        ArrayList<Notification> deletedList = new ArrayList<>();
        // The size is read again on each pass. This loop does not change the list, so the indices
        // stay stable while it runs.
        for (int i = 0; i < NotificationsListTabletFragment.getNotifications(this.fragment).size(); i++) {
            Notification data = (Notification) NotificationsListTabletFragment.getNotifications(this.fragment).get(i);
            if (data.isSelected()) {
                // Each item gets the fragment's current activity as its context right before
                // delete is called on it.
                data.setContext(this.fragment.getActivity());
                data.delete();
                deletedList.add(data);
            }
        }
        // Removal from the fragment's own list happens on the UI thread in onPostExecute.
        return deletedList;
    }

    private DeleteSelectedTask(NotificationsListTabletFragment notificationsListFragment) {
        this.fragment = notificationsListFragment;
    }

    @Override
    protected final void onPreExecute() {
        // Uses dialog id 2, the same id that onPostExecute later removes.
        this.fragment.getActivity().showDialog(2);
    }

    @Override
    protected final void onPostExecute(Object obj) {
        String delConfirm;
        @SuppressWarnings("unchecked")
        ArrayList<Notification> deletedList = (ArrayList<Notification>) obj;
        // removeAll matches items by equals. The deleted items are the same instances taken from
        // this list, so each of them is removed.
        NotificationsListTabletFragment.getNotifications(this.fragment).removeAll(deletedList);
        // The count is taken here, before the adapters are rebuilt, and used later for the plural
        // toast text.
        Integer deleted = Integer.valueOf(deletedList.size());
        // The dialog is removed only when the fragment's progress dialog exists and is showing.
        if (!(NotificationsListTabletFragment.getProgressDialog(this.fragment) == null || !NotificationsListTabletFragment.getProgressDialog(this.fragment).isShowing())) {
            this.fragment.getActivity().removeDialog(2);
        }
        if (NotificationsListTabletFragment.isSearching(this.fragment)) {
            NotificationsListTabletFragment.getSearchText(this.fragment).setText("");
            // The help text is shown again unless the configured view mode is 3.
            if (ConfigUtils.getConfig(this.fragment.getActivity()).viewMode != 3) {
                NotificationsListTabletFragment.getHelpText(this.fragment).setVisibility(View.VISIBLE);
            }
            // setSearching gets the negation of the current flag, which flips searching off. Its
            // result goes to animateViewOf together with the search container.
            NotificationsListTabletFragment.animateViewOf(this.fragment, NotificationsListTabletFragment.getSearchContainer(this.fragment), NotificationsListTabletFragment.setSearching(this.fragment, !NotificationsListTabletFragment.isSearching(this.fragment)), true);
        }
        // Nothing is rebuilt when the fragment is detached. In that case
        // edit mode is not toggled off, the count label is not updated and no toast appears.
        if (this.fragment.isAdded()) {
            NotificationsListTabletFragment notificationsListFragment = this.fragment;
            // The new adapters wrap the list, which already has the deleted items removed, so
            // those rows disappear. The list adapter also gets the fragment's scroll listener.
            NotificationsListTabletFragment.setNotificationsAdapter(notificationsListFragment, new NotificationAdapter4(notificationsListFragment.getActivity(), NotificationsListTabletFragment.getScrollListener(this.fragment), NotificationsListTabletFragment.getNotifications(this.fragment)));
            NotificationsListTabletFragment notificationsListFragment2 = this.fragment;
            NotificationsListTabletFragment.setNotificationsHelper(notificationsListFragment2, new NotificationAdapter(notificationsListFragment2.getActivity(), NotificationsListTabletFragment.getNotifications(this.fragment)));
            NotificationsListTabletFragment.getNotificationsList(this.fragment).setAdapter(NotificationsListTabletFragment.getNotificationsAdapter(this.fragment));
            // Scrolls back to the position that the scroll listener last saved when scrolling
            // stopped.
            NotificationsListTabletFragment.getNotificationsList(this.fragment).setSelection(NotificationsListTabletFragment.getListPosition(this.fragment));
            NotificationsListTabletFragment.getSearchText(this.fragment).setAdapter(NotificationsListTabletFragment.getNotificationsHelper(this.fragment));
            NotificationsListTabletFragment.triggerToggleEdit(this.fragment);
            NotificationsListTabletFragment.updateCountLabel(this.fragment);
            // The plural form is chosen by count, e.g. 1 gives the singular text and 3 the plural.
            delConfirm = this.fragment.getResources().getQuantityString(R.plurals.deletedNotifications, deleted.intValue(), new Object[]{Integer.valueOf(deleted.intValue())});
            Toast.makeText(this.fragment.getActivity(), delConfirm, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The fragment whose notification list, views and adapters this task reads and replaces.
     */
    final NotificationsListTabletFragment fragment;
}
