package unnamed;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Content URI and default ordering for location rows, sorted by the country column, descending.
 */
public final class LocationUris implements BaseColumns {
    /**
     * The URI for the locations.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://net.bridario.provider"
            + ".packpr2752id4066/locations");

    /**
     * The order to retrieve the locations.
     */
    public static final String SORT_ORDER = String.format("%s DESC", "country");
}
