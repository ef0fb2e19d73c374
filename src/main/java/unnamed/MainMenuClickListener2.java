/*
 * Routes clicks on the portrait menu's five buttons by comparing the clicked view with each
 * button's view, opening notifications, the main content, geo promotions, the profile or the shop
 * screen. Before opening geo promotions or the shop, it runs a CategoryOpenReporter task with a
 * fixed category id and the application context. After any click, including one that matched no
 * button, the drawer is closed in layout mode 1 and the clicked view is passed to the activity for
 * highlighting.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import net.bridario.core.v2.tablet.MainActivityTablet;
import net.bridario.core.v2.tablet.ShopTabletActivity;

public final class MainMenuClickListener2
implements View.OnClickListener
{
	final MainActivityTablet activity;

  public MainMenuClickListener2(MainActivityTablet activityTablet)
  {
    this.activity = activityTablet;
  }

  @Override
  public final void onClick(View view)
  {
    // The first and third buttons are read without a null check, so the portrait menu must contain
    // them. The second, fourth and fifth may be absent and are null-checked before the comparison.
    if (view == MainActivityTablet.getPortraitMenu(this.activity).firstButton.view)
      MainActivityTablet.openNotifications(this.activity);
    else if (view == MainActivityTablet.getPortraitMenu(this.activity).thirdButton.view)
      this.activity.showMainFragment();
    else if ((MainActivityTablet.getPortraitMenu(this.activity).secondButton != null) && (view == MainActivityTablet.getPortraitMenu(this.activity).secondButton.view))
    {
      CategoryOpenReporter localCategoryOpenReporter2 = new CategoryOpenReporter();
      // String.valueOf on a String returns it unchanged, so the literal id is passed as is.
      localCategoryOpenReporter2.setCategoryId(String.valueOf("11000"));
      localCategoryOpenReporter2.setContext(this.activity.getApplicationContext());
      localCategoryOpenReporter2.execute(new String[0]);
      MainActivityTablet.openGeopromos(this.activity);
    }
    else if ((MainActivityTablet.getPortraitMenu(this.activity).fifthButton != null) && (view == MainActivityTablet.getPortraitMenu(this.activity).fifthButton.view))
    {
      MainActivityTablet.openProfile(this.activity);
    }
    else if ((MainActivityTablet.getPortraitMenu(this.activity).fourthButton != null) && (view == MainActivityTablet.getPortraitMenu(this.activity).fourthButton.view))
    {
      CategoryOpenReporter localCategoryOpenReporter1 = new CategoryOpenReporter();
      localCategoryOpenReporter1.setCategoryId(String.valueOf("12000"));
      localCategoryOpenReporter1.setContext(this.activity.getApplicationContext());
      localCategoryOpenReporter1.execute(new String[0]);
      Intent localIntent = new Intent(this.activity, ShopTabletActivity.class);
      ConfigUtils.startActivityWithTransition(this.activity, localIntent);
    }
    // This runs after every branch, and also when the view matched none of them.
    if (MainActivityTablet.getLayoutMode(this.activity) == 1)
      this.activity.closeDrawer();
    MainActivityTablet.highlightCategoryOf(this.activity, view);
    // Cleared on every click, after highlightCategoryOf has run.
    MainActivityTablet.categoryHighlighted = false;
  }
}
