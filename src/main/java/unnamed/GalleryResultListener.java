/*
 * Item-selection callback for the gallery notification list: selecting item 1 starts a fresh
 * NotificationsLoader for the activity, and any other index does nothing.
 */
package unnamed;

import net.bridario.core.v2.ui.NotificationsGalleryListActivity;

public final class GalleryResultListener implements ItemSelectListener {
    final NotificationsGalleryListActivity activity;

    public GalleryResultListener(NotificationsGalleryListActivity notificationsGalleryListActivity) {
        this.activity = notificationsGalleryListActivity;
    }

    @Override
    public final void onItemSelected(int i) {
        if (i == 1) {
            new NotificationsLoader(this.activity, (byte) 0).execute(new Void[0]);
        }
    }
}
