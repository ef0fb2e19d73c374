package unnamed;

/** Detalle de una tarjeta de la galeria (GalleryItem.detail); CardFlingListener lo consulta al lanzar la tarjeta. */
public final class GalleryDetail {
}
