/*
 * Orders products by id descending by comparing the second argument's id against the first's, so
 * ids 5, 9, 2 sort to 9, 5, 2.
 */
package unnamed;

import java.util.Comparator;

import net.bridario.core.v2.shop.ProductoComprado;

final class ProductIdDescSortComparator implements Comparator {
 final ProductListTask owner;
 
 ProductIdDescSortComparator(ProductListTask task)
 {
     owner = task;
 }

@Override
public final int compare(Object obj, Object obj1) {
     ProductoComprado productoComprado = (ProductoComprado)obj;
     return Integer.valueOf(((ProductoComprado)obj1).getmId()).compareTo(Integer.valueOf(productoComprado.getmId()));
 }

}
