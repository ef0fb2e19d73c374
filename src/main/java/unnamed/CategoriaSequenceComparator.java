/*
 * Orders Categoria objects by their sequence text read as an integer, so "9" sorts before "10"; a
 * sequence that is not a number makes compare throw NumberFormatException.
 */
package unnamed;

import java.util.Comparator;

import net.bridario.core.v2.shop.Categoria;

final class CategoriaSequenceComparator implements Comparator {
	final CategoryLoadTask2 owner;

	CategoriaSequenceComparator(CategoryLoadTask2 categoryloadtask) {
		super();
		owner = categoryloadtask;
	}

	public final int compare(Object obj, Object obj1) {
		Categoria old1 = (Categoria) obj;
		Categoria categoria = (Categoria) obj1;
		Integer integer = Integer.valueOf(Integer.parseInt(old1.getmSequence()));
		int i = Integer.parseInt(categoria.getmSequence());
		return integer.compareTo(Integer.valueOf(i));
	}
}
