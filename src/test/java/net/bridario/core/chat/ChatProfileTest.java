/*
 * Tests a contact's profile as seen by the admin. profile taps a contact row's info icon, waits
 * for the fetch, checks that the profile fragment is shown and that its icon colour matches the
 * row's, and returns the profile's view. The test reads the profile fields, bans and unbans with
 * the same header button while checking toasts, the server's response and the list's flag, opens
 * the room from the profile, and finally unwinds the back stack to finishing.
 */
package net.bridario.core.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.bridario.core.AppStart;
import net.bridario.core.AppTestRunner;
import net.bridario.core.v2.chat.ChatActivity;
import net.bridario.core.v2.chat.fragments.ChatContactListFragment;
import net.bridario.core.v2.chat.fragments.ChatLastConversationsListFragment;
import net.bridario.core.v2.chat.fragments.ChatProfileFragment;
import net.bridario.packpr2752id4066.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** A contact's info icon fetches its profile; the profile bans and unbans it and the list shows the new state. */
@RunWith(AppTestRunner.class)
public class ChatProfileTest {

    /**
     * row renders a fresh adapter view, so the info click goes through the adapter's listener
     * rather than through an on-screen row.
     */
    private static View profile(ChatActivity a, String name) throws Exception {
        View row = ChatListsTest.row(a, name);
        row.findViewById(R.id.txtInfoContact).performClick();
        AppStart.settle();
        assertTrue(ChatOpenTest.shown(a) instanceof ChatProfileFragment);
        // The row's icon colour must equal ChatActivity.contactColor; the same colour is checked
        // again on the profile icon.
        assertEquals(((TextView) row.findViewById(R.id.txtContactImage)).getCurrentTextColor(), ChatActivity.contactColor);
        return ChatOpenTest.shown(a).getView();
    }

    @Test
    public void profileShowsTheFieldsBanAndUnbanReachTheServerAndBackReturnsThroughTheLists() throws Exception {
        String name = "Dani" + System.nanoTime();
        String id = Chat.user(name);
        ChatActivity a = ChatListsTest.adminChat();
        a.findViewById(R.id.txtHeadBarGroupListChat).performClick();
        AppStart.settle();

        View p = profile(a, name);
        assertEquals(name, ChatListsTest.text(p, R.id.txtNombreUsuario));
        LinearLayout info = p.findViewById(R.id.layoutInfo);
        // Rows are flattened to "title=info;" so a failure message shows every row; the check
        // looks for the surname and genre that Chat.user registered.
        StringBuilder rows = new StringBuilder();
        for (int i = 0; i < info.getChildCount(); i++)
            rows.append(ChatListsTest.text(info.getChildAt(i), R.id.lblTitle)).append('=').append(ChatListsTest.text(info.getChildAt(i), R.id.lblInfo)).append(';');
        assertTrue(rows.toString(), rows.toString().contains("Apellidos=Sur" + name + ";") && rows.toString().contains("Género=Hombre;"));
        assertEquals("\u00a1", ChatListsTest.text(p, R.id.txtPerfilIcono));
        assertEquals(ChatActivity.contactColor, ((TextView) p.findViewById(R.id.txtPerfilIcono)).getCurrentTextColor());
        // The platform image must come from R.drawable.user_android, matching the "Android"
        // platform sent at registration.
        assertEquals(R.drawable.user_android, shadowOf(((ImageView) p.findViewById(R.id.imgPlatform)).getDrawable()).getCreatedFromResId());
        assertEquals(View.INVISIBLE, p.findViewById(R.id.txtBannedImage).getVisibility());

        // This header button toggles the ban: on an unbanned contact it bans.
        p.findViewById(R.id.txtHeadBadReportPerfil).performClick();
        AppStart.settle();
        assertEquals("Usuario bloqueado correctamente", ShadowToast.getTextOfLatestToast());
        // The server refusing a direct post from the banned user with 403 shows the ban reached it
        // and not only the UI.
        assertEquals("403", Chat.http("http://www.chatserver.example/api/chat/message/user/" + id + "/friend/1", "msg", "x")[0]);
        // After the ban the screen returns to the contact list, whose row now shows the flag.
        assertTrue(ChatOpenTest.shown(a) instanceof ChatContactListFragment);
        assertEquals(View.VISIBLE, ChatListsTest.row(a, name).findViewById(R.id.txtBannedImage).getVisibility());

        p = profile(a, name);
        // Reopening the profile shows the banned flag, so the same button now unbans.
        assertEquals(View.VISIBLE, p.findViewById(R.id.txtBannedImage).getVisibility());
        p.findViewById(R.id.txtHeadBadReportPerfil).performClick();
        AppStart.settle();
        assertEquals("Usuario desbloqueado correctamente", ShadowToast.getTextOfLatestToast());
        assertEquals(View.INVISIBLE, ChatListsTest.row(a, name).findViewById(R.id.txtBannedImage).getVisibility());

        // The message button opens the room with this contact's id, titled with the contact's
        // name.
        profile(a, name).findViewById(R.id.txtHeadBarMessagePerfil).performClick();
        AppStart.settle();
        assertEquals(id, ChatOpenTest.shown(a).getArguments().getString("id_user_device"));
        assertEquals(name, ChatListsTest.text(a.findViewById(R.id.headBar), R.id.titleScreen));

        // Three back presses unwind room to contacts, contacts to last conversations, and then
        // finish the activity.
        a.onBackPressed();
        a.getSupportFragmentManager().executePendingTransactions();
        assertTrue(ChatOpenTest.shown(a) instanceof ChatContactListFragment);
        a.onBackPressed();
        a.getSupportFragmentManager().executePendingTransactions();
        assertTrue(ChatOpenTest.shown(a) instanceof ChatLastConversationsListFragment);
        a.onBackPressed();
        assertTrue(a.isFinishing());
    }
}
