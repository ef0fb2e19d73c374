/*
 * Opens the tapped feed item's link in WebActivity, titled with the feed's title. The position
 * indexes straight into the activity's item list, which is the same list RssLoadTask gives to
 * RssListAdapter, so positions line up with rows.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import net.bridario.core.v1.commons.ui.WebActivity;
import net.bridario.core.v2.saxrssreader.RssItem;
import net.bridario.core.v2.ui.RSSActivity;

final class RssItemClickListener implements AdapterView.OnItemClickListener {
	final RssLoadTask task;

	RssItemClickListener(RssLoadTask paramAsyncTask) {
		this.task = paramAsyncTask;
	}

	@Override
	public final void onItemClick(AdapterView<?> paramAdapterView, View paramView, int position, long paramLong) {
		RssItem item = RSSActivity.getItems(task.activity).get(position);
		Intent i = new Intent();
		i.setClass(task.activity, WebActivity.class);
		i.putExtra("com.bridario.puublix2.extra.web_activity_titulo", RSSActivity.getTitle(task.activity));
		i.putExtra("com.bridario.puublix2.extra.web_activity_url", item.getLink());
		ConfigUtils.startActivityWithTransition(task.activity, i);
	}
}
