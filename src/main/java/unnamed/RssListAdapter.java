/*
 * Binds RSS items to list rows. The first item uses a header layout when it has image content, and
 * every other row uses the standard layout with a description. The constructor configures the
 * shared ImageLoader and one set of display options used for every row. getView chooses the
 * layout, fills an RssViewHolder, then loads the image from getContent and sets the HTML-decoded
 * title and description and the relative publication time.
 */
package unnamed;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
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

public final class RssListAdapter extends ArrayAdapter<RssItem> {
	private final ArrayList<RssItem> items;
	private Context context;
	private LayoutInflater inflater;
	/**
	 * ImageLoader.getInstance returns a process-wide singleton, so every adapter shares the same
	 * loader and its caches.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();
	DisplayImageOptions displayOptions;

	public RssListAdapter(Context paramContext, ArrayList<RssItem> paramArrayList) {
		super(paramContext, R.layout.rss_list_item, paramArrayList);
		this.context = paramContext;
		this.items = paramArrayList;
		// "layout_inflater" is the value of Context.LAYOUT_INFLATER_SERVICE.
		this.inflater = ((LayoutInflater) paramContext.getSystemService("layout_inflater"));
		this.imageLoader.init(ImageLoaderConfiguration.createDefault(this.context));
		DisplayImageOptions.Builder innerBuilder$ = new DisplayImageOptions.Builder();
        innerBuilder$.showImageOnLoading(R.drawable.default_img);
        innerBuilder$.showImageForEmptyUri(R.drawable.default_img);
        innerBuilder$.cacheInMemory(true);
        innerBuilder$.cacheOnDisk(true);
        innerBuilder$.considerExifParams(true);
		// RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, halving bitmap memory at
		// the cost of transparency.
		this.displayOptions = innerBuilder$.bitmapConfig(Bitmap.Config.RGB_565)
				.displayer(new SimpleBitmapDisplayer()).build();

	}

	@Override
	public final View getView(int position, View view, final ViewGroup viewgroup) {
		RssViewHolder m;
		final RssItem rssItem = (RssItem) this.getItem(position);
		// A row is a header only at position 0 with non-empty content. For example, a first item
		// without an image gets a normal row with a description.
		boolean isHeader = position == 0 && !TextUtils.isEmpty(rssItem.getContent());
		if (view == null) {

			m = new RssViewHolder((byte) 0);
			if (isHeader) {
				view = this.inflater.inflate(R.layout.rss_list_header_item, viewgroup, false);
				// The header layout has no description view; the null is safe because descriptions
				// are set only for non-header rows.
				m.description = null;
			} else {
				view = this.inflater.inflate(R.layout.rss_list_item, viewgroup, false);
				m.description = (TextView) view.findViewById(R.id.rss_list_item_description);
			}
			m.isHeader = isHeader;
			m.image = (ImageView) view.findViewById(R.id.rss_list_item_image);
			m.title = (TextView) view.findViewById(R.id.rss_list_item_title);
			m.timestamp = (TextView) view.findViewById(R.id.rss_list_item_timestamp);
			if (isHeader) {
				// The header timestamp colour comes from the config's w value, which must be a
				// string Color.parseColor accepts or it throws IllegalArgumentException. Other
				// rows use fixed grey.
				m.timestamp.setTextColor(Color.parseColor(ConfigUtils.getConfig(this.context).w));
			} else {
				m.timestamp.setTextColor(Color.parseColor("#BEBEBE"));
			}
			view.setTag(m);
		} else {
			RssViewHolder objectHolder = (RssViewHolder) view.getTag();
			m = objectHolder;
			// A recycled view of the other kind (header versus normal) gets a new layout and a new
			// holder.
			if ((objectHolder.isHeader && !isHeader) || (!objectHolder.isHeader && isHeader)) {
				m = new RssViewHolder((byte) 0);
				if (isHeader) {
					view = this.inflater.inflate(R.layout.rss_list_header_item, viewgroup, false);
					m.description = null;
				} else {
					view = this.inflater.inflate(R.layout.rss_list_item, viewgroup, false);
					m.description = (TextView) view.findViewById(R.id.rss_list_item_description);
				}
				m.isHeader = isHeader;
				m.image = (ImageView) view.findViewById(R.id.rss_list_item_image);
				m.title = (TextView) view.findViewById(R.id.rss_list_item_title);
				m.timestamp = (TextView) view.findViewById(R.id.rss_list_item_timestamp);
				if (isHeader) {
					m.timestamp.setTextColor(Color.parseColor(ConfigUtils.getConfig(this.context).w));
				} else {
					m.timestamp.setTextColor(Color.parseColor("#BEBEBE"));
				}
				view.setTag(m);
			} else {
				// Even when the recycled view is of the same kind, a fresh view is inflated and
				// only the holder object is reused and refilled.
				if (isHeader) {
					view = this.inflater.inflate(R.layout.rss_list_header_item,
							viewgroup, false);
					objectHolder.description = null;
				} else {
					view = this.inflater.inflate(R.layout.rss_list_item,
							viewgroup, false);
					objectHolder.description = (TextView) view
							.findViewById(R.id.rss_list_item_description);
				}
				objectHolder.isHeader = isHeader;
				objectHolder.image = (ImageView) view
						.findViewById(R.id.rss_list_item_image);
				objectHolder.title = (TextView) view
						.findViewById(R.id.rss_list_item_title);
				objectHolder.timestamp = (TextView) view
						.findViewById(R.id.rss_list_item_timestamp);
				if (isHeader) {
					objectHolder.timestamp.setTextColor(Color
							.parseColor(ConfigUtils.getConfig(context).w));
				} else {
					objectHolder.timestamp.setTextColor(Color.parseColor("#BEBEBE"));
				}
				view.setTag(objectHolder);
			}
		}

		// 이미지출력
		if (!TextUtils.isEmpty(rssItem.getContent())) {
			m.image.setVisibility(View.VISIBLE);
			// getContent is used as the image URI. The load is asynchronous, shows default_img
			// while pending, and caches in memory and on disk.
			imageLoader.displayImage(rssItem.getContent(), m.image, displayOptions,
					new RssImageListener(this), new RssImageCallback(this));
		} else {
			m.image.setVisibility(View.GONE);
		}
		

		// 타이틀출력
		try {
			// Decoded twice: the first pass turns escaped markup into markup text, and the second
			// renders it. For example, "&amp;amp;" becomes "&amp;" and then "&". Any exception
			// leaves an empty title.
			m.title.setText(Html.fromHtml(Html.fromHtml(rssItem.getTitle())
					.toString()));
		} catch (Exception e) {
			m.title.setText("");
		}

		// 디스플레이 - 내용 출력
		if (!isHeader) {
			try {
				m.description.setText(Html.fromHtml(Html.fromHtml(
						rssItem.getDescription()).toString()));
			} catch (Exception e) {
				m.description.setText("");
			}
		}

		// 디스플레이 - 얼마나 지났는지
		final Date pubDate = rssItem.getPubDate();
		// Items without a publication date show no timestamp instead of failing.
		if (pubDate != null) {
			final long timestamp = pubDate.getTime();
			m.timestamp.setText(TimeAgoFormatter.formatElapsed(timestamp, this.context));
		} else {
			m.timestamp.setText("");
		}

		return view;
	}
}
