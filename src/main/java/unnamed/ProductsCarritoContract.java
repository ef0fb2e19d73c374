package unnamed;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * The cart's content URI uses its own authority, separate from the products provider.
 */
public final class ProductsCarritoContract implements BaseColumns {
    /**
     * The main content URI for the cart products.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://net.bridario.provider"
                                                            + ".packpr2752id4066.productscarrito/productscarrito");
}
