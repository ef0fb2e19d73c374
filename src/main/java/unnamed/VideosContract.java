package unnamed;

import android.net.Uri;
import android.provider.BaseColumns;

/**
 * Content URI and default ordering for video rows. The order is url_video, descending.
 */
public final class VideosContract implements BaseColumns {
    /**
     * The URI for the videos.
     */
    public static final Uri CONTENT_URI = Uri.parse("content://net.bridario.provider"
                                                            + ".packpr2752id4066/videos");

    /**
     * The order to retrieve the videos.
     */
    public static final String SORT_ORDER = String.format("%s DESC", "url_video");
}
