/*
 * Creates the SQLite table for chat messages, keyed by a text message id and recording sender,
 * recipient, type, body, timestamp and read state. Upgrades do nothing, so schema changes in
 * onCreate reach only newly created database files.
 */
package unnamed;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import net.bridario.core.v1.commons.components.provider.SupportProvider;

public final class ChatDbHelper extends SQLiteOpenHelper {

    /**
     * The provider using the handler.
     */
    final SupportProvider provider;

    /**
     * Creates the database helper.
     */
    public ChatDbHelper(final SupportProvider supportProvider,
                                 final Context context) {
        // SQLiteOpenHelper creates puublix_chat.db on first access with version 5.
        super(context, "puublix_chat.db", null, 5);
        provider = supportProvider;
    }

    @Override
    public final void onCreate(final SQLiteDatabase database) {
        FileLogger.log("Creando base de datos...");
        final StringBuilder builder = new StringBuilder();
        // The _id is a caller-supplied text key, so a repeated message id fails the primary key
        // constraint. timestamp and is_read are TEXT, so any comparison or ordering on them is
        // textual.
        builder.append("CREATE TABLE tbl_chatMessages ("
                + "_id TEXT NOT NULL PRIMARY KEY,"
                + "fromIdUserDevice TEXT,"
                + "toIdUserDevice TEXT,"
                + "type TEXT,"
                + "msg TEXT,"
                + "timestamp TEXT,"
                + "is_read TEXT);");
        database.execSQL(builder.toString());
        FileLogger.log(builder.toString());
        builder.setLength(0);
        FileLogger.log("Base de datos creada correctamente.");
    }

    /**
     * Empty, so a higher version number leaves the existing table and its messages as they are.
     */
    @Override
    public final void onUpgrade(final SQLiteDatabase database, final int oldVersion,
                                final int newVersion) {
        /* No upgrade steps. */
    }
}
