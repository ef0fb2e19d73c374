/*
 * Runnable posted to the activity's UI handler once per gallery image by
 * NotificationLoadTask4.loadImages; on run it starts loading the image at index into the
 * foreground view and attaches the bordered frame and the image to the gallery container.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.LinearLayout;

import net.bridario.core.v1.m2.ui.DetailNotificationActivity;

final class ImageViewAdder implements Runnable {

  final NotificationLoadTask4 task;
   final int index;
   final ImageView view;
   final ImageView backgroundView;
   final LinearLayout.LayoutParams backgroundParams;
   final LinearLayout.LayoutParams imageParams;


  ImageViewAdder(NotificationLoadTask4 task, int index, ImageView view, ImageView backgroundView, LinearLayout.LayoutParams backgroundParams, LinearLayout.LayoutParams imageParams) {
    this.task = task;
    this.index = index;
    this.view = view;
    this.backgroundView = backgroundView;
    this.backgroundParams = backgroundParams;
    this.imageParams = imageParams;
  }

  @Override
  public final void run() {
    // The path is read by index from the activity's image list, so that list must still hold the
    // entries it had when this adder was posted.
    task.activity.imageLoader.displayImage(AppUtils.coverUrlOrDefault((String) DetailNotificationActivity.getImagePaths(task.activity).get(this.index)), this.view, task.activity.displayOptions, new ImageDisplayListener(this), new ImageAddCallback(this));
    DetailNotificationActivity.getGalleryContainer(task.activity).addView(this.backgroundView, this.backgroundParams);
    // The frame is added before the image because the image's negative left margin is measured
    // from the end of the frame just placed; reversing the order would pull the image over the
    // previous item instead.
    DetailNotificationActivity.getGalleryContainer(task.activity).addView(this.view, this.imageParams);
  }
}
