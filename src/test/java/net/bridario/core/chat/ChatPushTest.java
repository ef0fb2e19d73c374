/*
 * Tests ChatNotificationService started the way a chat push starts it. push starts the service
 * with the extra "Chat" set to "1", lets the work settle, and returns notification 10000000, or
 * null when none was posted. The tests cover the admin's notice naming the sender with a
 * tap-through intent and the unread badge in the open list, a user with the room open getting no
 * notice until it is paused, and a fresh install counting only the messages not yet read on the
 * server.
 */
package net.bridario.core.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.view.View;

import net.bridario.core.AppStart;
import net.bridario.core.AppTestRunner;
import net.bridario.core.v1.commons.components.ChatNotificationService;
import net.bridario.core.v2.chat.ChatActivity;
import net.bridario.core.v2.chat.fragments.ChatRoomFragment;
import net.bridario.packpr2752id4066.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import unnamed.GlobalFlags;

/** A chat push starts ChatNotificationService, which refreshes the open lists and posts notice 10000000. */
@RunWith(AppTestRunner.class)
public class ChatPushTest {

    /**
     * A single start command is run on a newly created service, so each call is an independent
     * push.
     */
    static Notification push() throws Exception {
        Robolectric.buildService(ChatNotificationService.class, new Intent().putExtra("Chat", "1")).create().startCommand(0, 1);
        AppStart.settle();
        return shadowOf((NotificationManager) Chat.context().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(10000000);
    }

    @Test
    public void adminNoticeNamesTheSenderAndOpenListShowsItsUnreadCount() throws Exception {
        // The flag is switched on here and in the fresh-install test, but not in the room-open
        // test.
        GlobalFlags.enabled = true;
        String name = "Nora" + System.nanoTime();
        String nora = Chat.user(name);
        ChatActivity a = ChatListsTest.adminChat();
        // A first push runs before Nora writes; the notice checked below comes from the second
        // push, after her message.
        push();
        Chat.send(nora, "1", "¿Hay mesa?");
        Notification n = push();
        assertEquals(name, n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("¿Hay mesa?", n.extras.getString(Notification.EXTRA_TEXT));
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        assertEquals(ChatActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(nora, open.getStringExtra("id_user_device"));
        // numRooms counts the rooms with unread messages; only Nora's has any here.
        assertEquals(1, open.getIntExtra("numRooms", 0));

        View row = ChatListsTest.row(a, name);
        assertEquals(View.VISIBLE, row.findViewById(R.id.txtNumMessage).getVisibility());
        assertEquals("1", ChatListsTest.text(row, R.id.txtNumMessage));
        // Relies on a contact named "Luis" already listed with nothing unread, whose badge stays
        // hidden.
        assertEquals(View.INVISIBLE, ChatListsTest.row(a, "Luis").findViewById(R.id.txtNumMessage).getVisibility());

        ChatActivity room = ChatOpenTest.open(open);
        assertTrue(ChatOpenTest.shown(room) instanceof ChatRoomFragment);
        assertEquals(java.util.List.of("HOY", "other:¿Hay mesa?"), ChatRoomTest.rows(room));
        // Opening the room from the notice removes notification 10000000.
        assertNull(shadowOf((NotificationManager) Chat.context().getSystemService(Context.NOTIFICATION_SERVICE)).getNotification(10000000));
    }

    @Test
    public void userIsNotNotifiedWhileTheRoomIsOpenButIsOnceItIsLeft() throws Exception {
        Chat.config();
        String me = Chat.user("Teo" + System.nanoTime());
        Chat.prefs().edit().putBoolean("isAdmin", false).commit();
        // The room stays resumed after setup, so a message arriving while it is open posts no
        // notice.
        ActivityController<ChatActivity> room = Robolectric.buildActivity(ChatActivity.class, new Intent(Chat.context(), ChatActivity.class)).setup();
        AppStart.settle();
        Chat.send("1", me, "Tu pedido está listo");
        assertNull(push());

        // Once paused, the two new messages are grouped into one notice with a count and the
        // admin's title.
        room.pause();
        Chat.send("1", me, "Te esperamos");
        Chat.send("1", me, "Hasta las 20h");
        Notification n = push();
        assertEquals("Administrador", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("2 mensajes nuevos", n.extras.getString(Notification.EXTRA_TEXT));
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        // A non-admin's notice carries an empty id, since the user only has the room with the
        // administrator.
        assertEquals("", open.getStringExtra("id_user_device"));
    }

    @Test
    public void firstPushOfAFreshInstallCountsOnlyUnreadMessages() throws Exception {
        GlobalFlags.enabled = true;
        Chat.config();
        String me = Chat.user("Ines" + System.nanoTime());
        Chat.prefs().edit().putBoolean("isAdmin", false).commit();
        Chat.send("1", me, "Bienvenida");
        Chat.send("1", me, "¿Todo bien?");
        // Fetching the messages from the last message 0 on the server marks the first two as read
        // there, so the push shows only the third.
        Chat.http("http://www.service.example/api/chat/messages/user/" + me + "/lastmsg/0"); // read on another phone
        Chat.send("1", me, "Ya está");
        assertEquals("Ya está", push().extras.getString(Notification.EXTRA_TEXT));
    }
}
