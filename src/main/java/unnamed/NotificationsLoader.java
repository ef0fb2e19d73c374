/*
 * Background task that loads the gallery activity's notifications from the content provider using
 * the activity's filter, then rebuilds the gallery adapter on the UI thread. onPreExecute shows
 * the loading view, hides any error and empties the activity's list. doInBackground fills a
 * private list and returns a status code. onPostExecute swaps that list into the activity and
 * picks the view to show. The codes are -2 for no filter, -1 for a failed query, 0 for no rows and
 * 1 for at least one row.
 */
package unnamed;

import android.database.Cursor;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.AnimationUtils;

import java.util.ArrayList;
import java.util.Collections;

import net.bridario.core.v1.commons.model.Notification;
import net.bridario.core.v2.ui.NotificationsGalleryListActivity;
import net.bridario.packpr2752id4066.R;

public final class NotificationsLoader extends AsyncTask {
    final NotificationsGalleryListActivity activity;
    /**
     * Filled only on the background thread and handed to the activity only after the task
     * finishes.
     */
    private final ArrayList<Notification> loaded = new ArrayList<>();

    public NotificationsLoader(NotificationsGalleryListActivity notificationsGalleryListActivity) {
        this.activity = notificationsGalleryListActivity;
    }

    /**
     * The byte argument is ignored; this constructor only delegates to the single-argument one.
     */
    public NotificationsLoader(NotificationsGalleryListActivity notificationsGalleryListActivity, byte b) {
        this(notificationsGalleryListActivity);
    }

    @Override // android.os.AsyncTask
    protected final Object doInBackground(Object[] voidArr) {
        // Stays 0 when the provider returns a null cursor, which onPostExecute treats like an
        // empty result.
        Integer num = 0;
        // Column projection. Every name here is read back below through getColumnIndex, so the two
        // lists must match.
        String[] strArr = {"_id", "version", "id_category", "created_at", "start_date", "end_date", "cover_image", "title", "description", "dateCalendar", "is_new"};
        // Without a filter there is no selection to query, and -2 makes onPostExecute finish the
        // activity.
        if (NotificationsGalleryListActivity.getFilter(this.activity) == null) {
            return -2;
        }
        try {
            Cursor query = this.activity.getContentResolver().query(NotificationContract.CONTENT_URI, strArr, NotificationsGalleryListActivity.getFilter(this.activity).getSelection(), NotificationsGalleryListActivity.getFilter(this.activity).getSelectionArgs(), NotificationsGalleryListActivity.getFilter(this.activity).getSortOrder());
            if (query != null) {
                // a receiver and the sync result may both start a load: each one fills its own list
                num = query.getCount() > 0 ? 1 : 0;
                while (query.moveToNext()) {
                    Notification notification = new Notification();
                    notification.set_id(query.getString(query.getColumnIndex("_id")));
                    notification.setVersionCode(query.getInt(query.getColumnIndex("version")));
                    notification.setCategory(query.getInt(query.getColumnIndex("id_category")));
                    notification.setCreationDate(query.getLong(query.getColumnIndex("created_at")));
                    notification.setStartDate(query.getLong(query.getColumnIndex("start_date")));
                    notification.setEndDate(query.getLong(query.getColumnIndex("end_date")));
                    notification.setCoverImage(query.getString(query.getColumnIndex("cover_image")));
                    notification.setTitle(query.getString(query.getColumnIndex("title")));
                    notification.setDescription(query.getString(query.getColumnIndex("description")));
                    notification.setDateCalendar(query.getString(query.getColumnIndex("dateCalendar")));
                    // Any positive is_new value counts as new.
                    notification.isNew(query.getInt(query.getColumnIndex("is_new")) > 0);
                    this.loaded.add(notification);
                }
                query.close();
                // The rows end up in version-code order, replacing the provider's sortOrder, and
                // the comparator compares version codes as text.
                Collections.sort(this.loaded, new NotificationVersionComparator(this));
            }
            return num;
        } catch (Exception e) {
            // Any failure, including one from the cursor reads, is logged and reported as -1.
            FileLogger.logException(e);
            return -1;
        }
    }

