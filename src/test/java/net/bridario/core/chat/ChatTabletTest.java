/*
 * Drives the tablet chat screens through the shared Chat helpers. A plain user opens the room,
 * reads a message sent to them, then sends text and a photo picked from the gallery. An admin
 * filters conversations, bans a contact from that contact's profile, and reopens the room from a
 * push notification. Each test builds the tablet activity first, then seeds users and messages
 * with Chat.user and Chat.send, and switches role with Chat.admin before the Chat row is tapped.
 * After each click the test calls AppStart.settle, so the queued work has finished before the
 * views are read.
 */
package net.bridario.core.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Notification;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import net.bridario.core.AppStart;
import net.bridario.core.AppTestRunner;
import net.bridario.core.v2.tablet.MainActivityTablet;
import net.bridario.core.v2.tablet.chat.ChatMainTabletFragment;
import net.bridario.core.v2.tablet.chat.fragments.ChatContactListFragmentTablet;
import net.bridario.core.v2.tablet.chat.fragments.ChatLastConversationsListFragmentTablet;
import net.bridario.core.v2.tablet.chat.fragments.ChatProfileFragmentTablet;
import net.bridario.core.v2.tablet.chat.fragments.ChatRoomFragmentTablet;
import net.bridario.packpr2752id4066.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import unnamed.ChatJsonParser;
import unnamed.ChatUser;
import unnamed.GlobalFlags;

/** The tablet menu's Chat row: ChatMainTabletFragment routes to the room (user) or the lists, profile and rooms (admin). */
@RunWith(AppTestRunner.class)
public class ChatTabletTest {

