package unnamed;

/**
 * Called when the info window for an individual ClusterItem is clicked.
 */
public interface OnClusterItemInfoWindowClickListener<T extends ClusterItem> {
    /**
     * Receives the single item whose info window was clicked.
     */
    void onClusterItemInfoWindowClick(T item);
}
