/*
 * Caches the child views of one notification row so getView looks them up once per inflated row;
 * descriptionView stays null for list styles without a description.
 */
package unnamed;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

final class NotificationViewHolder {
  final NotificationAdapter2 owner;
  TextView titleView;
  TextView descriptionView;
  ImageView auxImage;
  TextView dateView;
  ImageView coverImage;
  TextView newLabel;
  CheckBox checkBox;
  TextView dateCalendarView;

  NotificationViewHolder(NotificationAdapter2 owner){
    this.owner = owner;
  }
}
