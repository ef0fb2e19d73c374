package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Holds view references for a main menu layout. Click handlers compare clicked views by identity,
 * so each field must hold the exact inflated instance.
 */
public final class MainMenuViews {

  public LinearLayout topBar;
  public LinearLayout bottomBar;
  
  public TextView titleText;
  public TextView subtitleText;

  public LinearLayout contactPanel;
  public LinearLayout notificationsPanel;

  public Button mapButton;
  public Button shareButton;
  public Button rateButton;
  public Button callButton;
  public Button helpButton;

  public ImageView logoImage;
  public ImageView iconImage;

  public TextView userNameText;
  public TextView userEmailText;
  
  public ViewGroup menuContainer;

  Context context;
  /**
   * The listener stored here is the one whose comparisons depend on these fields being set.
   */
  public View.OnClickListener clickListener;
  public BaseTreeNodeView contactItem;
  public BaseTreeNodeView alertsItem;
  public BaseTreeNodeView shopItem;
  public BaseTreeNodeView notificationsItem;
  public BaseTreeNodeView geoPromoItem;
  public BaseTreeNodeView profileItem;
  public View rootView;

  public MainMenuViews(Context context) {
    this.context = context;
  }
}
