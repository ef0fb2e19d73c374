/*
 * Content URI for alert location rows, sorted by id_alert descending by default.
 */
package unnamed;

import android.net.Uri;
import android.provider.BaseColumns;

public final class AlertLocationProvider
  implements BaseColumns
{
  public static final Uri CONTENT_URI = Uri.parse("content://net.bridario.provider.packpr2752id4066.alerts/alertslocations");
  public static final String SORT_ORDER = String.format("%s DESC", new Object[] { "id_alert" });
}
