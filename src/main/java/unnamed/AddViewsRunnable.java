/*
 * A Runnable that, when run, appends a cover image and an auxiliary image to the body layout of an
 * alert cell holder, each with the layout parameters captured at construction, so the two views
 * are added together in one step.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.LinearLayout;

final class AddViewsRunnable implements Runnable {
  final AlertListAdapter owner;
  final NotificationCellHolder cellHolder;
  final ImageView coverView;
  final LinearLayout.LayoutParams coverParams;
  final ImageView auxView;
  final LinearLayout.LayoutParams auxParams;

  AddViewsRunnable(AlertListAdapter owner, NotificationCellHolder cellHolder, ImageView coverView, LinearLayout.LayoutParams coverParams, ImageView auxView, LinearLayout.LayoutParams auxParams) {
    this.owner = owner;this.cellHolder = cellHolder;this.coverView = coverView;this.coverParams = coverParams;this.auxView = auxView;this.auxParams = auxParams;
  }

  /**
   * The cover is added before the auxiliary image, and a LinearLayout places children in the order
   * they are added. addView throws IllegalStateException if a view already has a parent, so one
   * instance can run only once.
   */
  public final void run() {
    cellHolder.bodyLayout.addView(coverView, coverParams);
    cellHolder.bodyLayout.addView(auxView, auxParams);
  }
}
