/*
 * Binds RSS items to list rows for the tablet feed screen. The constructor initialises the shared
 * image loader singleton with a default configuration and builds one set of display options: a
 * placeholder for empty or failed URLs, memory and disk caching, and RGB_565 bitmaps. getView
 * chooses a header layout for position 0 when that item has an image URL, and the regular layout
 * otherwise. It fills the title, the description and the elapsed-time text, starts an asynchronous
 * image load with AdapterLoadingListener and AdapterImageListener, and gives each row a
 * pressed/focused background in the configured primary color.
 */
package unnamed;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Date;

import net.bridario.core.v2.saxrssreader.RssItem;
import net.bridario.packpr2752id4066.R;

public final class FeedItemAdapter extends ArrayAdapter<RssItem> {

	public FeedItemAdapter(Context context, ArrayList<RssItem> items) {
		super(context, R.layout.rss_list_tablet_item, items);
		this.context = context;
		this.items = items;
		this.inflater = (LayoutInflater) this.context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// The loader must be initialised before displayImage is called in getView. Every adapter
		// instance calls init on the same singleton.
		this.imageLoader.init(ImageLoaderConfiguration.createDefault(this.context));

		DisplayImageOptions.Builder dob = new DisplayImageOptions.Builder();
		dob.showImageForEmptyUri(R.drawable.default_img);
		dob.showImageOnFail(R.drawable.default_img);
		dob.cacheInMemory(true);
		dob.cacheOnDisk(true);
		dob.considerExifParams(true);
		// RGB_565 uses two bytes per pixel instead of four, which halves the memory of cached
		// thumbnails but drops alpha.
		this.displayOptions = dob.bitmapConfig(Bitmap.Config.RGB_565).displayer(new SimpleBitmapDisplayer()).build();
	}

	private Context context = null;

	private final ArrayList<RssItem> items;

	private LayoutInflater inflater;

	DisplayImageOptions displayOptions;

