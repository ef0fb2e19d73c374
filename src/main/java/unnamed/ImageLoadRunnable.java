/*
 * Adds one image thumbnail and its border to the notification gallery.
 * NotificationLoadTask3.loadImages builds both views and their layout params on its worker thread,
 * then posts one instance per image index through the activity's handler. When run, it starts the
 * asynchronous image load and inserts the two views into the gallery container.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.LinearLayout;

import net.bridario.core.v1.m2.ui.DetailFidelizacionNotificationActivity;

final class ImageLoadRunnable implements Runnable {

    ImageLoadRunnable(
            NotificationLoadTask3 notificationloadtask3,
            int imageIndex,
            ImageView image,
            ImageView imageborder,
            LinearLayout.LayoutParams borderLayoutParams,
            LinearLayout.LayoutParams imageLayoutParams) {
        task = notificationloadtask3;
        index = imageIndex;
        imageView = image;
        borderView = imageborder;
        borderParams = borderLayoutParams;
        imageParams = imageLayoutParams;
    }

    public final void run() {
        final NotificationLoadTask3 task = this.task;
        final int index = this.index;
        final ImageView imageView = this.imageView;
        final ImageView borderView = this.borderView;
        final LinearLayout.LayoutParams borderViewParams = this.borderParams;
        final LinearLayout.LayoutParams imageViewParams = this.imageParams;

        // The path at this index goes through AppUtils.coverUrlOrDefault and is loaded with the
        // activity's shared imageLoader and displayOptions; ImageDisplayListener and
        // ImageLoadCallback receive the load events for this runnable.
        task.activity.imageLoader.displayImage(AppUtils.coverUrlOrDefault(DetailFidelizacionNotificationActivity.getImagePaths(task.activity).get(index)), imageView, task.activity.displayOptions, new ImageDisplayListener(this), new ImageLoadCallback(this));
        // The border has to go in before the image, because the image's negative left margin pulls
        // it back over the border just added.
        DetailFidelizacionNotificationActivity.getGalleryContainer(task.activity).addView(borderView, borderViewParams);
        DetailFidelizacionNotificationActivity.getGalleryContainer(task.activity).addView(imageView, imageViewParams);
    }

    final NotificationLoadTask3 task;
    final int index;
    final ImageView imageView;
    final ImageView borderView;
    final LinearLayout.LayoutParams borderParams;
    final LinearLayout.LayoutParams imageParams;
}
