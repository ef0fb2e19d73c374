package unnamed;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Content URI and default ordering for image rows. The order is image_url, descending.
 */
public final class ImagesContract implements BaseColumns {
    /**
     * The URI for the images.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://net.bridario.provider"
                                                            + ".packpr2752id4066/images");

    /**
     * The order to retrieve the images.
     */
    public static final String SORT_ORDER = String.format("%s DESC", "image_url");
}
