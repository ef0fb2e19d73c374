/*
 * Orders Categoria objects by their sequence strings parsed as integers, ascending. For example,
 * "9" sorts before "10", unlike string order. A non-numeric sequence throws NumberFormatException
 * and aborts the sort.
 */
package unnamed;

import java.util.Comparator;

import net.bridario.core.v2.shop.Categoria;

final class CategorySequenceComparator implements Comparator {
    CategorySequenceComparator(CategoryLoadTask2 categoryLoadTaskVar) {
        categoryLoadTask = categoryLoadTaskVar;
    }
    
    @Override
    public final int compare(Object v1, Object v2) {
        Categoria divA = (Categoria) v1;
        Categoria divB = (Categoria) v2;
        Integer Ai = Integer.valueOf(Integer.parseInt(divA.getmSequence()));
        Integer Bi = Integer.valueOf(Integer.parseInt(divB.getmSequence()));
        return Ai.compareTo(Bi);
    }
    
    final CategoryLoadTask2 categoryLoadTask;
}
