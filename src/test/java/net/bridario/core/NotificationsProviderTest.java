/*
 * Round-trips one Notification through the app's content provider. save writes the notification
 * row with its image and location rows, then markAsRead and delete change them. Each step is
 * checked by counting rows through ContentResolver queries.
 */
package net.bridario.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.google.gson.Gson;

import net.bridario.core.v1.commons.model.Notification;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import unnamed.ImagesContract;
import unnamed.LocationUris;
import unnamed.NotificationContract;

@RunWith(AppTestRunner.class)
public class NotificationsProviderTest {

    private final Context context = RuntimeEnvironment.getApplication();

    /**
     * A null projection asks for all columns, and a null where counts every row. The cursor is
     * closed before the count is returned.
     */
    private int count(Uri uri, String where, String... args) {
        Cursor c = context.getContentResolver().query(uri, null, where, args, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void savedNotificationKeepsItsChildRowsUntilItIsDeleted() {
        // the shape the sync task hands to Gson once "id" is renamed "_id"
        Notification n = new Gson().fromJson("{\"_id\":\"42\",\"versionCode\":3,\"category\":7,"
                + "\"title\":\"Oferta\",\"description\":\"2x1\",\"endDate\":4102444800000,"
                + "\"images\":[\"http://www.media.example/a.png\",\"http://www.media.example/b.png\"],"
                + "\"locations\":[{\"city\":\"Madrid\",\"latitude\":\"40.4\",\"longitude\":\"-3.7\"}]}",
                Notification.class);
        // The context is set before save, because saving goes through the content provider.
        n.setContext(context);

        n.save();
        assertTrue(n.alreadyExist());
        // The two image URLs become two rows keyed by id_notification 42, and the one location
        // becomes one row.
        assertEquals(2, count(ImagesContract.CONTENT_URI, "id_notification = ?", "42"));
        assertEquals(1, count(LocationUris.CONTENT_URI, "id_notification = ?", "42"));
        Cursor c = context.getContentResolver().query(NotificationContract.CONTENT_URI,
                new String[]{"cover_image", "is_new"}, "_id = ?", new String[]{"42"}, null);
        c.moveToFirst();
        // cover_image holds the second URL, so the last image in the list ends up as the cover.
        assertEquals("http://www.media.example/b.png", c.getString(0));
        // A freshly saved row has is_new set to 1.
        assertEquals(1, c.getInt(1));
        c.close();

        assertTrue(n.markAsRead());
        // After markAsRead, exactly one row has is_new 0.
        assertEquals(1, count(NotificationContract.CONTENT_URI, "is_new = ?", "0"));

        assertTrue(n.delete());
        // The unfiltered counts show that delete removed this notification's child rows as well as
        // its own row.
        assertEquals(0, count(NotificationContract.CONTENT_URI, null));
        assertEquals(0, count(ImagesContract.CONTENT_URI, null));
        assertEquals(0, count(LocationUris.CONTENT_URI, null));
    }
}
