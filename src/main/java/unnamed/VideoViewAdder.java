/*
 * Runnable that NotificationLoadTask4.loadVideos posts to the UI handler for each link thumbnail;
 * run() appends it to the activity's gallery container with the shared layout params, so links
 * appear in posting order.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.LinearLayout;

import net.bridario.core.v1.m2.ui.DetailNotificationActivity;

final class VideoViewAdder implements Runnable {

  final NotificationLoadTask4 task;
     final ImageView view;
     final LinearLayout.LayoutParams params;


  VideoViewAdder(NotificationLoadTask4 task, ImageView view, LinearLayout.LayoutParams params) {
    this.task = task;
    this.view = view;
    this.params = params;
  }

  @Override
  public final void run() {
    DetailNotificationActivity.getGalleryContainer(this.task.activity).addView(this.view, this.params);
  }
}
