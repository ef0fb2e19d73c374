/*
 * Holds one row's views and whether the row uses the header layout; RssListAdapter stores it as
 * the row view's tag.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

public final class RssViewHolder {
	boolean isHeader;
	ImageView image;
	TextView title;
	TextView description;
	TextView timestamp;

	private RssViewHolder() {
	}

	RssViewHolder(byte unused) {
		this();
	}
}
