/*
 * Orders Categoria objects in ascending order by their sequence text parsed as an int, so "10",
 * "2", "1" sort as 1, 2, 10 rather than in string order.
 */
package unnamed;

import java.util.Comparator;

import net.bridario.core.v2.shop.Categoria;

final class CategoryComparator implements Comparator {

    final CategoryLoadTask task;

    CategoryComparator(CategoryLoadTask activity1) {
        task = activity1;
    }

    @Override
    public final int compare(Object pParentA, Object pParentB) {
        Categoria firstParent = (Categoria) pParentA;
        Categoria secondParent = (Categoria) pParentB;
        // parseInt throws NumberFormatException for a blank or non-numeric sequence, and the sort
        // passes it on to its caller.
        Integer firstID = Integer.valueOf(Integer.parseInt(firstParent.getmSequence()));
        Integer secondID = Integer.valueOf(Integer.parseInt(secondParent.getmSequence()));
        return firstID.compareTo(secondID);
    }
}
