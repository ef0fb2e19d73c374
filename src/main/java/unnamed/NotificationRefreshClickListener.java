/*
 * Applies the same category routing as NotificationClickListener to taps on the main list. Here
 * the item is read from the notifications adapter, and gallery categories open the non-tablet
 * ImageGalleryActivity. After routing, if the fragment is still attached and its list exists, it
 * posts SortAndRefreshRunnable 500 ms later on the fragment's handler. That runnable re-sorts the
 * list and refreshes the rows and the count label.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import net.bridario.core.v1.commons.model.Notification;
import net.bridario.core.v1.commons.ui.ImageGalleryActivity;
import net.bridario.core.v2.tablet.fragments.NotificationsListTabletFragment;
import net.bridario.packpr2752id4066.R;

public final class NotificationRefreshClickListener implements AdapterView.OnItemClickListener {

    public NotificationRefreshClickListener(NotificationsListTabletFragment fragment2) {
        this.fragment = fragment2;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        Category messageCategory;
        // Position i indexes the main notifications adapter, which wraps the fragment's
        // notification list.
        Notification notification = (Notification) NotificationsListTabletFragment.getNotificationsAdapter(this.fragment).getItem(i);
        AppUtils.vibrate2(this.fragment.getActivity());
        // This is null when the category name is not in the config; both flags then stay false.
        Integer categoryIdxFromName = ConfigUtils.getConfig(this.fragment.getActivity()).categoryIndexByName.get(notification.getCategory());
        // Both flags start cleared on each click and are set only when the category resolves.
        NotificationsListTabletFragment.setLoadedFlag(this.fragment, Boolean.valueOf(false));
        NotificationsListTabletFragment.setPendingFlag(this.fragment, Boolean.valueOf(false));
        if (!(categoryIdxFromName == null || (messageCategory = ConfigUtils.getConfig(this.fragment.getActivity()).categoriesByIndex.get(categoryIdxFromName.intValue())) == null)) {
            if (messageCategory.type.equals("push")) {
                // Only push and calendar categories update the loyalty flag; other types leave it
                // cleared.
                NotificationsListTabletFragment.setLoadedFlag(this.fragment, (Boolean) messageCategory.extraData.get("loyalty"));
            } else if (messageCategory.type.equals("calendar")) {
                NotificationsListTabletFragment.setLoadedFlag(this.fragment, (Boolean) messageCategory.extraData.get("loyalty"));
            }
            // The gallery flag is tested before the loyalty flag below, so gallery routing takes
            // precedence.
            if (messageCategory.type.equals("gallery")) {
                NotificationsListTabletFragment.setPendingFlag(this.fragment, Boolean.valueOf(true));
            } else {
                NotificationsListTabletFragment.setPendingFlag(this.fragment, Boolean.valueOf(false));
            }
        }
        if (NotificationsListTabletFragment.getPendingFlag(this.fragment)) {
            // The item is marked read whenever this branch runs, even if the URL list is null and
            // no gallery opens.
            ArrayList<String> urls = NotificationsListTabletFragment.loadImageUrls(this.fragment, notification.get_id());
            notification.setContext(NotificationsListTabletFragment.getContext(this.fragment));
            notification.markAsRead();
            if (urls != null) {
                // Opens ImageGalleryActivity here, not the tablet gallery that
                // NotificationClickListener uses.
                Intent intent = new Intent(NotificationsListTabletFragment.getContext(this.fragment), ImageGalleryActivity.class);
                intent.putStringArrayListExtra("com.bridario.puublix2.extra.images_paths", urls);
                intent.putExtra("com.bridario.puublix2.extra.pos_image_selected", 0);
                NotificationsListTabletFragment.getContext(this.fragment).startActivity(intent);
                ((Activity) NotificationsListTabletFragment.getContext(this.fragment)).overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_close_exit);
            }
        } else if (NotificationsListTabletFragment.getLoadedFlag(this.fragment)) {
            NotificationsListTabletFragment.openFidelizacionDetail(this.fragment, notification);
        } else if (ConfigUtils.isTablet(this.fragment.getActivity())) {
            // The tablet detail opens only when NavigationState.primaryCount is above zero.
            if (NavigationState.primaryCount > 0) {
                NotificationsListTabletFragment.openNotificationDetail(this.fragment, notification);
            }
        } else {
            Intent intent2 = new Intent(this.fragment.getActivity(), ConfigUtils.getDetailNotificationActivity(this.fragment.getActivity()));
            intent2.putExtra("com.bridario.puublix2.extra.notification", notification);
            this.fragment.startActivity(intent2);
        }
        // The sort is scheduled only while the fragment is attached and has a notification list.
        if (this.fragment.isAdded()) {
            if (NotificationsListTabletFragment.getNotifications(this.fragment) != null) {
                // Runs half a second later on the fragment's handler. The runnable reaches the
                // fragment through this listener's fragment field.
                NotificationsListTabletFragment.getHandler(this.fragment).postDelayed(new SortAndRefreshRunnable(this), 500L);
            }
        }
    }

    /**
     * Package-visible so that SortAndRefreshRunnable can read it.
     */
    final NotificationsListTabletFragment fragment;
}
