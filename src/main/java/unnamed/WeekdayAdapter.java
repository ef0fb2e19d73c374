/*
 * Styles the weekday header cells of the calendar. Each cell is the TextView from the base
 * adapter, centred, coloured with the configured text colour and sized by the length of its label.
 */
package unnamed;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.bridario.packpr2752id4066.R;

public final class WeekdayAdapter extends BaseWeekdayAdapter {

	/**
	 * Static, so the colour set by the most recent constructor applies to every instance; it is
	 * white until an instance is built.
	 */
	public static int weekdayTextColor = Color.WHITE;

	public WeekdayAdapter(Context context, List<String> weekdays) {
		super(context, R.layout.calendario_weekday_item, weekdays);
		weekdayTextColor = Color.parseColor(ConfigUtils.getConfig(context).textColor);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {

		TextView textView = (TextView) super.getView(position, convertView, parent);

		// Labels of up to three characters, such as "Mon", get 12sp; longer labels get 11sp.
		if (getItem(position).length() <= 3) {
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
		} else {
			textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
		}

		textView.setTextColor(weekdayTextColor);
		textView.setGravity(Gravity.CENTER);
		return textView;
	}
}
