/*
 * Binds the inherited fallback image handling to one ProductListAdapter; the adapter reference is
 * stored, but no callback here reads it.
 */
package unnamed;

/** Loading listener for the gift product photos of ProductListAdapter; a failed load shows the default image. */
public final class ProductImageLoadListener extends FallbackImageListener {
    final ProductListAdapter owner;

    public ProductImageLoadListener(ProductListAdapter owner) {
        this.owner = owner;
    }
}
