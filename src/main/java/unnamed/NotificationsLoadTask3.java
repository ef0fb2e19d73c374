/*
 * Reloads the fragment's notification list from the notification content provider using the
 * selection, arguments and sort order of the fragment's helper. onPreExecute hides the list, shows
 * the progress bar and empties the shared notifications list; loadNotifications fills that list
 * off the UI thread and returns -2 without a helper, -1 after an exception, 0 for no rows and 1
 * for rows. onPostExecute hides the bar and, only for 1, attaches or refreshes the adapter and
 * fades the list back in at the remembered position.
 */
package unnamed;

import android.database.Cursor;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.util.ArrayList;

import net.bridario.core.v1.commons.model.Notification;
import net.bridario.core.v2.ui.CalendarioNotificationsListFragment;

public final class NotificationsLoadTask3 extends AsyncTask {
	final CalendarioNotificationsListFragment fragment;

    private NotificationsLoadTask3(CalendarioNotificationsListFragment fragment)
    {
        this.fragment = fragment;
    }

    public NotificationsLoadTask3(CalendarioNotificationsListFragment fragment, byte ignored)
    {
        this(fragment);
    }

    protected final Object doInBackground(Object params[])
    {
        return loadNotifications();
    }

    protected final void onPostExecute(Object obj)
    {
        int i = ((Integer)obj).intValue();
        // INVISIBLE keeps the bar's space in the layout.
        CalendarioNotificationsListFragment.getLoadingProgressBar(fragment).setVisibility(View.INVISIBLE);
        
        // -2 means no helper: the list stays hidden and the footer is not updated.
        if(i != -2L)
        {
            // -1 and 0 leave the list hidden by onPreExecute; only the footer text is updated
            // below.
            if(i == -1 || i == 0)
               ;
            else
            if(i == 1)
            {
                // The adapter is created once over the fragment's list; later loads refill that
                // same list object, so notifyDataSetChanged is enough.
                if(CalendarioNotificationsListFragment.getAdapter(fragment) == null)
                {
                    CalendarioNotificationsListFragment.setAdapter(fragment, new NotificationAdapter2(CalendarioNotificationsListFragment.getHostContext(fragment), CalendarioNotificationsListFragment.getNotifications(fragment)));
                    CalendarioNotificationsListFragment.getListView(fragment).setAdapter(CalendarioNotificationsListFragment.getAdapter(fragment));
                } else
                {
                    CalendarioNotificationsListFragment.getAdapter(fragment).notifyDataSetChanged();
                }
                Animation animation = AnimationUtils.loadAnimation(CalendarioNotificationsListFragment.getHostContext(fragment), 0x10a0000);
                CalendarioNotificationsListFragment.getListView(fragment).startAnimation(animation);
                CalendarioNotificationsListFragment.getListView(fragment).setVisibility(View.VISIBLE);
                // Restores the position that NotificationsScrollListener3 stores when scrolling
                // stops.
                CalendarioNotificationsListFragment.getListView(fragment).setSelection(CalendarioNotificationsListFragment.getListPosition(fragment));
            }
            CalendarioNotificationsListFragment.updateFooterText(fragment);
        }
    }

    protected final void onPreExecute()
    {
        // GONE, unlike the bar's INVISIBLE, removes the list from the layout while it loads.
        CalendarioNotificationsListFragment.getListView(fragment).setVisibility(View.GONE);
        CalendarioNotificationsListFragment.getLoadingProgressBar(fragment).setVisibility(View.VISIBLE);
        // Clearing the existing list, rather than replacing it, keeps the adapter bound to the
        // object the background load will fill.
        if(CalendarioNotificationsListFragment.getNotifications(fragment) == null)
            CalendarioNotificationsListFragment.setNotifications(fragment, new ArrayList());
        else
            CalendarioNotificationsListFragment.getNotifications(fragment).clear();
    }

    private Integer loadNotifications()
    {
        Integer integer = Integer.valueOf(0);
        String columns[] = {
            "_id", "version", "id_category", "created_at", "start_date", "end_date", "cover_image", "title", "description", "dateCalendar", 
            "is_new"
        };
        // Without a helper there is no query to run, so -2 is returned and the list stays empty.
        if(CalendarioNotificationsListFragment.getHelper(fragment) == null)
        {
            integer = Integer.valueOf(-2);
        } else
        {
            try
            {
                // getActivity() is null once the fragment is detached; the resulting exception is
                // caught and the load ends with -1.
                Cursor cursor = fragment.getActivity().getContentResolver().query(NotificationContract.CONTENT_URI, columns, CalendarioNotificationsListFragment.getHelper(fragment).getSelection(), CalendarioNotificationsListFragment.getHelper(fragment).getSelectionArgs(), CalendarioNotificationsListFragment.getHelper(fragment).getSortOrder());
                if(cursor != null)
                {
                    boolean hasRows;
                    if(cursor.getCount() > 0)
                        hasRows = true;
                    else
                        hasRows = false;
                    // 1 when the cursor has rows, 0 when it is empty; a null cursor also leaves 0.
                    integer = Integer.valueOf(0);
                    if(hasRows)
                        integer = Integer.valueOf(1);
                    while(cursor.moveToNext())
                    {
                        Notification notification = new Notification();
                        notification.set_id(cursor.getString(cursor.getColumnIndex("_id")));
                        int versionIndex = cursor.getColumnIndex("version");
                        notification.setVersionCode(cursor.getInt(versionIndex));
                        int categoryIndex = cursor.getColumnIndex("id_category");
                        notification.setCategory(cursor.getInt(categoryIndex));
                        int createdIndex = cursor.getColumnIndex("created_at");
                        notification.setCreationDate(cursor.getLong(createdIndex));
                        int startIndex = cursor.getColumnIndex("start_date");
                        notification.setStartDate(cursor.getLong(startIndex));
                        int endIndex = cursor.getColumnIndex("end_date");
                        notification.setEndDate(cursor.getLong(endIndex));
                        int coverIndex = cursor.getColumnIndex("cover_image");
                        notification.setCoverImage(cursor.getString(coverIndex));
                        int titleIndex = cursor.getColumnIndex("title");
                        notification.setTitle(cursor.getString(titleIndex));
                        int descriptionIndex = cursor.getColumnIndex("description");
                        notification.setDescription(cursor.getString(descriptionIndex));
                        int dateCalendarIndex = cursor.getColumnIndex("dateCalendar");
                        notification.setDateCalendar(cursor.getString(dateCalendarIndex));
                        int isNewIndex = cursor.getColumnIndex("is_new");
                        boolean isNew;
                        if(cursor.getInt(isNewIndex) > 0)
                            isNew = true;
                        else
                            isNew = false;
                        notification.isNew(isNew);
                        // Appends to the fragment's list from the background thread; the list
                        // stays hidden until onPostExecute.
                        CalendarioNotificationsListFragment.getNotifications(fragment).add(notification);
                    }

                    cursor.close();
                }
            }
            catch(Exception e)
            {
                // Rows read before a failure stay in the list, but for -1 onPostExecute neither
                // shows it nor touches the adapter.
                FileLogger.logException(e);
                integer = Integer.valueOf(-1);
            }
        }
        return integer;
    }
	
}
