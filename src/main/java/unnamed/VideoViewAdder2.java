package unnamed;

import android.widget.ImageView;
import android.widget.LinearLayout.LayoutParams;

import net.bridario.core.v1.m3.ui.DetailFidelizacionNotificationActivity;

/**
 * Appends one video thumbnail to the gallery container. It is posted through the activity handler
 * from the background task.
 */
final class VideoViewAdder2 implements Runnable {

    /** Task padre */
    final NotificationLoadTask5 task;
    /** ImageView y layoutParams del video thumbnail */
    final ImageView view;
    final LayoutParams params;

    /** Constructor del VideoViewAdder */
    VideoViewAdder2(NotificationLoadTask5 parent, ImageView imageView, LayoutParams layoutParams) {
        task = parent;
        view = imageView;
        params = layoutParams;
    }

    /** Metodos de la interfaz */
    @Override
    public final void run() {
        DetailFidelizacionNotificationActivity.getGalleryContainer(task.activity).addView(view, params);
    }

}
