/*
 * Binds a category row's views into public fields, many of them under two or three alias names
 * that point to the same object, so both phone and tablet menu code can use their own naming. The
 * fields are null until bindViews runs. It uses the root, the node and children containers and the
 * inflater from the base holder, then adjusts visibility and colour for the phone's layout
 * variant.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.bridario.packpr2752id4066.R;

/**
 * Views of one category row of the main menus (phone and tablet). The row layout holds the node
 * (nodoViewGroup: header, clickable row with indent, glyph, title and player pane, spacer,
 * separator, divider, shadow) and the children container. The int argument is kept as
 * layoutRes; the layout itself comes from getLayoutId, which subclasses (audio rows) override.
 * The tablet names the same views nodeLayout/dataLayout/rowView/nameText/childContainer, and the
 * menu listeners compare the clicked view with view/button.
 */
public class LayoutViews extends TreeNodeViewHolder {

	/**
	 * Alias groups: itemLayout and nodeLayout, childrenLayout and childContainer, and
	 * clickableView and dataLayout each name one view.
	 */
	public ViewGroup rootView, itemLayout, nodeLayout, clickableView, dataLayout, childrenLayout, childContainer;
	public View view, rowView, button;
	public TextView titleText, nameText, iconText, indicatorView;
	public View separatorView, indentView, spacerView, headerView, dividerView, emptyHeaderView, shadowView;

	public LayoutViews(int id, LayoutInflater inflater, ViewGroup containerView) {
		super(id, inflater, containerView);
	}

	@Override
	protected int getLayoutId() {
		return R.layout.category_list_item;
	}

	@Override
	protected void bindViews() {
		rootView = root;
		itemLayout = nodeLayout = nodoContainer;
		childrenLayout = childContainer = childrenContainer;
		// A layout returned by an overriding getLayoutId must still have datosCategoria as a
		// LinearLayout, or this cast throws.
		clickableView = dataLayout = (LinearLayout) root.findViewById(R.id.datosCategoria);
		view = rowView = button = clickableView;
		titleText = nameText = (TextView) root.findViewById(R.id.nombreCategoria);
		iconText = (TextView) root.findViewById(R.id.categoriaFontIcon);
		indicatorView = (TextView) root.findViewById(R.id.categoryIndicator);
		separatorView = root.findViewById(R.id.separator);
		indentView = root.findViewById(R.id.categoryIndent);
		spacerView = root.findViewById(R.id.categorySpacer);
		headerView = root.findViewById(R.id.categoryHeader);
		dividerView = root.findViewById(R.id.categoryDivider);
		emptyHeaderView = root.findViewById(R.id.categoryEmptyHeader);
		shadowView = root.findViewById(R.id.categoryShadow);
		// Sub-levels start collapsed and a tap on the row opens them, except in the phone's variant 5,
		// whose "none" rows are section headers over their children. Variant 6 rows are dark
		// (#1A1A1A), so their titles are light.
		int variant = ConfigUtils.isTablet(inflater.getContext()) ? 0 : ConfigUtils.getConfig(inflater.getContext()).layoutVariant;
		// These lines need the aliases bound above, so they must stay last.
		if (variant == 5) childContainer.setVisibility(View.VISIBLE);
		if (variant == 6) titleText.setTextColor(0xFFFFFFFF);
	}
}
