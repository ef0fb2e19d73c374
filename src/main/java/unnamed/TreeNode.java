/*
 * Generic tree node holding a value, a mutable child list and a parent link. Neither constructor
 * sets the parent, so code that adds children must link the parents itself.
 */
package unnamed;

import java.util.ArrayList;
import java.util.List;

public final class TreeNode<T> {

	public T data = null;

	public List<TreeNode<T>> children;

	public TreeNode<T> parent = null;

	public TreeNode(T data) {
		this.data = data;
		this.children = new ArrayList<TreeNode<T>>();
	}

	public TreeNode(T data, byte ignored) {
		this.data = data;
		this.children = new ArrayList<TreeNode<T>>();
	}

	public final List<TreeNode<T>> getChildren() {
		return children;
	}

	@Override
	public final String toString() {
		return "Node [data=" + data + ", parent=" + parent + ", children=" + children + "]";
	}

}
