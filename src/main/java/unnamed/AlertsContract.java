/*
 * Content URI for alert rows; the default sort is is_new ascending, then title descending, because
 * DESC applies only to title.
 */
package unnamed;

import android.net.Uri;
import android.provider.BaseColumns;

public final class AlertsContract
  implements BaseColumns
{
  public static final Uri CONTENT_URI = Uri.parse("content://net.bridario.provider.packpr2752id4066.alerts/alerts");
  public static final String SORT_ORDER = String.format("%s, %s DESC", new Object[] { "is_new", "title" });
}
