/*
 * Plain holder for a menu's views: message and title text views, up to five tree-node buttons,
 * outer and content layouts, a scroll view and a shared click listener. Its fields are public and
 * are filled in by the code that builds the menu; the constructor only keeps the context.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public final class MainViewHolder {
  private Context context;
  public TextView messageView;
  public BaseTreeNodeView firstButton;
  public BaseTreeNodeView secondButton;
  public BaseTreeNodeView thirdButton;
  public BaseTreeNodeView fourthButton;
  public BaseTreeNodeView fifthButton;
  public LinearLayout layout;
  public LinearLayout contentLayout;
  public ScrollView scrollView;
  public View.OnClickListener clickListener;
  public TextView titleView;
  
  public MainViewHolder(Context context) {
	this.context = context;
  }
}
