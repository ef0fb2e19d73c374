/*
 * Content URI for alert image rows, with a default sort order of image_url descending.
 */
package unnamed;

import android.net.Uri;
import android.provider.BaseColumns;

public final class AlertImageProvider
  implements BaseColumns
{
  public static final Uri CONTENT_URI = Uri.parse("content://net.bridario.provider.packpr2752id4066.alerts/alertsimages");
  public static final String SORT_ORDER = String.format("%s DESC", new Object[] { "image_url" });
}
