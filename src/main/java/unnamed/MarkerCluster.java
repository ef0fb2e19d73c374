/*
 * Holds a cluster's fixed position and a mutable list of its items. add and remove are
 * package-private, so only code in this package changes membership. getItems returns the list
 * itself, not a copy.
 */
package unnamed;

import com.google.android.gms.maps.model.LatLng;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.List;

/** A cluster computed by the algorithm: a fixed position and the items gathered around it. */
public final class MarkerCluster<T extends ClusterItem> implements Cluster<T> {
    private final LatLng position;
    private final List<T> items = new ArrayList<T>();

    public MarkerCluster(LatLng position) {
        this.position = position;
    }

    final void add(T item) {
        items.add(item);
    }

    final void remove(T item) {
        items.remove(item);
    }

    @Override
    public final LatLng getPosition() {
        return position;
    }

    @Override
    public final Collection<T> getItems() {
        return items;
    }

    @Override
    public final int getSize() {
        return items.size();
    }

    /** Same position and same items: lets the renderer skip a cluster set it already shows. */
    @Override
    public final boolean equals(Object o) {
        // Items are compared as sets, so order and repeats are ignored: [a, b] equals [b, a, a] at
        // the same position.
        return o instanceof MarkerCluster && ((MarkerCluster<?>) o).position.equals(position)
                && new HashSet<Object>(((MarkerCluster<?>) o).items).equals(new HashSet<Object>(items));
    }

    @Override
    public final int hashCode() {
        // The hash comes from the same position and item set that equals compares, so equal
        // clusters hash alike.
        return position.hashCode() + new HashSet<Object>(items).hashCode();
    }
}
