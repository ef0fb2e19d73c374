/*
 * Holds a tree through its root node, built from the given data.
 */
package unnamed;

public final class TreeWrapper<T> {

	public TreeNode<T> root;

	public TreeWrapper(T rootData) {
		root = new TreeNode<T>(rootData);
	}

	public final TreeNode<T> getRoot() {
		return root;
	}

}
