/*
 * Sorts products by id, highest first: compare(a, b) compares b's id with a's, so ids 3 and 7 give
 * a positive result and 7 goes first.
 */
package unnamed;

import java.util.Comparator;

import net.bridario.core.v2.shop.ProductoComprado;

final class ProductIdDescComparator implements Comparator {
    final ProductListTask owner;

    ProductIdDescComparator(ProductListTask task) {
        owner = task;
    }

    @Override
    public final int compare(Object obj, Object obj1) {
        ProductoComprado productoComprado = (ProductoComprado) obj;
        return Integer.valueOf(((ProductoComprado) obj1).getmId())
                .compareTo(Integer.valueOf(productoComprado.getmId()));
    }


}
