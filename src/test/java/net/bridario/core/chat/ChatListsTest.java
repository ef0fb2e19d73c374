/*
 * Tests the admin's two chat lists, last conversations and contacts. adminChat opens ChatActivity
 * as device "1" with isAdmin set, row renders the adapter view of the item whose ChatUser name
 * matches, and filter types a query into the search box and reads the adapter count back. The
 * helpers are reused by the profile and push tests. Names carry a nanoTime suffix, so each test
 * only matches its own users on a shared server.
 */
package net.bridario.core.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import net.bridario.core.AppStart;
import net.bridario.core.AppTestRunner;
import net.bridario.core.v2.chat.ChatActivity;
import net.bridario.core.v2.chat.fragments.ChatContactListFragment;
import net.bridario.packpr2752id4066.R;

import org.junit.Test;
import org.junit.runner.RunWith;

import unnamed.ChatUser;

/** The admin's last conversations and contact list, each filtered by name as typed. */
@RunWith(AppTestRunner.class)
public class ChatListsTest {

    /**
     * isAdmin is written after admin() because login only sets the login flags; config has to come
     * first so the key exists when the activity opens.
     */
    static ChatActivity adminChat() throws Exception {
        Chat.config();
        Chat.admin();
        Chat.prefs().edit().putBoolean("isAdmin", true).commit();
        return ChatOpenTest.open(new Intent(Chat.context(), ChatActivity.class));
    }

    /**
     * getView with a null convertView returns a freshly bound row rather than the one on screen;
     * its clicks still reach the listeners the adapter binds. Returns null when no item has
     * exactly that name.
     */
    static View row(ChatActivity a, String name) {
        ListView list = a.findViewById(R.id.listChats);
        for (int i = 0; i < list.getAdapter().getCount(); i++)
            if (((ChatUser) list.getAdapter().getItem(i)).getName().equals(name)) return list.getAdapter().getView(i, null, list);
        return null;
    }

    static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    /**
     * The count is read right after setText, so this relies on the filter updating the adapter
     * before the call returns.
     */
    static int filter(ChatActivity a, String query) {
        ((EditText) a.findViewById(R.id.edSearch)).setText(query);
        return ((ListView) a.findViewById(R.id.listChats)).getAdapter().getCount();
    }

    @Test
    public void lastConversationsListOnlyContactsWithMessagesFilterByNameAndOpenTheRoom() throws Exception {
        String n = String.valueOf(System.nanoTime());
        String iker = Chat.user("Iker" + n), olga = Chat.user("Olga" + n);
        // Pau is registered but never writes, so he must not appear among the last conversations.
        Chat.user("Pau" + n);
        Chat.send(iker, "1", "Hola");
        Chat.send(olga, "1", "Buenas");
        ChatActivity a = adminChat();
        ListView list = a.findViewById(R.id.listChats);
        int all = list.getAdapter().getCount();
        assertEquals("SurIker" + n, text(row(a, "Iker" + n), R.id.txtContactEmail));
        assertEquals(null, row(a, "Pau" + n));
        // Each query matches exactly one user by substring and ignoring case, so the two counts
        // add up to 1 + 1 = 2.
        assertEquals(2, filter(a, "ker" + n) + filter(a, "OLGA" + n));
        assertEquals(0, filter(a, "nadie" + n));
        // An empty query restores the unfiltered count taken before any filtering.
        assertEquals(all, filter(a, ""));
        row(a, "Iker" + n).findViewById(R.id.layMessageContainer).performClick();
        a.getSupportFragmentManager().executePendingTransactions();
        // The room that opens receives the tapped contact's id in its "id_user_device" argument.
        assertEquals(iker, ChatOpenTest.shown(a).getArguments().getString("id_user_device"));
    }

    @Test
    public void contactListIsFetchedWhenNotCachedShowsTheBannedFlagFiltersByNameAndOpensARoom() throws Exception {
        String n = String.valueOf(System.nanoTime());
        String ana = Chat.user("Ana" + n);
        String bea = Chat.user("Bea" + n);
        // Ana is banned by the admin before the activity opens, so the fetched list carries her
        // banned flag.
        Chat.http("http://www.chatservice.example/api/chat/ban/user/1/friend/" + ana);
        ChatActivity a = adminChat();
        // Dropping the cached contact list forces the contact fragment to fetch it from the server
        // when the header is tapped.
        Chat.prefs().edit().remove("jsonChatContactList").commit();
        a.findViewById(R.id.txtHeadBarGroupListChat).performClick();
        AppStart.settle();
        assertTrue(a.getSupportFragmentManager().findFragmentById(R.id.layFragmentContainer) instanceof ChatContactListFragment);
        assertEquals("Contactos", text(a.findViewById(R.id.headBar), R.id.titleScreen));
        assertEquals(View.VISIBLE, row(a, "Ana" + n).findViewById(R.id.txtBannedImage).getVisibility());
        assertEquals(View.INVISIBLE, row(a, "Bea" + n).findViewById(R.id.txtBannedImage).getVisibility());
        assertEquals("\u00a1", text(row(a, "Bea" + n), R.id.txtContactImage));
        assertEquals(1, filter(a, "bea" + n));
        assertEquals(0, filter(a, "zz" + n));

        filter(a, "");
        row(a, "Bea" + n).findViewById(R.id.layMessageContainer).performClick();
        a.getSupportFragmentManager().executePendingTransactions();
        assertEquals(bea, ChatOpenTest.shown(a).getArguments().getString("id_user_device"));
        // Back from the room pops to the contact list, not to the last conversations.
        a.onBackPressed();
        a.getSupportFragmentManager().executePendingTransactions();
        assertTrue(ChatOpenTest.shown(a) instanceof ChatContactListFragment);
    }
}
