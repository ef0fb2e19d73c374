package unnamed;

import android.graphics.Color;
import android.widget.ImageView;

import net.bridario.core.v1.m1.ui.DetailFidelizacionNotificationActivity;
import net.bridario.packpr2752id4066.R;

/**
 * Keeps the page-indicator dots in step with the pager. Dot i must be child i of the dots
 * container.
 */
public final class PageDotsListener implements PageChangeListener {

	final DetailFidelizacionNotificationActivity activity;
	
	public PageDotsListener(DetailFidelizacionNotificationActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onPageScrollStateChanged(int state) {
		//Do nothing
	}

	@Override
	public void onPageScrolled(int posItem, float arg1) {
		//Do nothing
	}

	@Override
	public void onPageSelected(int posItem) {
		//Desmarcamos el dot previo
		DetailFidelizacionNotificationActivity.setCoverImageView(activity, (ImageView)DetailFidelizacionNotificationActivity.getDotsContainer(activity).getChildAt(DetailFidelizacionNotificationActivity.getCurrentPage(activity))); //La posición del punto es igual a la página que tiene
		// currentPage must still hold the previous page here. That is why it is updated only at
		// the end.
		DetailFidelizacionNotificationActivity.getCoverImageView(activity).setImageResource(R.drawable.dot_off);
		DetailFidelizacionNotificationActivity.getCoverImageView(activity).setColorFilter(Color.parseColor("#808080"));
		//Marcamos el nuevo dot
		DetailFidelizacionNotificationActivity.setCoverImageView(activity, (ImageView)DetailFidelizacionNotificationActivity.getDotsContainer(activity).getChildAt(posItem));
		DetailFidelizacionNotificationActivity.getCoverImageView(activity).setImageResource(R.drawable.dot_on);
		// accentColor must be a colour string Color.parseColor accepts, such as "#RRGGBB", or this
		// throws.
		DetailFidelizacionNotificationActivity.getCoverImageView(activity).setColorFilter(Color.parseColor(ConfigUtils.getConfig(DetailFidelizacionNotificationActivity.getAppContext(activity)).accentColor));
		//A este punto le pongo el indicador de la página actual
		DetailFidelizacionNotificationActivity.setCurrentPage(activity, posItem);
	}

}
