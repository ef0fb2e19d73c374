/*
 * Adds nothing to LayoutViews: the constructor passes the id, inflater and container straight to
 * the superclass.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

/**
 * The tablet menu's name for a category row (LayoutViews); AudioCategoryNodeView extends it.
 */
public class BaseTreeNodeView extends LayoutViews {

	public BaseTreeNodeView(int id, LayoutInflater inflater, ViewGroup containerView) {
		super(id, inflater, containerView);
	}
}
