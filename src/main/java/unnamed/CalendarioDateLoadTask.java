/*
 * Loads notifications of the fragment's category that carry a non-empty calendar date, then marks
 * those days on the calendar and selects one. onPreExecute makes a fresh list, doInBackground
 * fills it from the content provider, and onPostExecute reads it on the main thread. The
 * background result is 1 when rows were found, 0 when none came back or the cursor was null, and
 * -1 after any exception. The calendar view and the fragment's date-to-string marker map are both
 * rebuilt from scratch on each successful run. The notification list is refreshed whatever the
 * outcome.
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
import net.bridario.core.v2.tablet.fragments.CalendarioTabletFragment;

public final class CalendarioDateLoadTask extends AsyncTask
{

    private List<Notification> notifications;

    private CalendarioDateLoadTask(CalendarioTabletFragment calendariotabletfragment)
    {
        super();
        fragment = calendariotabletfragment;
        failure = -1;
        none = 0;
        success = 1;
    }

    /**
     * The byte argument is ignored; this only calls the private constructor.
     */
    public CalendarioDateLoadTask(CalendarioTabletFragment calendariotabletfragment, byte byte0)
    {
        this(calendariotabletfragment);
    }

    private Integer loadCalendarDates()
    {
        Integer.valueOf(0);
        String aobj[] = {
            "_id", "version", "id_category", "created_at", "start_date", "end_date", "cover_image", "title",
            "description", "dateCalendar", "is_new"
        };
        Integer result;
        try
        {
            NotificationFilter notificationfilter = new NotificationFilter();
            // The empty-string argument makes the query drop rows whose dateCalendar is blank as
            // well as null.
            notificationfilter.setSelection("id_category = ? and dateCalendar is not null and dateCalendar <> ?");
            notificationfilter.setSelectionArgs(new String[] {
                ((Integer)CalendarioTabletFragment.getCategory(fragment).extraData.get("idCategory")).toString(), ""
            });
            // Ascending order is what lets onPostExecute keep the earliest upcoming day by taking
            // the first one it meets.
            notificationfilter.setSortOrder("dateCalendar asc");
            Cursor cursor = fragment.getActivity().getContentResolver().query(NotificationContract.CONTENT_URI, aobj, notificationfilter.getSelection(), notificationfilter.getSelectionArgs(), notificationfilter.getSortOrder());
            if(cursor != null)
            {
                // The result is decided before the rows are read: 1 for any non-empty cursor,
                // whatever the loop then adds.
                result = Integer.valueOf(cursor.getCount() > 0 ? 1 : 0);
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
                    // Any positive is_new value counts as new.
                    if(cursor.getInt(cursor.getColumnIndex("is_new")) > 0)
                        flag = true;
                    else
                        flag = false;
                    notification.isNew(flag);
                    notifications.add(notification);
                }
                cursor.close();
            } else
            {
                result = Integer.valueOf(0);
            }
        }
        catch(Exception exception)
        {
            FileLogger.logException(exception);
            result = Integer.valueOf(-1);
        }
        return result;
    }

    @Override
    protected final Object doInBackground(Object aobj[])
    {
        return loadCalendarDates();
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        // A result of 0 still clears the colours and markers, so days marked by an earlier run
        // disappear.
        if(((Integer)obj).intValue() != -1)
        {
            CalendarioTabletFragment.getCalendarFragment(fragment).resetBackgroundColors(new HashMap<Date, Integer>());
            CalendarioTabletFragment.getCalendarFragment(fragment).resetTextColors(new HashMap<Date, Integer>());
            CalendarioTabletFragment.getDateMarkers(fragment).clear();
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(new Date());
            // Fields 11 to 14 are HOUR_OF_DAY, MINUTE, SECOND and MILLISECOND, so l becomes
            // today's midnight in milliseconds.
            calendar.set(11, 0);
            calendar.set(12, 0);
            calendar.set(13, 0);
            calendar.set(14, 0);
            long l = calendar.getTime().getTime();
            Date date = null;
            for(Notification notification : notifications)
            {
                // Clearing resets every field, so nothing from the previous notification's date
                // carries over.
                calendar.clear();
                String s = notification.getDateCalendar();
                Date date1;
                Date dayStart;
                try
                {
                    // The text is split on dashes into year, month and day, and the month is
                    // reduced by one because Calendar months count from zero. A month token of "7"
                    // becomes index 6. A missing token or a non-number throws, and that
                    // notification is skipped with date unchanged.
                    StringTokenizer stringtokenizer = new StringTokenizer(s, "-");
                    String s1 = stringtokenizer.nextToken();
                    String s2 = stringtokenizer.nextToken();
                    String s3 = stringtokenizer.nextToken();
                    calendar.set(Integer.parseInt(s1), Integer.parseInt(s2) - 1, Integer.parseInt(s3));
                    date1 = calendar.getTime();
                    calendar.set(11, 0);
                    calendar.set(12, 0);
                    calendar.set(13, 0);
                    calendar.set(14, 0);
                    dayStart = calendar.getTime();
                    // Markers are keyed by the day's midnight, which is the key
                    // CalendarioDateListener.onDateClick looks up.
                    CalendarioTabletFragment.getDateMarkers(fragment).put(dayStart, s);
                    // only the first date from today on gets selected
                    if(date != null || dayStart.getTime() < l)
                        dayStart = date;
                }
                catch(Exception exception)
                {
                    continue;
                }
                // Colour failures are swallowed, and the day still counts for selection because
                // date is assigned after this block.
                try
                {
                    int j = Integer.valueOf(Color.parseColor("#FFFFFF")).intValue();
                    CalendarioTabletFragment.getCalendarFragment(fragment).setBackgroundColor(j, date1);
                    j = Integer.valueOf(Color.parseColor("#000000")).intValue();
                    CalendarioTabletFragment.getCalendarFragment(fragment).setTextColor(j, date1);
                }
                catch(Exception exception) { }
                date = dayStart;
            }

            // When no marked day falls on or after today, no date is selected.
            if(date != null)
                CalendarioTabletFragment.getCalendarFragment(fragment).selectDate(date);
            // Refresh redraws the grid so the colour changes made above become visible.
            CalendarioTabletFragment.getCalendarFragment(fragment).refresh();
            CalendarioTabletFragment.disableFirstLoad(fragment);
        }
        // This runs for every result, including -1.
        CalendarioTabletFragment.updateNotificationsList(fragment);
    }

    @Override
    protected final void onPreExecute()
    {
        // A new list per run keeps rows from an earlier execution out of this one.
        notifications = new ArrayList<Notification>();
    }

    final CalendarioTabletFragment fragment;
    private final int failure;
    private final int none;
    private final int success;
}
