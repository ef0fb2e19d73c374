/*
 * Builds and maintains the local SQLite store for notifications. There is one parent table keyed
 * by a text id, and three child tables for images, videos and locations linked through
 * id_notification. Delete triggers on the parent clear the child rows that belong to a removed
 * notification. On a schema version increase, onUpgrade saves one below the lowest stored
 * notification version to the default shared preferences. It then runs the drop statements and
 * rebuilds everything through onCreate.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;

import net.bridario.core.v1.commons.components.provider.NotificationsProvider;

public final class NotificationsDbHelper extends SQLiteOpenHelper {

    /**
     * The provider using the handler.
     */
    final NotificationsProvider provider;

    /**
     * Creates the database helper.
     */
    public NotificationsDbHelper(final NotificationsProvider notificationsProvider,
                                 final Context context) {
        // SQLiteOpenHelper opens bridario_notifications.db lazily; a new file gets onCreate, and a
        // file recording a version below 5 gets onUpgrade.
        super(context, "bridario_notifications.db", null, 5);
        // Kept so onUpgrade can reach the context for the default shared preferences.
        provider = notificationsProvider;
    }

    @Override
    public final void onCreate(final SQLiteDatabase database) {
        FileLogger.log("Creando base de datos...");
        // A single builder is cleared with setLength(0) after each execSQL, so each statement is
        // sent on its own rather than appended to the previous SQL.
        final StringBuilder builder = new StringBuilder();
        // created_at, start_date and end_date are INTEGER columns, so ordering on them is numeric.
        // version feeds the min() query in onUpgrade, and _id is a caller-supplied text key that
        // must be unique.
        builder.append("CREATE TABLE tbl_notifications ("
                + "_id TEXT NOT NULL PRIMARY KEY,"
                + "version INTEGER,"
                + "id_category INTEGER,"
                + "created_at INTEGER,"
                + "start_date INTEGER,"
                + "end_date INTEGER,"
                + "title TEXT,"
                + "description TEXT,"
                + "dateCalendar TEXT,"
                + "cover_image TEXT,"
                + "is_new INTEGER);");
        database.execSQL(builder.toString());
        FileLogger.log(builder.toString());
        builder.setLength(0);
        // Child rows use their own autoincrement key and reference a notification only through a
        // matching id_notification text. No foreign key constraint exists, so cleanup relies on
        // the triggers below.
        builder.append("CREATE TABLE tbl_images ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "id_notification TEXT,"
                + "image_url TEXT);");
        database.execSQL(builder.toString());
        FileLogger.log(builder.toString());
        builder.setLength(0);
        builder.append("CREATE TABLE tbl_videos ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "id_notification TEXT,"
                + "url_video TEXT);");
        database.execSQL(builder.toString());
        FileLogger.log(builder.toString());
        builder.setLength(0);
        // Locations carry address details besides coordinates, and latitude and longitude are
        // stored as TEXT rather than numbers.
        builder.append("CREATE TABLE tbl_locations ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "id_notification TEXT,"
                + "country TEXT,"
                + "city TEXT,"
                + "address TEXT,"
                + "alias TEXT,"
                + "latitude TEXT,"
                + "longitude TEXT);");
        database.execSQL(builder.toString());
        FileLogger.log(builder.toString());
        builder.setLength(0);
        // Created after all four tables. Before each notification row is deleted, this removes the
        // image rows whose id_notification equals the old _id; the next two triggers do the same
        // for videos and locations. Deleting notification 'n5' therefore also removes every child
        // row tagged 'n5'.
        builder.append("CREATE TRIGGER delete_records_from_tbl_images"
                + " BEFORE DELETE ON tbl_notifications"
                + " FOR EACH ROW"
                + " BEGIN"
                + " DELETE FROM tbl_images WHERE tbl_images.id_notification = OLD._id;"
                + " END;");
        database.execSQL(builder.toString());
        FileLogger.log(builder.toString());
        builder.setLength(0);
        builder.append("CREATE TRIGGER delete_records_from_tbl_videos"
                + " BEFORE DELETE ON tbl_notifications"
                + " FOR EACH ROW"
                + " BEGIN"
                + " DELETE FROM tbl_videos WHERE tbl_videos.id_notification = OLD._id;"
                + " END;");
        database.execSQL(builder.toString());
        FileLogger.log(builder.toString());
        builder.setLength(0);
        builder.append("CREATE TRIGGER delete_records_from_tbl_locations"
                + " BEFORE DELETE ON tbl_notifications"
                + " FOR EACH ROW"
                + " BEGIN"
                + " DELETE FROM tbl_locations WHERE tbl_locations.id_notification = OLD._id;"
                + " END;");
        database.execSQL(builder.toString());
        FileLogger.log(builder.toString());
        builder.setLength(0);
        FileLogger.log("Base de datos creada correctamente.");
    }

    @Override
    public final void onUpgrade(final SQLiteDatabase database, final int oldVersion,
                                final int newVersion) {
        /* Update the version_code in the SharedPreferences. */
        FileLogger.log("Reestableciendo version_code...");
        // Remains 0 unless the query returns a row to read.
        int versionCode = 0;
        // As an aggregate, min(version) yields one row even when the table is empty. With stored
        // versions 3, 4 and 10 the read value is 3, and the saved code is 2.
        final Cursor aux = database.query("tbl_notifications",
                new String[] { "min(version)" }, null, null, null, null, null, null);
        if (aux != null && aux.getCount() > 0) {
            aux.moveToFirst();
            versionCode = aux.getInt(0) - 1;
            aux.close();
        }
        FileLogger.log("version_code actualizado a " + versionCode);
        final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(provider.getContext())
                .edit();
        // Stored as a string under last_version_code before anything is dropped, because the drop
        // deletes the rows the value was computed from. Alerts use a different key in the same
        // preferences.
        editor.putString("last_version_code", String.valueOf(versionCode));
        ApplyPrefsHelper.apply(editor);
        /* Update the database. */
        FileLogger.log("Ejecutar actualizacion de la base de datos...");
        final StringBuilder builder = new StringBuilder();
        // Dropping tbl_notifications also drops the triggers attached to it, since SQLite removes
        // a table's triggers along with the table.
        builder.append("DROP TABLE IF EXISTS tbl_notifications");
        database.execSQL(builder.toString());
        FileLogger.log(builder.toString());
        builder.setLength(0);
        builder.append("DROP TABLE IF EXISTS tbl_images;"
                + "DROP TRIGGER IF EXIST tbl_images.delete_records_from_tbl_images;");
        database.execSQL(builder.toString());
        FileLogger.log(builder.toString());
        builder.setLength(0);
        builder.append("DROP TABLE IF EXISTS tbl_videos;"
                + "DROP TRIGGER IF EXIST tbl_videos.delete_records_from_tbl_videos;");
        database.execSQL(builder.toString());
        FileLogger.log(builder.toString());
        builder.setLength(0);
        builder.append("DROP TABLE IF EXISTS tbl_locations;"
                + "DROP TRIGGER IF EXIST tbl_locations.delete_records_from_tbl_locations;");
        database.execSQL(builder.toString());
        FileLogger.log(builder.toString());
        builder.setLength(0);
        // onCreate recreates all tables and triggers with their current definitions, and the new
        // tables start with no rows.
        onCreate(database);
    }
}
