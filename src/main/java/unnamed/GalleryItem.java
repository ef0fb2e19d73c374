package unnamed;

import android.graphics.drawable.Drawable;

/**
 * An item in the gallery
 *
 */
public final class GalleryItem {
    /** The notification id this item originates from. */
    String notificationId;

    /** The card's title. */
    String title;

    public GalleryItem(final String id, final String t, final String u, final Drawable i) {
        this.notificationId = id;
        this.title = t;
        this.imageUrl = u;
        this.icon = i;
    }

    /**
     * Every field starts null.
     */
    public GalleryItem() {
        this(null, null, null, null);
    }

    /** The card's image URL. */
    String imageUrl;

    /** The card's detail. */
    GalleryDetail detail = null;

    public GalleryBadge badge = null;

    private Drawable icon;
}
