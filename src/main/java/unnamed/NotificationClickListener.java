/*
 * Handles a tapped item looked up in the notifications helper adapter. It finds the item's
 * category through the config's name-to-index and index-to-category maps, sets two flags on the
 * fragment from the category type, then routes the tap. Gallery categories mark the item read and
 * open the tablet image gallery. Push or calendar categories with the loyalty flag open the
 * loyalty detail. Otherwise, tablets open the detail in place and phones start the configured
 * detail activity. The soft keyboard is hidden afterwards.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;

import java.util.ArrayList;

import net.bridario.core.v1.commons.model.Notification;
import net.bridario.core.v2.tablet.ImageGalleryTabletActivity;
import net.bridario.core.v2.tablet.fragments.NotificationsListTabletFragment;
import net.bridario.packpr2752id4066.R;

public final class NotificationClickListener implements AdapterView.OnItemClickListener {

    public NotificationClickListener(NotificationsListTabletFragment fragment2) {
        this.fragment = fragment2;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        Category messageCategory;
        // Position i indexes the helper adapter, not the main list adapter, so it must match the
        // helper's row order.
        Notification notification = NotificationsListTabletFragment.getNotificationsHelper(this.fragment).getItem(i);
        AppUtils.vibrate2(this.fragment.getActivity());
        // This is null when the category name is missing from the config map. Both flags then stay
        // false and routing falls to the tablet or phone branch.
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
            // The gallery flag is checked before the loyalty flag when routing below, so a gallery
            // category wins.
            if (messageCategory.type.equals("gallery")) {
                NotificationsListTabletFragment.setPendingFlag(this.fragment, Boolean.valueOf(true));
            } else {
                NotificationsListTabletFragment.setPendingFlag(this.fragment, Boolean.valueOf(false));
            }
        }
        if (NotificationsListTabletFragment.getPendingFlag(this.fragment)) {
            // Image URLs are loaded by notification id. The item is marked read even when no URL
            // list comes back, and in that case nothing opens.
            ArrayList<String> urls = NotificationsListTabletFragment.loadImageUrls(this.fragment, notification.get_id());
            notification.setContext(NotificationsListTabletFragment.getContext(this.fragment));
            notification.markAsRead();
            if (urls != null) {
                Intent intent = new Intent(NotificationsListTabletFragment.getContext(this.fragment), ImageGalleryTabletActivity.class);
                intent.putStringArrayListExtra("com.bridario.puublix2.extra.images_paths", urls);
                // The gallery opens at the first image.
                intent.putExtra("com.bridario.puublix2.extra.pos_image_selected", 0);
                NotificationsListTabletFragment.getContext(this.fragment).startActivity(intent);
                ((Activity) NotificationsListTabletFragment.getContext(this.fragment)).overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_close_exit);
            }
        } else if (NotificationsListTabletFragment.getLoadedFlag(this.fragment)) {
            NotificationsListTabletFragment.openFidelizacionDetail(this.fragment, notification);
        } else if (ConfigUtils.isTablet(this.fragment.getActivity())) {
            // On tablets the detail opens only when NavigationState.primaryCount is positive;
            // otherwise the tap has no further effect.
            if (NavigationState.primaryCount > 0) {
                NotificationsListTabletFragment.openNotificationDetail(this.fragment, notification);
            }
        } else {
            Intent intent2 = new Intent(this.fragment.getActivity(), ConfigUtils.getDetailNotificationActivity(this.fragment.getActivity()));
            // The whole notification goes into the intent as an extra for the detail activity.
            intent2.putExtra("com.bridario.puublix2.extra.notification", notification);
            this.fragment.startActivity(intent2);
        }
        ((InputMethodManager) this.fragment.getActivity().getSystemService("input_method")).hideSoftInputFromWindow(NotificationsListTabletFragment.getSearchText(this.fragment).getWindowToken(), 0);
    }

    final NotificationsListTabletFragment fragment;
}
