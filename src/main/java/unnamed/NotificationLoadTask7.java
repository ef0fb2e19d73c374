/*
 * Loads notifications from the NotificationContract provider in the background, using the
 * selection, arguments and sort order from the fragment's notification filter. loadNotifications
 * fills this task's own list and returns a status code. onPostExecute hands the list to the
 * fragment, then uses the code to set the progress, empty and error views and to rebuild the
 * gallery. onPreExecute runs first on the UI thread: it shows the progress bar, hides the error
 * view and empties the fragment's current list. The fragment's list reference, which both methods
 * touch, is the state shared with earlier loads.
 */
package unnamed;

import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.AnimationUtils;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;

import net.bridario.core.v1.commons.model.Notification;
import net.bridario.core.v2.tablet.fragments.GalleryTabletFragment;

/**
 * AsyncTask that loads the fragment's notifications from NotificationContract off the UI thread,
 * sorts them, and sets the progress, empty and error views from the returned code.
 */
public final class NotificationLoadTask7 extends AsyncTask {
    final GalleryTabletFragment fragment;
    /**
     * Filled only on the background thread and read only in onPostExecute, after doInBackground
     * returns. Each task instance has its own list.
     */
    private final ArrayList<Notification> loaded = new ArrayList<>();
    private NotificationLoadTask7(GalleryTabletFragment galleryTabletFragment) {
        fragment = galleryTabletFragment;
    }

    /**
     * The byte argument is ignored; it only selects this public constructor over the private one.
     */
    public NotificationLoadTask7(GalleryTabletFragment galleryTabletFragment, byte b) {
        this(galleryTabletFragment);
    }

    // Returns -2 without query parameters, -1 on error, 0 when nothing was found and 1 when notifications were loaded
    private Integer loadNotifications() {
        // b and b2 act as the codes 0 (nothing found) and 1 (rows found) returned below.
        byte b = 0;
        Integer integer = Integer.valueOf(b);
        byte b2 = 1;
        String projection = "_id";
        String projection2 = "version";
        String projection3 = "id_category";
        String projection4 = "created_at";
        String projection5 = "start_date";
        String projection6 = "end_date";
        String projection7 = "cover_image";
        String projection8 = "title";
        String projection9 = "description";
        String projection10 = "dateCalendar";
        String projection11 = "is_new";
        // The order of the columns does not matter, because each value is later looked up by
        // column name.
        String[] projection12 = new String[] { projection, projection2, projection3, projection4, projection5, projection6, projection7, projection8, projection9, projection10, projection11 };
        // With no filter, no query runs, and onPostExecute returns early for -2.
        if(GalleryTabletFragment.getNotificationFilter(fragment) == null) {
            Integer valueOf2 = Integer.valueOf(-2);
            return valueOf2;
        } else {
            byte b3;
            try {
                // A detached fragment has no activity, so the NullPointerException here is caught
                // below and becomes -1.
                ContentResolver contentResolver = fragment.getActivity().getContentResolver();
                Uri contentUri = NotificationContract.CONTENT_URI;
                String selection = GalleryTabletFragment.getNotificationFilter(fragment).getSelection();
                String[] selectionArgs = GalleryTabletFragment.getNotificationFilter(fragment).getSelectionArgs();
                String orderBy = GalleryTabletFragment.getNotificationFilter(fragment).getSortOrder();
                Cursor cursor = contentResolver.query(contentUri, projection12, selection, selectionArgs, orderBy);
                if(cursor != null) {
                    String columnName = "_id";
                    // The labelled blocks only choose the code: a count above 0 sets b3 to 1, so 5
                    // rows give 1 and 0 rows give 0. With 0 rows the loop below adds nothing.
                    label117: {
                        label116: {
                            if(cursor.getCount() > 0) {
                                break label116;
                            }
                            b3 = b;
                            break label117;
                        }
                        b3 = b2;
                    }
                    while(cursor.moveToNext()) {
                        Notification notification = new Notification();
                        Cursor cursor1 = cursor;
                        int columnIndex = cursor.getColumnIndex(columnName);
                        String str = cursor1.getString(columnIndex);
                        notification.set_id(str);
                        int columnIndex2 = cursor.getColumnIndex(projection2);
                        int versionCode = cursor.getInt(columnIndex2);
                        notification.setVersionCode(versionCode);
                        Cursor cursor2 = cursor;
                        int columnIndex3 = cursor.getColumnIndex(projection3);
                        int idCategory = cursor2.getInt(columnIndex3);
                        notification.setCategory(idCategory);
                        Cursor cursor3 = cursor;
                        int columnIndex4 = cursor.getColumnIndex(projection4);
                        long longValue = cursor3.getLong(columnIndex4);
                        notification.setCreationDate(longValue);
                        Cursor cursor4 = cursor;
                        int columnIndex5 = cursor.getColumnIndex(projection5);
                        long longValue2 = cursor4.getLong(columnIndex5);
                        notification.setStartDate(longValue2);
                        Cursor cursor5 = cursor;
                        int columnIndex6 = cursor.getColumnIndex(projection6);
                        long longValue3 = cursor5.getLong(columnIndex6);
                        notification.setEndDate(longValue3);
                        Cursor cursor6 = cursor;
                        int columnIndex7 = cursor.getColumnIndex(projection7);
                        String coverImage = cursor6.getString(columnIndex7);
                        notification.setCoverImage(coverImage);
                        Cursor cursor7 = cursor;
                        int columnIndex8 = cursor.getColumnIndex(projection8);
                        String title = cursor7.getString(columnIndex8);
                        notification.setTitle(title);
                        Cursor cursor8 = cursor;
                        int columnIndex9 = cursor.getColumnIndex(projection9);
                        String description = cursor8.getString(columnIndex9);
                        notification.setDescription(description);
                        Cursor cursor9 = cursor;
                        int columnIndex10 = cursor.getColumnIndex(projection10);
                        String dateCalendar = cursor9.getString(columnIndex10);
                        notification.setDateCalendar(dateCalendar);
                        boolean isNew;
                        Cursor cursor10 = cursor;
                        int columnIndex11 = cursor.getColumnIndex(projection11);
                        int i = cursor10.getInt(columnIndex11);

                        // Any positive stored value counts as new. For example, 1 gives true,
                        // while 0 or a negative value gives false.
                        isNew = i > 0 ? true : false;
                        notification.isNew(isNew);
                        // a receiver and the sync result may both start a load: each one fills its own list
                        this.loaded.add(notification);
                    }
                    cursor.close();
                    Comparator versionComparator = new VersionComparator(this);
                    // This replaces the provider's sort order with VersionComparator's version
                    // order. Collections.sort is stable, so rows with equal versions keep their
                    // provider order.
                    Collections.sort(this.loaded, versionComparator);
                    Integer valueOf3 = Integer.valueOf(b3);
                    return valueOf3;
                }

                // A null cursor is reported as 0, the same as an empty result, so the empty view
                // appears and not the error view.
                Integer valueOf4 = Integer.valueOf(b);
                return valueOf4;
            } catch(Exception exception) {
                // Any failure, including one in the middle of the loop, gives -1. Rows added
                // before the failure stay in the list and are still handed to the fragment.
                FileLogger.logException(exception);
                Integer valueOf5 = Integer.valueOf(-1);
                return valueOf5;
            }
        }
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        Integer doInBackground = loadNotifications();
        return doInBackground;
    }

