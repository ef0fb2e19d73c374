/*
 * Handles taps on the main notification list. It reads the tapped notification's category from the
 * app config to set the activity's loyalty and gallery flags. Based on those flags it then opens
 * an image gallery, a loyalty detail screen or a plain notification detail screen. After the
 * screen is started it posts a SortNotificationsRunnable 500 ms later, which re-sorts the list and
 * refreshes the adapter. The flags live on the activity, so they carry over from earlier taps when
 * a category can't be resolved.
 */
package unnamed;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import java.util.ArrayList;

import net.bridario.core.v1.commons.model.Notification;
import net.bridario.core.v1.commons.ui.ImageGalleryActivity;
import net.bridario.core.v2.ui.NotificationsListActivity;
import net.bridario.packpr2752id4066.R;

public final class NotificationsClickListener implements AdapterView.OnItemClickListener {
    final NotificationsListActivity activity;

    public NotificationsClickListener(NotificationsListActivity notificationsListActivity) {
        this.activity = notificationsListActivity;
    }

    @Override  // android.widget.AdapterView.OnItemClickListener
    public final void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        Integer num;
        Category categoryItem;
        Notification notification = (Notification) NotificationsListActivity.getAdapter(this.activity).getItem(i);
        AppUtils.vibrate2(this.activity);
        // The category lookup takes two steps: categoryIndexes maps the notification's category to
        // a position in categories. If either step yields null, neither flag is touched and the
        // previous tap's values decide the branch below.
        if (!((num = ConfigUtils.getConfig(this.activity.getApplicationContext()).categoryIndexes.get(notification.getCategory())) == null || (categoryItem = ConfigUtils.getConfig(this.activity.getApplicationContext()).categories.get(num.intValue())) == null)) {
            if (categoryItem.type.equals("push")) {
                // For push and calendar categories, the loyalty flag comes from the category's
                // extraData entry under loyalty.
                NotificationsListActivity.setLoyalty(this.activity, (Boolean) categoryItem.extraData.get("loyalty"));
            } else if (categoryItem.type.equals("calendar")) {
                NotificationsListActivity.setLoyalty(this.activity, (Boolean) categoryItem.extraData.get("loyalty"));
            } else {
                // Every other category type clears the loyalty flag.
                NotificationsListActivity.setLoyalty(this.activity, false);
            }
            if (categoryItem.type.equals("gallery")) {
                NotificationsListActivity.setGallery(this.activity, true);
            } else {
                NotificationsListActivity.setGallery(this.activity, false);
            }
        }
        // Gallery takes priority over loyalty: a gallery category opens the image viewer whatever
        // the loyalty flag holds.
        if (NotificationsListActivity.isGallery(this.activity)) {
            ArrayList imagePaths = NotificationsListActivity.getImagePaths(this.activity, notification.get_id());
            notification.setContext(NotificationsListActivity.getContext(this.activity));
            // The notification is marked read even when it has no image paths and nothing is
            // opened.
            notification.markAsRead();
            if (imagePaths != null) {
                Intent intent = new Intent(NotificationsListActivity.getContext(this.activity), ImageGalleryActivity.class);
                intent.putStringArrayListExtra("com.bridario.puublix2.extra.images_paths", imagePaths);
                // The viewer starts at the first image, index 0.
                intent.putExtra("com.bridario.puublix2.extra.pos_image_selected", 0);
                NotificationsListActivity.getContext(this.activity).startActivity(intent);
                ((Activity) NotificationsListActivity.getContext(this.activity)).overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_close_exit);
            }
        } else if (NotificationsListActivity.isLoyalty(this.activity)) {
            Intent intent2 = new Intent(this.activity, ConfigUtils.getDetailFidelizacionActivity(this.activity));
            // putExtra only accepts the notification because Notification is Parcelable or
            // Serializable.
            intent2.putExtra("com.bridario.puublix2.extra.notification", notification);
            this.activity.startActivity(intent2);
            this.activity.overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_close_exit);
        } else {
            Intent intent3 = new Intent(this.activity, ConfigUtils.getDetailNotificationActivity(this.activity));
            intent3.putExtra("com.bridario.puublix2.extra.notification", notification);
            this.activity.startActivity(intent3);
            this.activity.overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_close_exit);
        }
        // This runs 500 ms later on the activity's handler, after the next screen has already been
        // started.
        NotificationsListActivity.getHandler(this.activity).postDelayed(new SortNotificationsRunnable(this), 500L);
    }
}
