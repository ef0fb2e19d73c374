package unnamed;

/**
 * Called when the info window for a Cluster is clicked.
 */
public interface OnClusterInfoWindowClickListener<T extends ClusterItem> {
}
