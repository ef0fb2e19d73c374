/*
 * Caches the views of one feed row and whether it uses the header layout.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.TextView;

public final class ItemViewHolder {
	
	ImageView image;
	TextView timestamp;
	TextView title;
	TextView description;
	boolean header;
}
