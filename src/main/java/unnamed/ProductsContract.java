package unnamed;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Products, wish list and top products share one authority and differ only by path.
 */
public final class ProductsContract implements BaseColumns {
    /**
     * The main content URI for the products.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://net.bridario.provider"
            + ".packpr2752id4066.products/products");
}
