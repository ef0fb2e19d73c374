/*
 * Tests the regular user's room with the administrator. setUp registers a fresh user with isAdmin
 * off; room opens ChatActivity with no extras, which shows that room. rows flattens the message
 * container into strings that name the sender and the read tick, and stored counts rows in the
 * messages provider. The tests cover polling, sending, the read tick, reloading from storage,
 * picking and uploading a photo, rejecting an oversized one, and a banned user's failed send.
 */
package net.bridario.core.chat;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.database.Cursor;
import android.provider.MediaStore;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.LinearLayout;

import net.bridario.core.AppStart;
import net.bridario.core.AppTestRunner;
import net.bridario.core.v1.commons.ui.ImageGalleryActivity;
import net.bridario.core.v2.chat.ChatActivity;
import net.bridario.packpr2752id4066.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

import unnamed.ChatMessagesContract;

/** The user's room with the administrator: stored messages, polling, sending a text and a photo. */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ChatRoomTest {
    /**
     * The user registered in setUp; the admin ("1") sends to and reads from this id.
     */
    private String me;

    @Before
    public void setUp() throws Exception {
        Chat.config();
        me = Chat.user("Marta" + System.nanoTime());
        Chat.prefs().edit().putBoolean("isAdmin", false).commit();
    }

    private static ChatActivity room() throws Exception {
        return ChatOpenTest.open(new Intent(Chat.context(), ChatActivity.class));
    }

    /** Each row of the room: "self:text", "other:text", "self:photo", or the date header's text. */
    static List<String> rows(Activity a) {
        LinearLayout chat = a.findViewById(R.id.layChatContainer);
        List<String> out = new ArrayList<>();
        for (int i = 0; i < chat.getChildCount(); i++) {
            ViewGroup row = (ViewGroup) chat.getChildAt(i);
            if (row.findViewById(R.id.txtDateMessage) != null) out.add(ChatListsTest.text(row, R.id.txtDateMessage));
            else if (row.findViewById(R.id.imgPhotoMessage) != null) out.add((row.getChildAt(0) instanceof ViewGroup ? "self" : "other") + ":photo");
            else out.add((row.getChildAt(0) instanceof ViewGroup ? "self:" : "other:") + ChatListsTest.text(row, R.id.txtMessage) + ("checked".equals(row.getTag()) ? "+" : ""));
        }
        return out;
    }

    /**
     * Counts matching rows in the chat messages provider and closes the cursor before returning.
     */
    private static int stored(String where, String... args) {
        Cursor c = Chat.context().getContentResolver().query(ChatMessagesContract.CONTENT_URI, null, where, args, null);
        int n = c.getCount();
        c.close();
        return n;
    }

    @Test
    public void polledMessagesAreStoredShownAndAnsweredAndTheReadTickFollows() throws Exception {
        Chat.send("1", me, "Bienvenida");
        ChatActivity a = room();
        assertEquals(List.of("HOY", "other:Bienvenida"), rows(a));
        // The received message is stored with is_read "1" once the room has shown it.
        assertEquals(1, stored("fromIdUserDevice = ? AND is_read = ?", "1", "1"));

        ((EditText) a.findViewById(R.id.edWriteMessage)).setText("¿Abrís hoy?");
        a.findViewById(R.id.txtSendChatMessage).performClick();
        AppStart.settle();
        // The reply arrives after the send has settled and is only shown after the next settle,
        // through polling.
        Chat.send("1", me, "Sí");
        AppStart.settle();
        assertEquals(List.of("HOY", "other:Bienvenida", "self:¿Abrís hoy?", "other:Sí"), rows(a));
        // The input box is cleared after a successful send.
        assertEquals("", ((EditText) a.findViewById(R.id.edWriteMessage)).getText().toString());

        // Reading the conversation as "1" marks the user's message as read on the server; the next
        // poll adds the tick to row 2.
        Chat.http("http://www.service.example/api/chat/messages/user/1/friend/" + me + "/lastmsg/0");
        AppStart.settle();
        assertEquals("self:¿Abrís hoy?+", rows(a).get(2));

        ChatActivity again = room();
        // A second room built afterwards shows the same first four rows, so what was stored is
        // reloaded.
        assertEquals(rows(a).subList(0, 4), rows(again).subList(0, 4));
    }

    @Test
    public void pickedPhotoIsSentAfterConfirmingAndAnOversizedOneIsRejected() throws Exception {
        ChatActivity a = room();
        a.findViewById(R.id.txtAttachImage).performClick();
        Intent pick = shadowOf(a).peekNextStartedActivityForResult().intent;
        assertEquals(Intent.ACTION_PICK, pick.getAction());
        assertEquals(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, pick.getData());

        // The picked URI comes from gallery; a confirmation dialog appears before anything is
        // uploaded.
        shadowOf(a).receiveResult(pick, Activity.RESULT_OK, new Intent().setData(Chat.gallery(400, 400)));
        AlertDialog confirm = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        assertEquals("¿Deseas enviar la foto?", shadowOf(confirm).getTitle().toString());
        confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        AppStart.settle();
        assertEquals(List.of("HOY", "self:photo"), rows(a));
        Cursor c = Chat.context().getContentResolver().query(ChatMessagesContract.CONTENT_URI, new String[]{"msg"}, "type = ?", new String[]{"image"}, null);
        assertTrue(c.moveToFirst());
        // The stored message holds the upload's URL, and fetching that URL must return 200.
        assertTrue(c.getString(0).startsWith("http://www.chatserver.example/uploads/chat/"));
        assertEquals("200", Chat.http(c.getString(0))[0]);
        ((LinearLayout) a.findViewById(R.id.layChatContainer)).getChildAt(1).findViewById(R.id.imgPhotoMessage).performClick();
        Intent photo = shadowOf(a).getNextStartedActivity();
        assertEquals(ImageGalleryActivity.class.getName(), photo.getComponent().getClassName());
        // Tapping the photo opens ImageGalleryActivity with just that URL as its image list.
        assertEquals(List.of(c.getString(0)), photo.getStringArrayListExtra("com.bridario.puublix2.extra.images_paths"));
        c.close();

        a.findViewById(R.id.txtAttachImage).performClick();
        // A 250×9000 picture fails the size check at pick time, so only a toast is shown.
        shadowOf(a).receiveResult(shadowOf(a).getNextStartedActivityForResult().intent, Activity.RESULT_OK, new Intent().setData(Chat.gallery(250, 9000)));
        assertEquals("La imagen es demasiado pesada", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bannedUserIsToldWhySendingFails() throws Exception {
        // The ban is set before the room opens, so the first send already fails.
        Chat.http("http://www.chatservice.example/api/chat/ban/user/1/friend/" + me);
        ChatActivity a = room();
        ((EditText) a.findViewById(R.id.edWriteMessage)).setText("Hola");
        a.findViewById(R.id.txtSendChatMessage).performClick();
        AppStart.settle();
        assertTrue(ShadowToast.getTextOfLatestToast(), ShadowToast.getTextOfLatestToast().contains("You have been banned from the chat"));
        // No row is added on failure, not even the date header.
        assertEquals(List.of(), rows(a));
    }
}
