package unnamed;

/**
 * Called when an individual ClusterItem is clicked.
 */
public interface OnClusterItemClickListener<T extends ClusterItem> {
    /**
     * Receives the single item behind the clicked marker.
     */
    boolean onClusterItemClick(T item);
}
