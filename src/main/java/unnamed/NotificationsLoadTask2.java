/*
 * Loads the notifications that match the list fragment's filter from a content provider and shows
 * them in the fragment's two list views. onPreExecute hides the list, shows the loading view and
 * empties the fragment's notification list. doInBackground fills a private list from the cursor
 * and returns a status code, and onPostExecute hands that list to the fragment and chooses the
 * screen state from the code. The fragment's list, adapters, views and selected position are all
 * reached through its static accessors, so its views must exist when the task starts.
 */
package unnamed;

import android.database.Cursor;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.util.ArrayList;
import java.util.Collections;

import net.bridario.core.v1.commons.model.Notification;
import net.bridario.core.v2.tablet.fragments.NotificationsListTabletFragment;

public final class NotificationsLoadTask2 extends AsyncTask {
    final NotificationsListTabletFragment fragment;
    /**
     * Filled only on the worker thread, then handed to the fragment in onPostExecute to replace
     * the list cleared in onPreExecute; AsyncTask lets each instance run only once.
     */
    private final ArrayList<Notification> loaded = new ArrayList<>();

    @Override
    protected final void onPostExecute(Object obj) {
        int intValue = ((Integer) obj).intValue();
        // The list is handed over before the code is checked, so after an error the fragment holds
        // whatever rows were read before the failure.
        NotificationsListTabletFragment.setNotifications(fragment, this.loaded);
        NotificationsListTabletFragment.getLoadingView(fragment).setVisibility(View.INVISIBLE);
        // -2 means no filter was set, and the hosting activity is closed.
        if (intValue == -2) {
            fragment.getActivity().finish();
        } else if (intValue == -1) {
            NotificationsListTabletFragment.getEmptyView(fragment).setVisibility(View.GONE);
            NotificationsListTabletFragment.getErrorView(fragment).setVisibility(View.VISIBLE);
        } else if (intValue == 0) {
            NotificationsListTabletFragment.getEmptyView(fragment).setVisibility(View.VISIBLE);
        } else if (intValue == 1) {
            // Clearing the adapter first makes the check below build fresh adapters around the
            // list that was just handed over.
            NotificationsListTabletFragment.setListAdapter(fragment, (NotificationAdapter4) null);
            if (fragment.isAdded()) {
                if (NotificationsListTabletFragment.getListAdapter(fragment) == null) {
                    // Adapters are created only for a non-empty list; code 1 comes from a cursor
                    // with rows, so this normally holds.
                    if (NotificationsListTabletFragment.getNotifications(fragment).size() > 0) {
                        NotificationsListTabletFragment.setListAdapter(fragment, new NotificationAdapter4(fragment.getActivity(), NotificationsListTabletFragment.getAdapterConfig(fragment), NotificationsListTabletFragment.getNotifications(fragment)));
                        // The secondary list view gets its own adapter over the same list object,
                        // so both views show the same notifications.
                        NotificationsListTabletFragment.setSecondaryAdapter(fragment, new NotificationAdapter(fragment.getActivity(), NotificationsListTabletFragment.getNotifications(fragment)));
                        NotificationsListTabletFragment.getListView(fragment).setAdapter(NotificationsListTabletFragment.getListAdapter(fragment));
                        NotificationsListTabletFragment.getSecondaryListView(fragment).setAdapter(NotificationsListTabletFragment.getSecondaryAdapter(fragment));
                    }
                } else {
                    NotificationsListTabletFragment.getListAdapter(fragment).notifyDataSetChanged();
                }
                if (NotificationsListTabletFragment.getEmptyView(fragment).getVisibility() == View.VISIBLE) {
                    NotificationsListTabletFragment.getEmptyView(fragment).setVisibility(View.GONE);
                }
                if (NotificationsListTabletFragment.getErrorView(fragment).getVisibility() == View.VISIBLE) {
                    NotificationsListTabletFragment.getErrorView(fragment).setVisibility(View.GONE);
                }
                Animation loadAnimation = AnimationUtils.loadAnimation(fragment.getActivity(), android.R.anim.fade_in);
                NotificationsListTabletFragment.getListView(fragment).startAnimation(loadAnimation);
                NotificationsListTabletFragment.getListView(fragment).setVisibility(View.VISIBLE);
                // Restores the fragment's saved selection once the list is visible again.
                NotificationsListTabletFragment.getListView(fragment).setSelection(NotificationsListTabletFragment.getSelectedPosition(fragment));
            }
            if (fragment.isAdded()) {
                NotificationsListTabletFragment.onNotificationsLoaded(fragment);
            }
        }
    }

    @Override
    protected final void onPreExecute() {
        // Runs on the UI thread before loading starts, so the list is hidden and the spinner shown
        // while the query runs.
        NotificationsListTabletFragment.getListView(fragment).setVisibility(View.GONE);
        NotificationsListTabletFragment.getLoadingView(fragment).setVisibility(View.VISIBLE);
        if (NotificationsListTabletFragment.getErrorView(fragment).getVisibility() == View.VISIBLE) {
            NotificationsListTabletFragment.getErrorView(fragment).setVisibility(View.GONE);
        }
        // The existing list is cleared in place, so any adapter still bound to it shows no rows
        // until onPostExecute supplies the new list.
        if (NotificationsListTabletFragment.getNotifications(fragment) == null) {
            NotificationsListTabletFragment.setNotifications(fragment, new ArrayList());
        } else {
            NotificationsListTabletFragment.getNotifications(fragment).clear();
        }
    }

    private NotificationsLoadTask2(NotificationsListTabletFragment notificationsListTabletFragment) {
        this.fragment = notificationsListTabletFragment;
    }

    /**
     * The byte argument is ignored; this is the public entry to the private constructor.
     */
    public NotificationsLoadTask2(NotificationsListTabletFragment notificationsListTabletFragment, byte b) {
        this(notificationsListTabletFragment);
    }

    @Override
    protected final Object doInBackground(Object[] objArr) {
        return loadNotifications();
    }

    // Returns -2 without a filter, -1 on error, 0 when nothing was found and 1 when notifications were loaded
    private Integer loadNotifications() {
        Integer.valueOf(0);
        if (NotificationsListTabletFragment.getFilter(fragment) == null) {
            return -2;
        }
        try {
            // Columns are later read by name, so projection order does not matter; the SQL order
            // by start_date then _id is replaced by the Collections.sort below.
            Cursor query = fragment.getActivity().getContentResolver().query(NotificationContract.CONTENT_URI, new String[]{"_id", "version", "id_category", "created_at", "start_date", "end_date", "cover_image", "title", "description", "dateCalendar", "is_new"}, NotificationsListTabletFragment.getFilter(fragment).getSelection(), NotificationsListTabletFragment.getFilter(fragment).getSelectionArgs(), "start_date, _id asc");
            // A null cursor is treated as an empty result (code 0), not as an error.
            if (query == null) {
                return Integer.valueOf(0);
            }
            // The code is fixed from the row count before iterating: 3 rows give 1, 0 rows give 0.
            Integer valueOf = Integer.valueOf(query.getCount() > 0 ? 1 : 0);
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
                // is_new is stored as an integer; any value above 0 counts as new.
                notification.isNew(query.getInt(query.getColumnIndex("is_new")) > 0);
                this.loaded.add(notification);
            }
            query.close();
            Collections.sort(this.loaded);
            return valueOf;
        } catch (Exception e) {
            FileLogger.logException(e);
            return -1;
        }
    }
}
