/*
 * Runnable that flips the fragment's edit-mode flag and animates the edit controls to match. It
 * passes false as the last animation argument, where the search toggles pass true.
 */
package unnamed;

import net.bridario.core.v2.tablet.fragments.NotificationsListTabletFragment;

public final class RefreshListRunnable implements Runnable {
    @Override
    public final void run() {
        NotificationsListTabletFragment.animateViewOf(this.fragment, NotificationsListTabletFragment.getEditControls(this.fragment), NotificationsListTabletFragment.setEditMode(this.fragment, !NotificationsListTabletFragment.isEditing(this.fragment)), false);
    }

    final NotificationsListTabletFragment fragment;

    public RefreshListRunnable(NotificationsListTabletFragment notificationsListFragment) {
        this.fragment = notificationsListFragment;
    }
}
