/*
 * Runs the fragment's stored notification query against the content provider on a background
 * thread and appends each row to the fragment's list. onPreExecute hides the list, shows the
 * progress bar and empties the list. onPostExecute reveals the list only when rows came back. The
 * background result is -2 with no query, -1 after an exception, 0 for a null or empty cursor, and
 * 1 when rows exist.
 */
package unnamed;

import android.database.Cursor;
import android.os.AsyncTask;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import java.util.ArrayList;

import net.bridario.core.v1.commons.model.Notification;
import net.bridario.core.v2.tablet.fragments.CalendarioNotificationsListTabletFragment;

public final class NotificationsLoadTask extends AsyncTask
{

    private NotificationsLoadTask(CalendarioNotificationsListTabletFragment calendarionotificationslisttabletfragment)
    {
        super();
        fragment = calendarionotificationslisttabletfragment;
    }

    /**
     * The byte argument is ignored; this only calls the private constructor.
     */
    public NotificationsLoadTask(CalendarioNotificationsListTabletFragment calendarionotificationslisttabletfragment, byte byte0)
    {
        this(calendarionotificationslisttabletfragment);
    }

    @Override
    protected final Object doInBackground(Object aobj[])
    {
        Integer.valueOf(0);
        String as[] = {
            "_id", "version", "id_category", "created_at", "start_date", "end_date", "cover_image", "title",
            "description", "dateCalendar", "is_new"
        };
        Integer result;
        // With no query set, the result is -2, and onPostExecute then returns before updating the
        // footer.
        if(CalendarioNotificationsListTabletFragment.getQuery(fragment) == null)
        {
            result = Integer.valueOf(-2);
        } else
        {
            try
            {
                // Selection, arguments and sort order all come from the fragment's query object.
                Cursor cursor = fragment.getActivity().getContentResolver().query(NotificationContract.CONTENT_URI, as, CalendarioNotificationsListTabletFragment.getQuery(fragment).getSelection(), CalendarioNotificationsListTabletFragment.getQuery(fragment).getSelectionArgs(), CalendarioNotificationsListTabletFragment.getQuery(fragment).getSortOrder());
                if(cursor != null)
                {
                    // i only ever reaches 1, so the result says whether rows exist, not how many.
                    int i = 0;
                    if(cursor.getCount() > 0)
                        i++;
                    while(cursor.moveToNext())
                    {
                        Notification notification = new Notification();
                        notification.set_id(cursor.getString(cursor.getColumnIndex("_id")));
                        notification.setVersionCode(cursor.getInt(cursor.getColumnIndex("version")));
                        notification.setCategory(cursor.getInt(cursor.getColumnIndex("id_category")));
                        notification.setCreationDate(cursor.getLong(cursor.getColumnIndex("created_at")));
                        notification.setStartDate(cursor.getLong(cursor.getColumnIndex("start_date")));
                        notification.setEndDate(cursor.getLong(cursor.getColumnIndex("end_date")));
                        notification.setCoverImage(cursor.getString(cursor.getColumnIndex("cover_image")));
                        notification.setTitle(cursor.getString(cursor.getColumnIndex("title")));
                        notification.setDescription(cursor.getString(cursor.getColumnIndex("description")));
                        notification.setDateCalendar(cursor.getString(cursor.getColumnIndex("dateCalendar")));
                        boolean flag;
                        if(cursor.getInt(cursor.getColumnIndex("is_new")) > 0)
                            flag = true;
                        else
                            flag = false;
                        notification.isNew(flag);
                        // Rows go into the same list an existing adapter already holds, so later
                        // runs need only notifyDataSetChanged.
                        CalendarioNotificationsListTabletFragment.getNotifications(fragment).add(notification);
                    }

                    cursor.close();
                    result = Integer.valueOf(i);
                } else
                {
                    result = Integer.valueOf(0);
                }
            }
            catch(Exception exception1)
            {
                // Rows added before the failure stay in the list, but with -1 the list view is not
                // shown.
                FileLogger.logException(exception1);
                result = Integer.valueOf(-1);
            }
        }
        return result;
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        // INVISIBLE keeps the bar's layout space.
        CalendarioNotificationsListTabletFragment.getLoadingProgressBar(fragment).setVisibility(View.INVISIBLE);
        // For -1, 0 and any other value other than 1 and -2, the list stays hidden from
        // onPreExecute and only the footer is updated.
        switch(((Integer)obj).intValue())
        {
        default:
            break;

        case -2: 
            return;

        case -1:
        case 0:
            break;

        case 1:
            // The first successful load creates NotificationAdapter3 over the shared list and
            // attaches it to the list view.
            if(CalendarioNotificationsListTabletFragment.getAdapter(fragment) == null)
            {
                CalendarioNotificationsListTabletFragment.setAdapter(fragment, new NotificationAdapter3(CalendarioNotificationsListTabletFragment.getHostContext(fragment), CalendarioNotificationsListTabletFragment.getNotifications(fragment)));
                CalendarioNotificationsListTabletFragment.getListView(fragment).setAdapter(CalendarioNotificationsListTabletFragment.getAdapter(fragment));
            } else
            {
                CalendarioNotificationsListTabletFragment.getAdapter(fragment).notifyDataSetChanged();
            }
            // The list fades in as it becomes visible.
            obj = AnimationUtils.loadAnimation(CalendarioNotificationsListTabletFragment.getHostContext(fragment), android.R.anim.fade_in);
            CalendarioNotificationsListTabletFragment.getListView(fragment).startAnimation(((Animation) (obj)));
            CalendarioNotificationsListTabletFragment.getListView(fragment).setVisibility(View.VISIBLE);
            // Scrolls back to the position that NotificationsScrollListener saved when scrolling
            // last stopped.
            CalendarioNotificationsListTabletFragment.getListView(fragment).setSelection(CalendarioNotificationsListTabletFragment.getCurrentPosition(fragment));
            break;
        }
        CalendarioNotificationsListTabletFragment.updateFooter(fragment);
    }

    @Override
    protected final void onPreExecute()
    {
        CalendarioNotificationsListTabletFragment.getListView(fragment).setVisibility(View.GONE);
        CalendarioNotificationsListTabletFragment.getLoadingProgressBar(fragment).setVisibility(View.VISIBLE);
        // An existing list is cleared rather than replaced, so an adapter built on it keeps seeing
        // current data.
        if(CalendarioNotificationsListTabletFragment.getNotifications(fragment) == null)
            CalendarioNotificationsListTabletFragment.setNotifications(fragment, new ArrayList());
        else
            CalendarioNotificationsListTabletFragment.getNotifications(fragment).clear();
    }

    final CalendarioNotificationsListTabletFragment fragment;
}
