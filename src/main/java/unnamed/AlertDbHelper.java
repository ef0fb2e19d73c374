/*
 * Builds and maintains the local SQLite store for alerts. There is one parent table keyed by a
 * text id, and three child tables for images, videos and locations that point back to it through
 * id_alert. Triggers on the parent delete the matching child rows, so removing an alert takes a
 * single DELETE. When the schema version rises, onUpgrade first saves one below the lowest stored
 * alert version to the default shared preferences. It then runs the drop statements and rebuilds
 * the schema through onCreate.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.preference.PreferenceManager;

import net.bridario.core.v1.commons.components.provider.AlertProvider;

public final class AlertDbHelper extends SQLiteOpenHelper {

    /**
     * The provider using the handler.
     */
    final AlertProvider provider;

    /**
     * Creates the database helper.
     */
    public AlertDbHelper(final AlertProvider alertProvider, final Context context) {
        // SQLiteOpenHelper opens bridario_alerts.db lazily, on the first readable or writable
        // database request. It calls onCreate when the file is new and onUpgrade when the file
        // records a version lower than 5, so raising this number is what triggers the
        // drop-and-rebuild below.
        super(context, "bridario_alerts.db", null, 5);
        // The provider is used only in onUpgrade, to reach the context whose default preferences
        // receive the reset version code.
        provider = alertProvider;
    }

    @Override
    public final void onCreate(final SQLiteDatabase database) {
        FileLogger.log("Creando base de datos...");
        // One builder is reused for every statement, and setLength(0) after each execSQL empties
        // it; without that reset the next statement would be appended to the previous SQL.
        final StringBuilder builder = new StringBuilder();
        // The _id is text supplied by the caller, not generated here, so inserting an existing id
        // violates the primary key. The version column is what onUpgrade reads with min().
        builder.append("CREATE TABLE tbl_alerts ("
                + "_id TEXT NOT NULL PRIMARY KEY,"
                + "version INTEGER,"
                + "title TEXT,"
                + "description TEXT,"
                + "range TEXT,"
                + "insert_date_db TEXT,"
                + "is_new INTEGER);");
        database.execSQL(builder.toString());
        FileLogger.log(builder.toString());
        builder.setLength(0);
        // Child rows get their own autoincrement key and refer to an alert only by a matching
        // id_alert value. No foreign key is declared, so the triggers below are what keep child
        // rows from outliving their alert.
        builder.append("CREATE TABLE tbl_alert_images ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "id_alert TEXT,"
                + "image_url TEXT);");
        database.execSQL(builder.toString());
        FileLogger.log(builder.toString());
        builder.setLength(0);
        builder.append("CREATE TABLE tbl_alert_videos ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "id_alert TEXT,"
                + "url_video TEXT);");
        database.execSQL(builder.toString());
        FileLogger.log(builder.toString());
        builder.setLength(0);
        builder.append("CREATE TABLE tbl_alert_locations ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + "id_alert TEXT,"
                + "latitude TEXT,"
                + "longitude TEXT);");
        database.execSQL(builder.toString());
        FileLogger.log(builder.toString());
        builder.setLength(0);
        // The triggers are created after all four tables exist. Each one fires before an alert row
        // is deleted and removes child rows whose id_alert equals the old _id; for example,
        // deleting alert 'a1' also deletes every image, video and location row with id_alert 'a1'.
        // Deleting child rows directly leaves the alert untouched.
        builder.append("CREATE TRIGGER delete_records_from_tbl_alert_images"
                + " BEFORE DELETE ON tbl_alerts"
                + " FOR EACH ROW"
                + " BEGIN"
                + " DELETE FROM tbl_alert_images WHERE tbl_alert_images.id_alert = OLD._id;"
                + " END;");
        database.execSQL(builder.toString());
        FileLogger.log(builder.toString());
        builder.setLength(0);
        builder.append("CREATE TRIGGER delete_records_from_tbl_alert_videos"
                + " BEFORE DELETE ON tbl_alerts"
                + " FOR EACH ROW"
                + " BEGIN"
                + " DELETE FROM tbl_alert_videos WHERE tbl_alert_videos.id_alert = OLD._id;"
                + " END;");
        database.execSQL(builder.toString());
        FileLogger.log(builder.toString());
        builder.setLength(0);
        builder.append("CREATE TRIGGER delete_records_from_tbl_alert_locations"
                + " BEFORE DELETE ON tbl_alerts"
                + " FOR EACH ROW"
                + " BEGIN"
                + " DELETE FROM tbl_alert_locations WHERE tbl_alert_locations.id_alert = OLD._id;"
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
        // Stays 0 unless the query yields a row to read.
        int versionCode = 0;
        // min(version) is an aggregate, so the query returns one row even for an empty table. With
        // stored versions 7, 9 and 12 it reads 7, and the code saved below becomes 6, one below
        // the oldest stored alert.
        final Cursor aux = database.query("tbl_alerts",
                                          new String[] { "min(version)" }, null, null, null, null, null, null);
        if (aux != null && aux.getCount() > 0) {
            aux.moveToFirst();
            versionCode = aux.getInt(0) - 1;
            aux.close();
        }
        FileLogger.log("version_code actualizado a " + versionCode);
        final SharedPreferences.Editor editor = PreferenceManager.getDefaultSharedPreferences(provider.getContext())
                .edit();
        // Written before any drop because the value is derived from rows that the drop removes. It
        // is stored as a string under a key separate from the one NotificationsDbHelper uses in
        // the same default preferences.
        editor.putString("last_version_code_alert", String.valueOf(versionCode));
        ApplyPrefsHelper.apply(editor);
        /* Update the database. */
        FileLogger.log("Ejecutar actualizacion de la base de datos...");
        final StringBuilder builder = new StringBuilder();
        // SQLite removes a table's triggers together with the table, so this drop also clears the
        // three delete triggers created in onCreate.
        builder.append("DROP TABLE IF EXISTS tbl_alerts");
        database.execSQL(builder.toString());
        FileLogger.log(builder.toString());
        builder.setLength(0);
        builder.append("DROP TABLE IF EXISTS tbl_alert_images;"
                + "DROP TRIGGER IF EXIST tbl_alert_images.delete_records_from_tbl_alert_images;");
        database.execSQL(builder.toString());
        FileLogger.log(builder.toString());
        builder.setLength(0);
        builder.append("DROP TABLE IF EXISTS tbl_alert_videos;"
                + "DROP TRIGGER IF EXIST tbl_alert_videos.delete_records_from_tbl_alert_videos;");
        database.execSQL(builder.toString());
        FileLogger.log(builder.toString());
        builder.setLength(0);
        builder.append("DROP TABLE IF EXISTS tbl_alert_locations;"
                + "DROP TRIGGER IF EXIST tbl_alert_locations.delete_records_from_tbl_alert_locations;");
        database.execSQL(builder.toString());
        FileLogger.log(builder.toString());
        builder.setLength(0);
        // Rebuilding through onCreate recreates tables and triggers with the current definitions,
        // and the new tables start empty.
        onCreate(database);
    }
}
