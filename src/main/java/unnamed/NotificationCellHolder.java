package unnamed;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * View holder for an alert post. We use the view holder pattern in order to reduce the amount of findViewById calls
 */
final class NotificationCellHolder {
  /**
   * Owning adapter; the holder keeps the cell's views so each is looked up only once.
   */
  final AlertListAdapter owner;
  TextView titleView;
  TextView dateView;
  ImageView iconView;
  LinearLayout headerLayout;
  /// LinearLayout that receives the images of the post
  LinearLayout bodyLayout;

  NotificationCellHolder(AlertListAdapter owner) {
    this.owner = owner;
  }
}
