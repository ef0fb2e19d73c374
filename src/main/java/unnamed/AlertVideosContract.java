/*
 * Content URI for alert video rows, with a default sort of url_video descending.
 */
package unnamed;

import android.net.Uri;
import android.provider.BaseColumns;

public final class AlertVideosContract
  implements BaseColumns
{
  public static final Uri CONTENT_URI = Uri.parse("content://net.bridario.provider.packpr2752id4066.alerts/alertsvideos");
  public static final String SORT_ORDER = String.format("%s DESC", new Object[] { "url_video" });
}
