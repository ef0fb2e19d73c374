package unnamed;

import android.view.View;

import net.bridario.core.v2.ui.MainActivity;

public final class MainPromoClickListener implements View.OnClickListener {
  final MainActivity activity;

  public MainPromoClickListener(MainActivity activity) {
    this.activity = activity;
  }

  /**
   * Does nothing when there is no promo item or its category node is null.
   */
  public final void onClick(View v) {
    if (MainActivity.getVariantFourViews(activity).promoItem != null) {
      final TreeNode<Category> cat = MainActivity.getVariantFourViews(activity).promoItem.categoryNode;
      if (cat != null) {
        activity.showSubcategory(cat);
      }
    }
  }
}
