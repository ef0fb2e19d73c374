/*
 * Supplies the layout resource for a tree row that shows an audio category. Tablets always get one
 * fixed layout. Other devices get one of ten variants, picked by the configured list item style.
 * The node passed in is kept with the row, while the inflater and the container go to the
 * BaseTreeNodeView constructor.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;

import net.bridario.packpr2752id4066.R;

public final class AudioCategoryNodeView extends BaseTreeNodeView {

	private TreeNode<Category> categoryNode;

	public AudioCategoryNodeView(TreeNode<Category> categoryNode, LayoutInflater inflater, ViewGroup containerView) {
		super(0, inflater, containerView);
		this.categoryNode = categoryNode;
	}

	@Override
	protected final int getLayoutId() {
		// Starts at 0 and stays 0 when the style matches none of 1 to 10, for example a style of 0
		// or 11.
		int layout = 0;
	    // The tablet check comes first, so on a tablet the list item style is never read.
	    if (ConfigUtils.isTablet(inflater.getContext())) {
	    	layout = R.layout.audio_category_list_item_m1_tablet;
	    } else {
	    	// layout variant chosen by the configured list item style
	    	if (ConfigUtils.getConfig(inflater.getContext()).listItemStyle == 1) {
	    	    layout = R.layout.audio_category_list_item_m1;
	    	} else if (ConfigUtils.getConfig(inflater.getContext()).listItemStyle == 2) {
	    	    layout = R.layout.audio_category_list_item_m2;
	    	} else if (ConfigUtils.getConfig(inflater.getContext()).listItemStyle == 3) {
	    	    layout = R.layout.audio_category_list_item_m3;
	    	} else if (ConfigUtils.getConfig(inflater.getContext()).listItemStyle == 4) {
	    	    layout = R.layout.audio_category_list_item_m4;
	    	} else if (ConfigUtils.getConfig(inflater.getContext()).listItemStyle == 5) {
	    	    layout = R.layout.audio_category_list_item_m5;
	    	} else if (ConfigUtils.getConfig(inflater.getContext()).listItemStyle == 6) {
	    	    layout = R.layout.audio_category_list_item_m6;
	    	} else if (ConfigUtils.getConfig(inflater.getContext()).listItemStyle == 7) {
	    	    layout = R.layout.audio_category_list_item_m7;
	    	} else if (ConfigUtils.getConfig(inflater.getContext()).listItemStyle == 8) {
	    	    layout = R.layout.audio_category_list_item_m8;
	    	} else if (ConfigUtils.getConfig(inflater.getContext()).listItemStyle == 9) {
	    	    layout = R.layout.audio_category_list_item_m9;
	    	} else if (ConfigUtils.getConfig(inflater.getContext()).listItemStyle == 10) {
	    	    layout = R.layout.audio_category_list_item_m10;
	    	}
	    }
		return layout;
	}

}
