/*
 * Each run compares the chat container's child count with the count seen on the previous run and
 * scrolls to the bottom only when it changed. It then starts a new message load. Once the fragment
 * is no longer resumed, a run does nothing at all.
 */
package unnamed;

import android.view.View;
import android.widget.LinearLayout;

import net.bridario.core.v2.chat.fragments.ChatRoomFragment;

/**
 * Sondeo de la sala (movil): baja el scroll al final si hay filas nuevas desde la ultima vuelta y
 * lanza MessageLoadTask, que vuelve a programar este runnable.
 */
public final class ScrollToBottomRunnable implements Runnable {
    final ChatRoomFragment fragment;
    /**
     * -1 never equals a child count, so the first run always scrolls.
     */
    private int shownRows = -1;

    public ScrollToBottomRunnable(ChatRoomFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (!fragment.isResumed())
            return;
        LinearLayout container = ChatRoomFragment.getChatContainer(fragment);
        if (container.getChildCount() != shownRows) {
            shownRows = container.getChildCount();
            ChatRoomFragment.getChatScroll(fragment).fullScroll(View.FOCUS_DOWN);
        }
        // The new task is stored on the fragment before it executes, so the fragment always holds
        // the latest load.
        ChatRoomFragment.setLoadTask(fragment, new MessageLoadTask(fragment, fragment.getActivity())).execute();
    }
}
