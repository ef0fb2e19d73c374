package unnamed;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.PopupWindow;

public class BasePopup {
	/**
	 * Actual popup windows in itself
	 */
	protected PopupWindow popupWindow;

	/**
	 * Reference to context
	 */
	protected Context context;

	/**
	 * Root view of the popup windows
	 */
	protected View contentView;

	/**
	 * Manager for Window
	 */
	protected WindowManager windowManager;

	/**
	 * Background drawable for the popup windows
	 */
	protected Drawable background = null;

	/**
	 * Hook for subclasses; empty here.
	 */
	protected void onDismiss() {}

	/**
	 * Create a new popup windows
	 * @param ctx  context
	 */
	public BasePopup(Context ctx) 
	{
		context = ctx;
		popupWindow = new PopupWindow(ctx);

		/**
		 * Touches outside the popup window close it
		 */
		popupWindow.setTouchInterceptor(new DismissTouchListener(this));

		// "window" is the window service name; QuickActionPopup uses it to read the screen size.
		windowManager = (WindowManager) ctx.getSystemService("window");
	}

	/**
	 * Sets the content view for the popup window
	 * @param view  the view on screens
	 */
	public final void setContentView(View view) 
	{
		contentView = view;
		popupWindow.setContentView(view);
	}

	/**
	 * Close this popup, taking it from the visible window
	 */
	public final void dismiss() 
	{
		popupWindow.dismiss();
	}

	/**
	 * Prepares the popup window for display on the screen.
	 */
	protected final void prepare() 
	{
		// setContentView must be called before showing.
		if(contentView == null)
			throw new IllegalStateException("setContentView was not called with a view to display.");
		// A background is always set. With none given, an empty BitmapDrawable is used, which
		// PopupWindow needs for outside touches to reach the interceptor.
		if(background == null)
			popupWindow.setBackgroundDrawable(new BitmapDrawable());
		else
			popupWindow.setBackgroundDrawable(background);

		/**
		 * Setup popup windows for resize when its content
		 */
		popupWindow.setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		popupWindow.setTouchable(true);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.setContentView(contentView);
	}

}
