/*
 * Tints a strip cut from the bottom of the main background image and shows it as the bottom bar's
 * footer image. It runs once: on the first global layout pass, the background's drawing cache and
 * the info layout's measured height are both available. It crops, recolours with the theme colour,
 * assigns the result and then unregisters itself.
 */
package unnamed;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.view.ViewTreeObserver;

import net.bridario.core.v2.ui.MainActivity;

public final class BottomBarTintListener implements ViewTreeObserver.OnGlobalLayoutListener {

	final MainActivity activity;

	public BottomBarTintListener(MainActivity activity) {
		super();
		this.activity = activity;
	}

	@Override
	public void onGlobalLayout() {
		Bitmap original = MainActivity.mainBackgroundImage.getDrawingCache();
		// The strip is as tall as the info layout and sits at the very bottom; with a 1080x1920
		// cache and a 150 px bar it starts at y=1770. The final true makes the copy mutable so a
		// Canvas can draw into it.
		Bitmap bitmap = Bitmap.createBitmap(
				original,
				0,
				original.getHeight()
						- MainActivity.getBottomBarViews(activity).appInfoLayout.getMeasuredHeight(),
				original.getWidth(),
				MainActivity.getBottomBarViews(activity).appInfoLayout.getMeasuredHeight(),
				null, true);

		Paint p = new Paint();

		// Color del tema con transparencia
		String theme = ConfigUtils.getConfig(
				activity.getApplicationContext()).themeColor.replace("#",
				"#70");

		int replacedColor = Color.parseColor(theme);

		p.setColorFilter(new PorterDuffColorFilter(replacedColor,
				PorterDuff.Mode.SRC_IN));

		// The bitmap is drawn onto itself through the SRC_IN filter, so every visible pixel takes
		// the tint colour and keeps its own alpha.
		new Canvas(bitmap).drawBitmap(bitmap, 0, 0, p);

		MainActivity.getBottomBarViews(activity).footerImage
				.setImageBitmap(bitmap);

		// Removing the listener here keeps later layout passes from cropping and tinting again.
		MainActivity.mainBackgroundImage
				.getViewTreeObserver()
				.removeGlobalOnLayoutListener(this);
	}

}
