package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.jeremyfeinstein.slidingmenu.lib.SlidingMenu;

  /**
   * Holds the views for a layout with a sliding menu. Fields are compared by identity in click
   * handlers, so each must hold the exact instance that received the click.
   */
  public final class MainLayoutViews {
    public SlidingMenu slidingMenu;
    public Button loginButton;

    public ImageView backgroundImage;
    public ImageView avatarImage;
    public ImageView headerImage;
    public ImageView iconImage;

    public LinearLayout menuPanel;

    public TextView titleText;
    public TextView subtitleText;
    public TextView statusText;

    public Button callButton;
    public Button mapButton;
    public Button shareButton;
    public Button rateButton;
    Button closeButton;

    public ViewGroup contentContainer;

    public WebView webView;
    public ProgressBar progressBar;

    public BaseTreeNodeView homeItem;
    public BaseTreeNodeView notificationsItem;
    public BaseTreeNodeView alertsItem;
    public BaseTreeNodeView profileItem;
    public BaseTreeNodeView shopItem;
    /**
     * Item fields left null only work where a handler null-checks them first. Elsewhere, comparing
     * against their view throws.
     */
    public BaseTreeNodeView geoPromoItem;

    public View.OnClickListener clickListener;

    boolean menuOpen = false;
    private Context context;

    public MainLayoutViews(Context context) {
      this.context = context;
    }
  }
