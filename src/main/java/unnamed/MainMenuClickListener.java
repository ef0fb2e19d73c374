/*
 * Dispatches clicks from the landscape menu by comparing the clicked view, by identity, with each
 * menu button's view to open notifications, the main content, the profile, the geopromos or the
 * shop. The geopromos and shop entries first send a category-open statistic. Whatever was clicked,
 * the activity then highlights the category of that view, and the static categoryHighlighted flag
 * is reset.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import net.bridario.core.v2.tablet.MainActivityTablet;
import net.bridario.core.v2.tablet.ShopTabletActivity;

/**
 * Handles clicks on the fixed entries of the landscape menu.
 */
public final class MainMenuClickListener implements View.OnClickListener { 

	final MainActivityTablet activity;


	public MainMenuClickListener(final MainActivityTablet activity) {
		super();
		this.activity = activity;
	}

	@Override
	public final void onClick(final View v){
		// The first and third buttons are read without a null check, while the second, fourth and
		// fifth are checked because they may be absent.
		if(v == MainActivityTablet.getLandscapeMenu(activity).firstButton.view) {
			MainActivityTablet.openNotifications(activity);
		} else if(v == MainActivityTablet.getLandscapeMenu(activity).thirdButton.view) {            		
			activity.showMainFragment();
		} else if(MainActivityTablet.getLandscapeMenu(activity).fifthButton != null && 
				v == MainActivityTablet.getLandscapeMenu(activity).fifthButton.view) {
			MainActivityTablet.openProfile(activity);
		} else if(MainActivityTablet.getLandscapeMenu(activity).secondButton != null && 
				v == MainActivityTablet.getLandscapeMenu(activity).secondButton.view) {

			// Enviamos estadística de apertura
			CategoryOpenReporter coReporter =
					new CategoryOpenReporter();
			coReporter.setCategoryId(String.valueOf("11000"));
			coReporter.setContext(activity.getApplicationContext());
			coReporter.execute();

			MainActivityTablet.openGeopromos(activity);
		} else if (MainActivityTablet.getLandscapeMenu(activity).fourthButton != null && 
				v == MainActivityTablet.getLandscapeMenu(activity).fourthButton.view) {

			// Enviamos estadística de apertura
			CategoryOpenReporter coReporter =
					new CategoryOpenReporter();
			coReporter.setCategoryId(String.valueOf("12000"));
			coReporter.setContext(activity.getApplicationContext());
			coReporter.execute();

			final Intent mainIntent = new Intent(activity,
					ShopTabletActivity.class);
			ConfigUtils.startActivityWithTransition(activity, mainIntent);
		}
		// Runs for every click, including one on a view that matched none of the buttons.
		MainActivityTablet.highlightCategoryOf(activity, v);
		MainActivityTablet.categoryHighlighted = false;
	}

}
