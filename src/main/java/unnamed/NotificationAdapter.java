/*
 * Feeds a list of notifications into rows showing each title and its start date, reusing recycled
 * row views through a ViewHolder kept in the view tag. The date text comes from a formatter shared
 * in AppUtils whose pattern is reapplied on every row, so each row formats with the pattern for
 * the current default locale.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

import net.bridario.core.v1.commons.model.Notification;
import net.bridario.packpr2752id4066.R;

public final class NotificationAdapter extends ArrayAdapter<Notification> {

	private int layoutRes = R.layout.custom_drop_down;
	private Context context;

	public NotificationAdapter(Context context, List<Notification> notifications) {
		super(context, R.layout.custom_drop_down, notifications);
		this.context = context;
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		View itemView;
		ViewHolder viewHolder = null;

		// Only a freshly inflated row needs its text views looked up; recycled rows carry the
		// holder set in their tag here.
		if (convertView == null) {
			final LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			itemView = inflater.inflate(layoutRes, parent, false);
			viewHolder = new ViewHolder();
			viewHolder.titleView = (TextView) itemView.findViewById(R.id.txtTitle);
			viewHolder.dateView = (TextView) itemView.findViewById(R.id.txtDate);

			itemView.setTag(viewHolder);
		} else {
			itemView = convertView;
			viewHolder = (ViewHolder) itemView.getTag();
		}

		Notification item = getItem(position);

		viewHolder.titleView.setText(item.getTitle());

		// Date takes milliseconds; NotificationSyncTask multiplies the downloaded start date by
		// 1000 before saving it.
		Date startDate = new Date(item.getStartDate());
		// Spanish locales put the day first
		String pattern = Locale.getDefault().getLanguage().compareTo("es") == 0 ? "d 'de' MMMM" : "MMMM d";
		if (AppUtils.formatter == null) {
			AppUtils.formatter = new SimpleDateFormat();
		}
		// The pattern must be reapplied each time because the formatter is shared, so another
		// caller may have left a different pattern on it.
		AppUtils.formatter.applyLocalizedPattern(pattern);
		viewHolder.dateView.setText(AppUtils.formatter.format(startDate));

		return itemView;
	}
}
