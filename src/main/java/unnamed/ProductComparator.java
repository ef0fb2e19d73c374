/*
 * Sorts products by descending id. For example, ids 5 and 9 compare positive, so 9 sorts before 5.
 * A non-ProductoComprado argument throws ClassCastException.
 */
package unnamed;

import java.util.Comparator;

import net.bridario.core.v2.shop.ProductoComprado;

/*
 * 	Productos con id mayor delante del que tiene id menor
 */

final class ProductComparator implements Comparator {
	
	final ProductsLoadTask2 loadTask;
	
	ProductComparator(ProductsLoadTask2 productsloadtask2) {
		loadTask = productsloadtask2;
	}

	@Override
	public final int compare(Object obj, Object obj1) {
		ProductoComprado productocomprado = (ProductoComprado) obj;
		ProductoComprado productocomprado1 = (ProductoComprado) obj1;
		// Swapping the arguments into compareTo is what reverses the natural ascending order.
		return Integer.valueOf(productocomprado1.getmId()).compareTo(Integer.valueOf(productocomprado.getmId()));
	}

}
