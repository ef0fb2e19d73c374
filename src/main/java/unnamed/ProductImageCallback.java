package unnamed;

/**
 * Keeps the adapter; it is passed as the second listener when product images load.
 */
final class ProductImageCallback implements ImageLoadListener2 {
    final ProductListAdapter adapter;

    ProductImageCallback(ProductListAdapter productListAdapter) {
        this.adapter = productListAdapter;
    }
}
