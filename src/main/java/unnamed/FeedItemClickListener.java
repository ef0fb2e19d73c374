/*
 * Opens the tapped feed item's link in WebActivity, passing the fragment's title and the item's
 * URL as intent extras and starting it through the shared transition helper.
 */
package unnamed;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import net.bridario.core.v1.commons.ui.WebActivity;
import net.bridario.core.v2.saxrssreader.RssItem;
import net.bridario.core.v2.tablet.fragments.RSSFragmentTablet;

final class FeedItemClickListener implements AdapterView.OnItemClickListener {

	final FeedLoadTask task;

	FeedItemClickListener(FeedLoadTask task) {
		this.task = task;
	}

	@Override
	public final void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		// The position indexes the fragment's items list, which is the same list FeedItemAdapter
		// was built on, so rows and items stay aligned.
		RssItem item = (RssItem) RSSFragmentTablet.getItems(this.task.fragment).get(position);
		Intent intent = new Intent();
		intent.setClass(this.task.fragment.getActivity(), WebActivity.class);
		intent.putExtra("com.bridario.puublix2.extra.web_activity_titulo", RSSFragmentTablet.getTitle(this.task.fragment));
		intent.putExtra("com.bridario.puublix2.extra.web_activity_url",
				item.getLink());
		ConfigUtils.startActivityWithTransition(this.task.fragment.getActivity(), intent);
	}
}
