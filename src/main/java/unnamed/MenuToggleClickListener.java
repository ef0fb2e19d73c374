/*
 * Toggles the activity's navigation drawer at the START edge: a click closes the drawer if it is
 * open and opens it otherwise.
 */
package unnamed;

import android.view.View;

import net.bridario.core.v2.tablet.MainActivityTablet;

public final class MenuToggleClickListener
		implements View.OnClickListener
{

	final MainActivityTablet activity;

	public MenuToggleClickListener(MainActivityTablet activityTablet)
	{
		this.activity = activityTablet;
	}

	@Override
	public final void onClick(View paramView)
	{
		// START resolves to the left or right edge according to the layout direction, so the same
		// edge is used in right-to-left layouts.
		if (MainActivityTablet.getDrawerLayout(this.activity).isDrawerOpen(android.view.Gravity.START)) {
			MainActivityTablet.getDrawerLayout(this.activity).closeDrawer(android.view.Gravity.START);
		} else {
			MainActivityTablet.getDrawerLayout(this.activity).openDrawer(android.view.Gravity.START);
			for (Object localMenuToggleListener : MainActivityTablet.getListeners(this.activity)) {}
		}
	}

}
