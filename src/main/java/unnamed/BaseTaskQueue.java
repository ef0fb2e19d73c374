/*
 * Keeps a first-in, first-out queue of string tasks in a database table, reached through the
 * content resolver. Each row holds a task and an optional extra. The head is the row with the
 * smallest autoincrement _id, so add appends while peek and remove act on the oldest row. The uri
 * addresses the rows and the table name is spliced into a subquery, so both must refer to the same
 * table.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

public abstract class BaseTaskQueue implements TaskQueue {

    /**
     * Constructs a new instance.
     */
    public BaseTaskQueue(Context context, Uri uri, String table) {
        this.context = context;
        this.uri = uri;
        this.table = table;
    }

    @Override
    public final int size() {
        // Counts the rows by fetching only the _id column.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{
                "_id"}, null, null, null);
        int count = cursor.getCount();
        cursor.close();
        return count;
    }

    @Override
    public final void add(String task, String extra) {
        ContentValues values = new ContentValues();
        values.put("task", task);
        values.put("extra", extra);
        context.getContentResolver().insert(uri, values);
    }

    @Override
    public final QueueTask peek() {
        // On an empty table the subquery yields NULL and no row matches, so peek returns null.
        String clause = " _id = (select min(_id) FROM " + table + ")";
        Cursor cursor = context.getContentResolver().query(uri, new String[]{
                "_id", "task", "extra"}, clause, null, null);
        QueueTask result = null;
        if (cursor.moveToFirst()) {
            result = new QueueTask(cursor.getInt(0), cursor.getString(1), cursor
                    .getString(2));
        }
        cursor.close();
        return result;
    }

    @Override
    public final void remove() {
        // On an empty queue nothing matches, so nothing is deleted.
        String lbl16 = " _id = (select min(_id) FROM " + table + ")";
        context.getContentResolver().delete(uri, lbl16, null);
    }

    @Override
    public final void clear() {
        context.getContentResolver().delete(uri, null, null);
    }

    private Context context;

    private Uri uri;

    private String table;
}
