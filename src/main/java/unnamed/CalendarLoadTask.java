/*
 * Loads the dated notifications of the activity's current category on a background thread and
 * marks their days in the activity's events fragment. onPreExecute creates the list,
 * loadNotifications fills it from the notification content provider, and onPostExecute reads it on
 * the UI thread, relying on AsyncTask's call order. The load yields -1 after any exception, 0 when
 * no row matches and 1 otherwise. Except after -1, onPostExecute rebuilds the fragment's color
 * marks and the activity's day map and selects the earliest day from today on; the events list is
 * shown in every case.
 */
package unnamed;

import android.database.Cursor;
import android.graphics.Color;
import android.os.AsyncTask;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.StringTokenizer;

import net.bridario.core.v1.commons.model.Notification;
import net.bridario.core.v2.ui.CalendarioActivity;

public final class CalendarLoadTask extends AsyncTask {
	final CalendarioActivity activity;

    /**
     * Must stay equal to the value loadNotifications returns from its catch block, because
     * onPostExecute compares the result against this field to skip the rebuild after a failed
     * load.
     */
    private final int noResultCode;

    private final int emptyResultCode;

    private final int foundResultCode;

    private List<Notification> notifications;

    /**
     * Fixes the result codes; callers use the public overload, which forwards here.
     */
    private CalendarLoadTask(CalendarioActivity calendarioActivity)
    {
        activity = calendarioActivity;
        noResultCode = -1;
        emptyResultCode = 0;
        foundResultCode = 1;
    }

    public CalendarLoadTask(CalendarioActivity calendarioActivity, byte ignored)
    {
        this(calendarioActivity);
    }
	
	/**
	 * Runs off the UI thread; the boxed Integer it returns arrives unchanged as onPostExecute's
	 * argument.
	 */
	protected final Object doInBackground(Object params[])
    {
        return loadNotifications();
    }

	protected final void onPostExecute(Object obj)
    {
        int resultCode = (Integer)obj;
        // A result of 0 still goes through the rebuild: with an empty list the maps are just
        // cleared and no date is selected.
        if(resultCode != noResultCode)
        {
            // Fresh maps and a cleared date map drop the marks of any earlier load before this
            // load's days are added.
            CalendarioActivity.getEventsFragment(activity).setEventColors(new HashMap());
            CalendarioActivity.getEventsFragment(activity).setEventTextColors(new HashMap());
            CalendarioActivity.getDates(activity).clear();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            // Fields 11 to 14 are HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND, so todayMillis is
            // local midnight today; an event dated today therefore counts as upcoming even late in
            // the day.
            calendar.set(11, 0);
            calendar.set(12, 0);
            calendar.set(13, 0);
            calendar.set(14, 0);
            long todayMillis = calendar.getTime().getTime();
            Date date = null;
            for(Notification notification : notifications) {
                // clear() drops today's time from the shared Calendar so each parsed day starts
                // from unset fields.
                calendar.clear();
                String dateCalendar = notification.getDateCalendar();
                java.util.Date dateFrom;
                try {
                    // dateCalendar is split on hyphens as year, month, day; a month token of "3"
                    // becomes Calendar month 2 because Calendar months start at 0. A missing token
                    // or a non-numeric part throws, and the outer catch then skips this
                    // notification without changing the selected date.
                    StringTokenizer stringtokenizer = new StringTokenizer(dateCalendar, "-");
                    String year = stringtokenizer.nextToken();
                    String month = stringtokenizer.nextToken();
                    String day = stringtokenizer.nextToken();
                    calendar.set(Integer.parseInt(year), Integer.parseInt(month) - 1, Integer.parseInt(day));
                    // changedDate, taken before the time fields are zeroed, is the day given to
                    // the color markers, while date2 is the key stored in the activity's map.
                    java.util.Date changedDate = calendar.getTime();
                    calendar.set(11, 0);
                    calendar.set(12, 0);
                    calendar.set(13, 0);
                    calendar.set(14, 0);
                    java.util.Date date2 = calendar.getTime();
                    CalendarioActivity.getDates(activity).put(date2, dateCalendar);
                    // first event from today on becomes the selected date
                    if(date == null && date2.getTime() >= todayMillis)
                        date = date2;
                    try {
                        // The colors are parsed from the config on each pass; if either call
                        // throws, only the coloring of this day is skipped and the day stays in
                        // the map.
                        CalendarioActivity.getEventsFragment(activity).markEventColor(Integer.valueOf(Color.parseColor(ConfigUtils.getConfig(activity.getApplicationContext()).eventColor)), changedDate);
                        CalendarioActivity.getEventsFragment(activity).markEventTextColor(Integer.valueOf(Color.parseColor(ConfigUtils.getConfig(activity.getApplicationContext()).eventTextColor)), changedDate);
                    } catch (Exception e) { }
                    // Both paths assign the current selection, so date carries over unchanged
                    // whether or not this notification parsed.
                    dateFrom = date;
                }  catch (Exception e) {
                    dateFrom = date;
                }
                date = dateFrom;
            }
            // When every event lies before today, the fragment keeps whatever date it already had
            // selected.
            if(date != null)
                CalendarioActivity.getEventsFragment(activity).setDate(date);
            CalendarioActivity.getEventsFragment(activity).refresh();
            CalendarioActivity.markNotLoaded(activity);
        }
        // Runs after a failed load too, so the list is shown even when nothing was rebuilt.
        CalendarioActivity.showEventsList(activity);
    }
	
	protected final void onPreExecute()
    {
        // A new list per execution; loadNotifications appends to it from the background thread.
        notifications = new ArrayList();
    }
	
    private Integer loadNotifications()
    {
        Integer integer = Integer.valueOf(0);
        String columns[] = {
            "_id", "version", "id_category", "created_at", "start_date", "end_date", "cover_image", "title", "description", "dateCalendar", 
            "is_new"
        };
        try
        {
            NotificationFilter notificationfilter1 = new NotificationFilter();
            // Rows without a date or with an empty date string are excluded, so each notification
            // in the list carries a non-empty dateCalendar.
            notificationfilter1.setSelection("id_category = ? and dateCalendar is not null and dateCalendar <> ?");
            // The category id is read from extraData under "idCategory" and cast to Integer; a
            // missing or differently typed value throws here and the load ends with -1.
            notificationfilter1.setSelectionArgs(new String[] {
                ((Integer)CalendarioActivity.getCategory(activity).extraData.get("idCategory")).toString(), ""
            });
            // The sort is by the date string, which matches calendar order only when year, month
            // and day have fixed widths; onPostExecute relies on this order to find the earliest
            // upcoming day.
            notificationfilter1.setSortOrder("dateCalendar asc");
            Cursor cursor = activity.getContentResolver().query(NotificationContract.CONTENT_URI, columns, notificationfilter1.getSelection(), notificationfilter1.getSelectionArgs(), notificationfilter1.getSortOrder());
            // A null cursor leaves the result at 0 and the list empty.
            if(cursor != null)
            {
                int count = cursor.getCount();
                boolean hasRows;
                if(count > 0)
                    hasRows = true;
                else
                    hasRows = false;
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
                    notifications.add(notification);
                }
                cursor.close();
            }
        }
        catch(Exception e)
           {
            // Any exception is logged and reported as -1; rows read before the failure stay in the
            // list, but onPostExecute ignores them for that code.
            FileLogger.logException(e);
            integer = Integer.valueOf(-1);
           }
		
        return integer;
    }
}
