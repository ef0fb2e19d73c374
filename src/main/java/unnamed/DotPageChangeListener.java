/*
 * On each page selection, dims the dot for the previously stored page, lights the dot at the new
 * position in the configured accent colour and stores that position for the next call; scroll
 * callbacks do nothing.
 */
package unnamed;

import android.graphics.Color;
import android.widget.ImageView;

import net.bridario.core.v1.m1.ui.DetailNotificationActivity;
import net.bridario.packpr2752id4066.R;

public final class DotPageChangeListener implements PageChangeListener
{
	final DetailNotificationActivity activity;
	
	public DotPageChangeListener(DetailNotificationActivity activity)
	{
		this.activity = activity;
	}
	
	@Override
	public final void onPageScrollStateChanged(int state)
	{
	}

	@Override
	public final void onPageScrolled(int position, float offset)
	{
	}

	@Override
	public final void onPageSelected(int position)
	{
		// The activity's cover-image slot is reused as a scratch reference to the dot being
		// restyled, and each child must be an ImageView or the cast throws. Example: moving from
		// page 0 to 2 dims child 0, lights child 2 and stores 2.
		DetailNotificationActivity.setCoverImage(activity, (ImageView)DetailNotificationActivity.getActionsLayout(activity).getChildAt(DetailNotificationActivity.getCurrentPage(activity)));
		DetailNotificationActivity.getCoverImage(activity).setImageResource(R.drawable.dot_off);
		DetailNotificationActivity.getCoverImage(activity).setColorFilter(Color.parseColor("#808080"));

		DetailNotificationActivity.setCoverImage(activity, (ImageView)DetailNotificationActivity.getActionsLayout(activity).getChildAt(position));
		DetailNotificationActivity.getCoverImage(activity).setImageResource(R.drawable.dot_on);
		DetailNotificationActivity.getCoverImage(activity).setColorFilter(Color.parseColor(ConfigUtils.getConfig(DetailNotificationActivity.getContext(activity)).accentColor));

		DetailNotificationActivity.setCurrentPage(activity, position);
	}
}
