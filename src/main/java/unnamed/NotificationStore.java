package unnamed;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import java.util.ArrayList;
import java.util.Calendar;

/**
 * A utility class for reading and clearing the stored metrics.

 */
public final class NotificationStore {

    /**
     * The context that is used to access the content provider.
     */
    public Context context;

    /**
     * The uri to access the metrics table.
     */
    public final Uri uri;

    /**
     * Initializes a new instance of this class.
     * @param context the context that will be used to read and write to the DB.
     */
    public NotificationStore(Context context) {
        this.context = context;
        ProviderUris pUris = new ProviderUris(context);
        // Every read and delete in this class goes to the metrics table through the content
        // provider.
        uri = pUris.getMetricsUri();
    }



    /**
     * Deletes all the stored metrics.
     */
    public final void clearAll() {
        // With no selection, every row is deleted.
        context.getContentResolver().delete(uri, null, null);
    }

    /**
     * Gets all the stored metrics from the database.
     * @return the list of stored metrics.
     */
    public final ArrayList<MetricEvent> getAll() {
        String[] columns = {"_id", "action", "value", "timestamp"};
        Cursor c = context.getContentResolver().query(uri, columns, null, null, null);
        if (c != null) {
            c.moveToFirst();
        }
        ArrayList<MetricEvent> records = new ArrayList<MetricEvent>();
        if (c.getCount() > 0) {
            for(c.moveToFirst(); !c.isAfterLast(); c.moveToNext()) {
                MetricEvent mr = new MetricEvent();
                // Indexes follow the columns array: 1 is action, 2 is value, 3 is timestamp. _id
                // is not copied.
                mr.action = c.getString(1);
                mr.value = c.getString(2);
                try {
                    // An unparsable timestamp leaves mr.timestamp unset, but the record is still
                    // added.
                    Calendar cal = TimestampUtils.parse(c.getString(3));
                    mr.timestamp = cal.getTime();
                }
                catch(Exception ex) { }
                records.add(mr);
            }
        }
        c.close();

        return records;
    }
}
