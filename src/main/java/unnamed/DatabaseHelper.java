package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The database helper, used to create the required tables and upgrade them.
 */
public final class DatabaseHelper extends SQLiteOpenHelper {

    /**
     * The default constructor of this class.
     * @param context The application`s context.
     */
    public DatabaseHelper(Context context) {
        // The database file is "data" at schema version 2. Raising the version makes onUpgrade run
        // on existing installs.
        super(context, "data", null, 2);
    }

    /**
     * Creates all required tables.
     * @param db A reference to the DB.
     */
    @Override public final void onCreate(SQLiteDatabase db) {
        // mid is unique and not null, so storing the same mid twice fails.
        db.execSQL("create table if not exists notifs (_id integer primary key autoincrement, actionData text, actionLabel text, actionType text, content text,date text, subject text, ruleLat text, ruleLon text, mid text unique not null,expirationDate text);");


        new StatsTable();

        // "if not exists" lets onCreate run again from onUpgrade after only some tables were
        // recreated.
        db.execSQL("create table if not exists stats (_id integer primary key autoincrement, action text not null, value text, timestamp text);");


        new RegistrationQueueTable();

        db.execSQL("create table if not exists RegistrationQueue (_id integer primary key autoincrement , task text not null, extra text );");


        new TagQueueTable();
        db.execSQL("create table if not exists TagQueue (_id integer primary key autoincrement , task text not null, extra text );");
    }

    /**
     * Upgrades the DB to a newer version, and drops the old data.
     * @param db the DB.
     * @param oldVersion the old version.
     * @param newVersion the new version.
     */
    @Override public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        String lbl111 = "Upgrading database from version " + oldVersion +
                " to " + newVersion +
                ", which will destroy all old data";
        SdkLog.warn();

        new StatsTable();
        String lbl124 = "Upgrading database from version " + oldVersion
                + " to " + newVersion
                + ", which will destroy all old data";
        // Every upgrade, whatever the old version, drops stored metrics and both task queues, so
        // pending tasks are lost.
        db.execSQL("DROP TABLE IF EXISTS stats");
        db.execSQL("create table if not exists stats (_id integer primary key autoincrement, action text not null, value text, timestamp text);");
        new RegistrationQueueTable();
        String lbl116 = "Upgrading database from version " + oldVersion
                + " to " + newVersion
                + ", which will destroy all old data";
        db.execSQL("DROP TABLE IF EXISTS RegistrationQueue");
        db.execSQL("create table if not exists RegistrationQueue (_id integer primary key autoincrement , task text not null, extra text );");

        new TagQueueTable();
        String lbl105 = "Upgrading database from version " + oldVersion
                + " to " + newVersion
                + ", which will destroy all old data";
        db.execSQL("DROP TABLE IF EXISTS TagQueue");
        db.execSQL("create table if not exists TagQueue (_id integer primary key autoincrement , task text not null, extra text );");
        // notifs is dropped here and rebuilt by onCreate. onCreate's other statements do nothing
        // because those tables already exist again.
        db.execSQL("DROP TABLE IF EXISTS notifs");
        onCreate(db);
    }
}