	/**
	 * getInstance returns one process-wide loader, so all adapters share its memory and disk
	 * caches.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {

		RssItem item = getItem(position);
		ItemViewHolder holder;

		// Only the first row can be a header, and only when it has an image. For example, position
		// 0 with an empty image URL gets the normal layout with a description.
		boolean isHeader = position == 0 && !TextUtils.isEmpty(item.getImageUrl());

		if (convertView == null) {
			holder = new ItemViewHolder();

			if (isHeader) {
				convertView = this.inflater.inflate(R.layout.rss_list_header_item, parent, false);
				// The header layout has no description view, so description stays null and the
				// description binding below is skipped for headers.
				holder.description = null;
			}
			else {
				convertView = this.inflater.inflate(R.layout.rss_list_tablet_item, parent, false);
				holder.description = (TextView) convertView.findViewById(R.id.rss_list_item_description);
			}
			holder.header = isHeader;
			holder.image = (ImageView) convertView.findViewById(R.id.rss_list_item_image);
			holder.title = (TextView) convertView.findViewById(R.id.rss_list_item_title);
			holder.timestamp = (TextView) convertView.findViewById(R.id.rss_list_item_timestamp);
			// A header timestamp takes the configured primary color; normal rows use a fixed light
			// grey.
			if (isHeader)
				holder.timestamp.setTextColor(Color.parseColor(ConfigUtils.getConfig(this.context).primaryColor));
			else
				holder.timestamp.setTextColor(Color.parseColor("#BEBEBE"));

			convertView.setTag(holder);
		}
		else {
			// A recycled view carries the holder set by setTag, and the holder records which
			// layout kind the view was inflated from.
			holder = (ItemViewHolder) convertView.getTag();

			// True when the recycled view's layout kind differs from the kind this position needs.
			if ((holder.header && !isHeader) || (!holder.header && isHeader)) {
				holder = new ItemViewHolder();

				if (isHeader) {
					convertView = this.inflater.inflate(R.layout.rss_list_header_item, parent, false);
					holder.description = null;
				}
				else {
					convertView = this.inflater.inflate(R.layout.rss_list_tablet_item, parent, false);
					holder.description = (TextView) convertView.findViewById(R.id.rss_list_item_description);
				}
				holder.header = isHeader;
				holder.image = (ImageView) convertView.findViewById(R.id.rss_list_item_image);
				holder.title = (TextView) convertView.findViewById(R.id.rss_list_item_title);
				holder.timestamp = (TextView) convertView.findViewById(R.id.rss_list_item_timestamp);
				if (isHeader)
					holder.timestamp.setTextColor(Color.parseColor(ConfigUtils.getConfig(this.context).primaryColor));
				else
					holder.timestamp.setTextColor(Color.parseColor("#BEBEBE"));

				convertView.setTag(holder);
			}
			else {
				// When the kind matches, a new view is still inflated, and the existing holder
				// object is refilled with that view's children and tagged onto it.
				if (isHeader) {
					convertView = this.inflater.inflate(R.layout.rss_list_header_item, parent, false);
					holder.description = null;
				}
				else {
					convertView = this.inflater.inflate(R.layout.rss_list_tablet_item, parent, false);
					holder.description = (TextView) convertView.findViewById(R.id.rss_list_item_description);
				}
				holder.header = isHeader;
				holder.image = (ImageView) convertView.findViewById(R.id.rss_list_item_image);
				holder.title = (TextView) convertView.findViewById(R.id.rss_list_item_title);
				holder.timestamp = (TextView) convertView.findViewById(R.id.rss_list_item_timestamp);
				if (isHeader)
					holder.timestamp.setTextColor(Color.parseColor(ConfigUtils.getConfig(this.context).primaryColor));
				else
					holder.timestamp.setTextColor(Color.parseColor("#BEBEBE"));

				convertView.setTag(holder);
			}
		}

		// Rows without an image URL hide the image view with GONE, so the text takes its space.
		if (!TextUtils.isEmpty(item.getImageUrl())) {
			holder.image.setVisibility(View.VISIBLE);
			// displayImage loads asynchronously; the display options supply the placeholder shown
			// for an empty URI or a failed load.
			this.imageLoader.displayImage(item.getImageUrl(), holder.image, this.displayOptions,
				new AdapterLoadingListener(this), new AdapterImageListener(this));
		}
		else
			holder.image.setVisibility(View.GONE);

		/* ¿Filtramos el contenido de los titulos? */
		try {
			// fromHtml runs twice: the first pass turns escaped entities into literal markup, and
			// the second pass renders it. For example, "&lt;b&gt;News&lt;/b&gt;" becomes bold
			// "News". Any exception during conversion leaves the title empty.
			holder.title.setText(Html.fromHtml(Html.fromHtml((item.getTitle())).toString()));
		}
		catch (Exception e) {
			holder.title.setText("");
		}
		;

		/* ¿Filtramos el contenido de la descripción? */
		if (!isHeader) {
			try {
				// The description uses the same double decoding and fallback; only non-header rows
				// have a description view.
				holder.description.setText(Html.fromHtml(Html.fromHtml((item.getDescription())).toString()));
			}
			catch (Exception e) {
				holder.description.setText("");
			}
			;
		}

		/* fecha */
		final Date date = item.getPubDate();
		// Items without a publication date show an empty timestamp. Otherwise TimeAgoFormatter
		// turns the epoch milliseconds into relative text.
		if (date != null) {
			final long ts = date.getTime();
			holder.timestamp.setText(TimeAgoFormatter.formatElapsed(ts, this.context));
		}
		else
			holder.timestamp.setText("");

		// The background is rebuilt on every bind: white normally, and the primary color when
		// focused or pressed.
		int bg_color_normal = this.context.getResources().getColor(R.color.white);
		int bg_color_focus = Color.parseColor(ConfigUtils.getConfig(this.context).primaryColor);
		Color.parseColor(ConfigUtils.getConfig(this.context).secondaryColor);
		Color.parseColor(ConfigUtils.getConfig(this.context).tertiaryColor);

		// A StateListDrawable picks the first matching state in the order added, so the empty
		// state set must come last as the fallback. If it were added first, it would match every
		// state.
		StateListDrawable stateDrawable = new StateListDrawable();
		stateDrawable.addState(new int[] { android.R.attr.state_focused }, new ColorDrawable(bg_color_focus));
		stateDrawable.addState(new int[] { android.R.attr.state_pressed }, new ColorDrawable(bg_color_focus));
		stateDrawable.addState(new int[] {}, new ColorDrawable(bg_color_normal));

		convertView.setBackgroundDrawable(stateDrawable);

		return convertView;
	}

}
