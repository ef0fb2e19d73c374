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
   * Views of main layout variant 1 (two sliding menus around an embedded WebView). Fields are
   * compared by identity in MainMenuClickListener3, so each must hold the exact instance that
   * received the click. Rows left null (geo, shop when disabled) must be null-checked.
   */
  public final class MainLayoutViews {
    public SlidingMenu slidingMenu;
    public ImageView advertiserImage, backgroundImage, categoryLabel, socialLabel;
    public TextView descriptionTitle, descriptionText, loadPercentage;
    public Button facebookButton, twitterButton, instagramButton, linkedInButton, advertiserInfoButton;
    public Button selectedButton;
    public boolean loading;
    public LinearLayout socialContent;
    public ViewGroup categoryContainer;
    public WebView webView;
    public ProgressBar progressBar;
    public LayoutViews unreadItem, shopItem, geoItem, contactItem, infoItem, registerItem;
    public View.OnClickListener clickListener;
    private Context context;

    public MainLayoutViews(Context context) {
      this.context = context;
    }
  }
