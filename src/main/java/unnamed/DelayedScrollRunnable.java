/*
 * Runnable that, when run, fetches the fragment's scroll runnable and runs it on the same thread,
 * so its timing is that of whoever posts this one.
 */
package unnamed;

import net.bridario.core.v2.chat.fragments.ChatRoomFragment;

/** Lanzado 200 ms despues de onResume: arranca el sondeo de la sala. */
public final class DelayedScrollRunnable implements Runnable {
    final ChatRoomFragment fragment;

    public DelayedScrollRunnable(ChatRoomFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        ChatRoomFragment.getScrollRunnable(fragment).run();
    }
}
