/*
 * Holds one chat message as public fields and stores it through the content provider at
 * ChatMessagesContract.CONTENT_URI; context must be set before insert is called.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.net.Uri;

public final class ChatMessage {
    public String messageId;
    public String fromDevice;
    public String toDevice;
    public String type;
    public String msg;
    public String timestamp;
    public String isRead;
    public Context context;

    public ChatMessage() {
    }

    /**
     * Returns the numeric last path segment of the inserted row's URI, or 0 when anything fails,
     * including a null context, a null URI or a segment that is not a number; failures are only
     * logged.
     */
    public final long insert() {
        ContentResolver cr;
        Uri uri;
        ContentValues values;
        long id = 0;
        try {

            cr = context.getContentResolver();

            values = new ContentValues();

            // The message id from the server becomes the row's _id.
            values.put("_id", messageId);

            values.put("fromIdUserDevice", fromDevice);
            values.put("toIdUserDevice", toDevice);
            values.put("type", type);
            values.put("msg", msg);
            values.put("timestamp", timestamp);
            values.put("is_read", isRead);

            uri = cr.insert(ChatMessagesContract.CONTENT_URI, values);

            id = Long.parseLong(uri.getLastPathSegment());
            FileLogger.log("Registro insertado en la tabla tbl_messages con id " + id);
        } catch (Exception e) {
            FileLogger.log("Error al registrar" + id);
        }

        return id;
    }

}
