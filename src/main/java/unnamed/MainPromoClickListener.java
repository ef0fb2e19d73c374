package unnamed;

import android.view.View;

import net.bridario.core.v2.ui.MainActivity;

public final class MainPromoClickListener implements View.OnClickListener {
  final MainActivity activity;

  public MainPromoClickListener(MainActivity activity) {
    this.activity = activity;
  }

  /**
   * Back tile of variant 4: shows the parent of the level on screen. Does nothing at the root.
   */
  public final void onClick(View v) {
    if (MainActivity.getVariantFourViews(activity).pages != null) {
      final TreeNode<Category> cat = MainActivity.getVariantFourViews(activity).pages.parent;
      if (cat != null) {
        activity.showSubcategory(cat);
      }
    }
  }
}