    /**
     * Joins the txtMessage text of every child of the chat container, with a '|' after each one.
     * Two bubbles holding "Hola Gala" and "Gracias" give "Hola Gala|Gracias|", and an empty
     * container gives "".
     */
    private static String texts(LinearLayout chat) {
        StringBuilder b = new StringBuilder();
        for (int i = 0; i < chat.getChildCount(); i++) {
            // A child without a txtMessage view adds nothing, so only children that show message
            // text appear in the string.
            View t = chat.getChildAt(i).findViewById(R.id.txtMessage);
            if (t != null) b.append(ChatListsTest.text(chat.getChildAt(i), R.id.txtMessage)).append('|');
        }
        return b.toString();
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void userTalksAndSendsAPhotoInTheTabletRoom() throws Exception {
        MainActivityTablet a = Chat.tablet();
        // The nanoTime suffix keeps the user name unique from one run to the next.
        String me = Chat.user("Gala" + System.nanoTime());
        // The message comes from id "1" to the new user. The room title asserted below shows
        // "Administrador" as that other side.
        Chat.send("1", me, "Hola Gala");
        // Because Chat.admin was not called, this user is routed straight to the room rather than
        // to the lists.
        Chat.tapChat(a);
        ChatRoomFragmentTablet room = Chat.shown(a.getSupportFragmentManager(), ChatRoomFragmentTablet.class);
        assertNotNull(room);
        assertEquals("Administrador", ChatListsTest.text(room.getView(), R.id.titleScreen));
        // At this point only the seeded message is in the room.
        assertEquals("Hola Gala|", texts(room.getView().findViewById(R.id.layChatContainer)));

        ((EditText) room.getView().findViewById(R.id.edWriteMessage)).setText("Gracias");
        room.getView().findViewById(R.id.txtSendChatMessage).performClick();
        // Settles twice, so work queued while the first settle ran also completes before the
        // container is read again.
        AppStart.settle();
        AppStart.settle();
        assertEquals("Hola Gala|Gracias|", texts(room.getView().findViewById(R.id.layChatContainer)));

        // Tapping attach starts a pick-for-result activity. The test reads that request and
        // answers it with a 400×400 image from Chat.gallery, then confirms the dialog that follows
        // with its positive button.
        room.getView().findViewById(R.id.txtAttachImage).performClick();
        Intent pick = shadowOf(a).getNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Chat.gallery(400, 400)));
        ((AlertDialog) ShadowAlertDialog.getLatestDialog()).getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppStart.settle();
        LinearLayout chat = room.getView().findViewById(R.id.layChatContainer);
        // The photo is appended after the text bubbles, so the last child must hold
        // imgPhotoMessage.
        assertNotNull(chat.getChildAt(chat.getChildCount() - 1).findViewById(R.id.imgPhotoMessage));
    }

    @Test
    public void adminFiltersConversationsBansFromAContactProfileAndIsNotifiedOnTheTablet() throws Exception {
        GlobalFlags.enabled = true;
        MainActivityTablet a = Chat.tablet();
        String name = "Hugo" + System.nanoTime();
        // The unique name is what lets the search below expect exactly one hit.
        String hugo = Chat.user(name);
        // Hugo writes to id "1" before the role switches to admin, so the admin has a conversation
        // to list.
        Chat.send(hugo, "1", "Reserva para dos");
        Chat.admin();
        Chat.tapChat(a);
        // For an admin, the Chat row shows the main chat fragment, which hosts the conversation
        // list.
        assertNotNull(Chat.shown(a.getSupportFragmentManager(), ChatMainTabletFragment.class));
        ChatLastConversationsListFragmentTablet list = Chat.shown(a.getSupportFragmentManager(), ChatLastConversationsListFragmentTablet.class);
        ListView chats = list.getView().findViewById(R.id.listChats);
        ((EditText) list.getView().findViewById(R.id.edSearch)).setText(name.toLowerCase());
        // The typed text is the lowercased name while the stored name starts with "H", so the
        // filter matches regardless of case and leaves one row.
        assertEquals(1, chats.getAdapter().getCount());
        assertEquals(hugo, ((ChatUser) chats.getAdapter().getItem(0)).getUserDeviceId());

        // The head bar switches from conversations to the contact list.
        list.getView().findViewById(R.id.txtHeadBarGroupListChat).performClick();
        AppStart.settle();
        ChatContactListFragmentTablet contacts = Chat.shown(a.getSupportFragmentManager(), ChatContactListFragmentTablet.class);
        ListView rows = contacts.getView().findViewById(R.id.listChats);
        View row = null;
        // Scans every contact and builds a row view for the one whose name matches. If no contact
        // matches, row stays null.
        for (int i = 0; i < rows.getAdapter().getCount(); i++)
            if (((ChatUser) rows.getAdapter().getItem(i)).getName().equals(name)) row = rows.getAdapter().getView(i, null, rows);
        row.findViewById(R.id.txtInfoContact).performClick();
        AppStart.settle();
        ChatProfileFragmentTablet profile = Chat.shown(a.getSupportFragmentManager(), ChatProfileFragmentTablet.class);
        assertEquals(name, ChatListsTest.text(profile.getView(), R.id.txtNombreUsuario));
        // Hugo starts out unbanned, so the profile's banned badge is invisible.
        assertEquals(View.INVISIBLE, profile.getView().findViewById(R.id.txtBannedImage).getVisibility());
        profile.getView().findViewById(R.id.txtHeadBadReportPerfil).performClick();
        AppStart.settle();
        // The ban is checked in two places: the toast, and the cached contact list in the
        // jsonChatContactList preference, where Hugo's banned field must read "1".
        assertEquals("Usuario bloqueado correctamente", ShadowToast.getTextOfLatestToast());
        for (ChatUser u : ChatJsonParser.parseContacts(Chat.prefs().getString("jsonChatContactList", "")))
            if (u.getUserDeviceId().equals(hugo)) assertEquals("1", u.getBanned());
        // After the ban, the main chat fragment is still the one shown.
        assertNotNull(Chat.shown(a.getSupportFragmentManager(), ChatMainTabletFragment.class));
        // Lifts the ban through the service's unban endpoint, so the message sent next comes from
        // a contact who is no longer banned.
        Chat.http("http://www.chatservice.example/api/chat/unban/user/1/friend/" + hugo);

        // The result of this first push call is discarded; only the notification produced after
        // Hugo's new message is inspected.
        ChatPushTest.push();
        Chat.send(hugo, "1", "¿Confirmado?");
        Notification n = ChatPushTest.push();
        Intent open = shadowOf(n.contentIntent).getSavedIntent();
        // The notification reopens MainActivityTablet with the chatTablet extra set, rather than a
        // phone screen.
        assertEquals(MainActivityTablet.class.getName(), open.getComponent().getClassName());
        assertTrue(open.getBooleanExtra("chatTablet", false));
        // A new activity built from that saved intent must land directly in Hugo's room,
        // identified by the id_user_device argument, with the new message last.
        MainActivityTablet again = Robolectric.buildActivity(MainActivityTablet.class, open).setup().get();
        AppStart.settle();
        ChatRoomFragmentTablet room = Chat.shown(again.getSupportFragmentManager(), ChatRoomFragmentTablet.class);
        assertEquals(hugo, room.getArguments().getString("id_user_device"));
        assertTrue(texts(room.getView().findViewById(R.id.layChatContainer)).endsWith("¿Confirmado?|"));
    }
}
