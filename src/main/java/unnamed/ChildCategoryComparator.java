/*
 * Orders Categoria items ascending by their sequence string read as a whole number, so "10" sorts
 * after "9" instead of before it as text order would.
 */
package unnamed;

import java.util.Comparator;

import net.bridario.core.v2.shop.Categoria;

final class ChildCategoryComparator implements Comparator {

    final CategoryLoadTask task;

    ChildCategoryComparator(CategoryLoadTask activity1) {
        task = activity1;
    }

    @Override
    public final int compare(Object pChildA, Object pChildB) {
        Categoria firstChild = (Categoria) pChildA;
        Categoria secondChild = (Categoria) pChildB;
        // A null or non-numeric sequence throws NumberFormatException here, which aborts the whole
        // sort.
        Integer firstID = Integer.valueOf(Integer.parseInt(firstChild.getmSequence()));
        Integer secondID = Integer.valueOf(Integer.parseInt(secondChild.getmSequence()));
        return firstID.compareTo(secondID);
    }
}
