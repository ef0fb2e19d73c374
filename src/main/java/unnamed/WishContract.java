package unnamed;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * The path productswish sits under the same authority as the products URI.
 */
public final class WishContract implements BaseColumns {
    /**
     * The main content URI for the wish list products.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://net.bridario.provider"
            + ".packpr2752id4066.products/productswish");
}