    @Override
    protected final void onPostExecute(Object o) {
        Integer result = (Integer) o;
        // The list is handed over before the isAdded check, so a detached fragment still receives
        // the rows.
        GalleryTabletFragment.setNotifications(fragment, this.loaded);
        boolean added = fragment.isAdded();
        if(added) {
            GalleryTabletFragment.getProgressBar(fragment).setVisibility(View.INVISIBLE);
            // Java matches cases by value, so placing default in the middle of the switch has no
            // effect on which branch runs.
            switch(result) {
                case -2:
                    // Returning here skips updateNotificationCount, which every other code
                    // reaches.
                    return;
                default:
                    break;
                case -1:
                    GalleryTabletFragment.getEmptyView(fragment).setVisibility(View.GONE);
                    GalleryTabletFragment.getErrorContainer(fragment).setVisibility(View.VISIBLE);
                    break;
                case 0:
                    // The error view needs no hiding here, since onPreExecute already hid it for
                    // this load.
                    GalleryTabletFragment.getEmptyView(fragment).setVisibility(View.VISIBLE);
                    break;
                case 1:

                    if(GalleryTabletFragment.getEmptyView(fragment).getVisibility() == View.VISIBLE) {
                        GalleryTabletFragment.getEmptyView(fragment).setVisibility(View.GONE);
                    }
                    if(GalleryTabletFragment.getErrorContainer(fragment).getVisibility() == View.VISIBLE) {
                        GalleryTabletFragment.getErrorContainer(fragment).setVisibility(View.GONE);
                    }
                    AnimationUtils.loadAnimation(fragment.getActivity(), android.R.anim.fade_in);
                    // The gallery is rebuilt only for code 1, after the empty and error views have
                    // been hidden.
                    GalleryTabletFragment.buildGallery(fragment);
                    break;
            }
            GalleryTabletFragment.updateNotificationCount(fragment);
        }
    }

    @Override
    protected final void onPreExecute() {
        // Runs on the UI thread before doInBackground, so the progress bar is visible during the
        // query.
        GalleryTabletFragment.getProgressBar(fragment).setVisibility(View.VISIBLE);
        if(GalleryTabletFragment.getErrorContainer(fragment).getVisibility() == View.VISIBLE) {
            GalleryTabletFragment.getErrorContainer(fragment).setVisibility(View.GONE);
        }
        // Clearing the list drops the results of the previous load until this one is done.
        if(GalleryTabletFragment.getNotifications(fragment) == null) {
            GalleryTabletFragment.setNotifications(fragment, new ArrayList());
        } else {
            // If the fragment currently holds the list from an earlier task, clearing it also
            // empties that task's list.
            GalleryTabletFragment.getNotifications(fragment).clear();
        }
    }
}