    @Override
    protected final void onPreExecute() {
        NotificationsGalleryListActivity.getLoadingView(this.activity).setVisibility(View.VISIBLE);
        if (NotificationsGalleryListActivity.getErrorContainer(this.activity).getVisibility() == View.VISIBLE) {
            NotificationsGalleryListActivity.getErrorContainer(this.activity).setVisibility(View.GONE);
        }
        // The activity's list is created on first use or emptied, so the old items are gone while
        // loading runs.
        if (NotificationsGalleryListActivity.getNotifications(this.activity) == null) {
            NotificationsGalleryListActivity.setNotifications(this.activity, new ArrayList<>());
        } else {
            NotificationsGalleryListActivity.getNotifications(this.activity).clear();
        }
    }

    @Override
    protected final void onPostExecute(Object obj) {
        Integer num = (Integer) obj;
        // The loaded list becomes the activity's list for every code, including -1 and -2, before
        // the status is examined.
        NotificationsGalleryListActivity.setNotifications(this.activity, this.loaded);
        NotificationsGalleryListActivity.getLoadingView(this.activity).setVisibility(View.INVISIBLE);
        if (num.intValue() == -2) {
            this.activity.finish();
            return;
        }
        if (num.intValue() == -1) {
            NotificationsGalleryListActivity.getNoDataView(this.activity).setVisibility(View.GONE);
            NotificationsGalleryListActivity.getErrorContainer(this.activity).setVisibility(View.VISIBLE);
        } else if (num.intValue() == 0) {
            // An empty adapter is still installed, replacing the previous one, so the card
            // container shows no old items behind the no-data view.
            NotificationsGalleryListActivity.setContentHolder(this.activity, new PhotoGalleryAdapter(NotificationsGalleryListActivity.getContext(this.activity)));
            NotificationsGalleryListActivity.getCardContainer(this.activity).setAdapter(NotificationsGalleryListActivity.getContentHolder(this.activity));
            NotificationsGalleryListActivity.getContentHolder(this.activity).notifyDataSetChanged();
            NotificationsGalleryListActivity.getNoDataView(this.activity).setVisibility(View.VISIBLE);
        } else if (num.intValue() == 1) {
            if (NotificationsGalleryListActivity.getNoDataView(this.activity).getVisibility() == View.VISIBLE) {
                NotificationsGalleryListActivity.getNoDataView(this.activity).setVisibility(View.GONE);
            }
            if (NotificationsGalleryListActivity.getErrorContainer(this.activity).getVisibility() == View.VISIBLE) {
                NotificationsGalleryListActivity.getErrorContainer(this.activity).setVisibility(View.GONE);
            }
            AnimationUtils.loadAnimation(this.activity, android.R.anim.fade_in);
            NotificationsGalleryListActivity.setContentHolder(this.activity, new PhotoGalleryAdapter(NotificationsGalleryListActivity.getContext(this.activity)));
            for (int i = 0; i < NotificationsGalleryListActivity.getNotifications(this.activity).size(); i++) {
                // Each gallery item takes the notification's id and title, the image URL the
                // activity looks up by that id, and the actionbar_back drawable.
                NotificationsGalleryListActivity.getContentHolder(this.activity).addItem(new GalleryItem(((Notification) NotificationsGalleryListActivity.getNotifications(this.activity).get(i)).get_id(), ((Notification) NotificationsGalleryListActivity.getNotifications(this.activity).get(i)).getTitle(), NotificationsGalleryListActivity.queryImageUrl(this.activity, ((Notification) NotificationsGalleryListActivity.getNotifications(this.activity).get(i)).get_id()), NotificationsGalleryListActivity.getContext(this.activity).getResources().getDrawable(R.drawable.actionbar_back)));
            }
            NotificationsGalleryListActivity.getCardContainer(this.activity).setAdapter(NotificationsGalleryListActivity.getContentHolder(this.activity));
        }
        // The count label is updated for every code except -2, which returned early.
        NotificationsGalleryListActivity.updateCountLabel(this.activity);
    }
}
