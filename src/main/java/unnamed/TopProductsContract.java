package unnamed;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * The path productstop sits under the same authority as the products URI.
 */
public final class TopProductsContract implements BaseColumns {
    /**
     * The main content URI for the top products.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://net.bridario.provider"
            + ".packpr2752id4066.products/productstop");
}
