package unnamed;

/** Insignia de una tarjeta de la galeria (GalleryItem.badge). */
public final class GalleryBadge {
}
