package unnamed;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Content URI for chat messages, under its own authority.
 */
public final class ChatMessagesContract implements BaseColumns {
    /**
     * The main content URI for the chat messages.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://net.bridario.provider"
            + ".packpr2752id4066.chatMessages/chatMessages");
}
