/*
 * Maps an item-selection code to an action on the notifications fragment: 1 starts a sync, 2 opens
 * and focuses search, 3 enters selection mode. Code 2 shows a no-data message when the list exists
 * but is empty. Code 3 shows that message when the list is null or empty. Any other code does
 * nothing.
 */
package unnamed;

import net.bridario.core.v2.tablet.fragments.NotificationsListTabletFragment;
import net.bridario.packpr2752id4066.R;

public final class ModeChangeListener implements ItemSelectListener {

    public ModeChangeListener(NotificationsListTabletFragment fragment2) {
        this.fragment = fragment2;
    }

    @Override
    public final void onItemSelected(int mode) {
        if (mode == 1) {
            NotificationsListTabletFragment.triggerSync(this.fragment);
        } else if (mode == 2) {
            if (NotificationsListTabletFragment.getNotifications(this.fragment) != null && NotificationsListTabletFragment.getNotifications(this.fragment).size() == 0) {
                this.fragment.showMessage(R.string.no_data_2);
            } else {
                // Search is opened only if it is closed, so selecting code 2 again just refocuses
                // the field.
                if (!NotificationsListTabletFragment.isSearching(this.fragment)) {
                    NotificationsListTabletFragment.animateViewOf(this.fragment, NotificationsListTabletFragment.getSearchContainer(this.fragment), NotificationsListTabletFragment.setSearching(this.fragment, !NotificationsListTabletFragment.isSearching(this.fragment)), true);
                }
                NotificationsListTabletFragment.getSearchText(this.fragment).requestFocus();
            }
        } else if (mode == 3) {
            if (NotificationsListTabletFragment.getNotifications(this.fragment) != null && NotificationsListTabletFragment.getNotifications(this.fragment).size() != 0) {
                // If edit mode is already on, nothing is toggled or restarted.
                if (!NotificationsListTabletFragment.isEditing(this.fragment)) {
                    NotificationsListTabletFragment.triggerToggleEdit(this.fragment);
                    NotificationsListTabletFragment.getNotificationsAdapter(this.fragment).startSelectionMode();
                    // Redraws the rows so they reflect the selection mode just started.
                    NotificationsListTabletFragment.getNotificationsAdapter(this.fragment).notifyDataSetChanged();
                }
            } else {
                this.fragment.showMessage(R.string.no_data_2);
            }
        }
    }

    final NotificationsListTabletFragment fragment;
}
