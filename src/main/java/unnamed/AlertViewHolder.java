/*
 * Holds references to one alert row's subviews; getView fills every field right after inflation,
 * and AddImageViewsRunnable later appends images to mediaContainer.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

final class AlertViewHolder
{
	final AlertsAdapter adapter;
	
	AlertViewHolder(AlertsAdapter adapter) { this.adapter = adapter; }
	
	LinearLayout rootLayout;
	RelativeLayout parentContainer;
	LinearLayout mediaContainer;
	TextView titleView;
	TextView descriptionView;
	TextView dateView;
	ImageView takeMeButton;
}
