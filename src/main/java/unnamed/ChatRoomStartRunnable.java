/*
 * One turn of the tablet chat room's polling: scrolls to the newest message when the message count
 * changed, then starts a fresh message task kept by the fragment.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;

import net.bridario.core.v2.tablet.chat.fragments.ChatRoomFragmentTablet;

/**
 * Sondeo de la sala (tablet): baja el scroll al final si hay filas nuevas desde la ultima vuelta y
 * lanza LastMessagesTask, que vuelve a programar este runnable.
 */
public final class ChatRoomStartRunnable implements Runnable {
    final ChatRoomFragmentTablet fragment;
    /**
     * Starts at -1 so the first turn always scrolls, since a child count is never negative.
     */
    private int shownRows = -1;

    public ChatRoomStartRunnable(ChatRoomFragmentTablet fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        // A paused fragment ends the cycle: no scroll and no new task.
        if (!fragment.isResumed())
            return;
        LinearLayout container = ChatRoomFragmentTablet.getChatContainer(fragment);
        // Example: 12 rows last turn and 14 now scrolls to the bottom and remembers 14; an
        // unchanged count leaves the user's scroll position alone.
        if (container.getChildCount() != shownRows) {
            shownRows = container.getChildCount();
            ChatRoomFragmentTablet.getChatScroll(fragment).fullScroll(View.FOCUS_DOWN);
        }
        // The new task is stored in the fragment through setLoadTask, and the task it returns is
        // the one executed.
        ChatRoomFragmentTablet.setLoadTask(fragment, new LastMessagesTask(fragment, fragment.getActivity())).execute();
    }
}
