package unnamed;

/**
 * Called when a Cluster is clicked.
 */
public interface OnClusterClickListener<T extends ClusterItem> {
}
