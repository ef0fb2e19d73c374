/*
 * Loads an RSS feed off the main thread and fills the tablet feed fragment's list. onPreExecute
 * shows a progress dialog on the fragment, and doInBackground fetches the feed through the
 * fragment. onPostExecute dismisses the dialog, converts each entry into an RssItem with a chosen
 * image URL, and appends the items to the fragment's list. It then installs a FeedItemAdapter and
 * a FeedItemClickListener, or shows the no-data view when the list is empty. Both UI steps run
 * only while the fragment is added.
 */
package unnamed;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;

import com.google.code.rome.android.repackaged.com.sun.syndication.feed.synd.SyndContent;
import com.google.code.rome.android.repackaged.com.sun.syndication.feed.synd.SyndEnclosure;
import com.google.code.rome.android.repackaged.com.sun.syndication.feed.synd.SyndEntry;
import com.google.code.rome.android.repackaged.com.sun.syndication.feed.synd.SyndFeed;

import java.util.List;

import net.bridario.core.v2.saxrssreader.RssItem;
import net.bridario.core.v2.tablet.fragments.RSSFragmentTablet;
import net.bridario.packpr2752id4066.R;

import org.jdom.Element;

public final class FeedLoadTask extends AsyncTask<Object, Integer, Object>{

	public FeedLoadTask(RSSFragmentTablet frag) {
		this.fragment = frag;
	}

	final RSSFragmentTablet fragment;
	
	private boolean flag_mostrar_progreso = false;
	
	@Override
	protected final Object doInBackground(Object... params) {
		// Runs on a worker thread; the returned feed is handed to onPostExecute on the UI thread,
		// which adds no items when it is null.
		SyndFeed feed = RSSFragmentTablet.fetchFeed(this.fragment);
	
		return feed;
	}
	
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		// When the fragment is not added, no dialog is created here, and onPostExecute checks
		// isAdded again before dismissing.
		if (this.fragment.isAdded()) {
			this.fragment.progressDialog = new ProgressDialog(this.fragment.getActivity());
			this.fragment.progressDialog.setTitle(RSSFragmentTablet.getTitle(this.fragment));
			this.fragment.progressDialog.setMessage(this.fragment.getActivity().getResources().getString(R.string.procesando));
			this.fragment.progressDialog.show();
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	protected final void onPostExecute(Object object) {
		SyndFeed feed = (SyndFeed)object;
		super.onPostExecute(feed);
		if (this.fragment.isAdded()) {
			this.fragment.progressDialog.dismiss();
			try {
				// A null feed skips the loop entirely, so only the items already in the list
				// decide whether the no-data view appears.
				for(int i=0; feed != null && i< feed.getEntries().size(); i++) {
					RssItem item = new RssItem();
					SyndEntry entry = (SyndEntry) feed.getEntries().get(i);
					item.setTitle(entry.getTitle());
					// A missing description becomes an empty string rather than null.
					item.setDescription(entry.getDescription() != null ? entry.getDescription().getValue() : "");
					item.setLink(entry.getLink());
					item.setPubDate(entry.getPublishedDate());
				
					List<Element> foreignMarkup = (List<Element>)entry.getForeignMarkup();
					List<SyndContent> contents = (List<SyndContent>) entry.getContents();
				
					// Encontrar la imagen en los foreign markups
					for (int j=0; j< foreignMarkup.size(); j++) {
						Element elem = foreignMarkup.get(j);
						if ((elem.getName().equals("thumbnail") || elem.getName().equals("content"))) {
							item.setImageUrl(elem.getAttributeValue("url"));
							break;
						}
					}
				
					// The URL search runs only when the entry has no foreign markup. It tries the
					// first content block's HTML, then the description, and otherwise collects
					// enclosure URLs into the fragment's shared list.
					if (foreignMarkup.size() == 0) {
						if (contents.size() != 0) {
							// Buscar la primera imagen en el contenido
							RSSFragmentTablet.setImageUrls(this.fragment, RSSFragmentTablet.extractImageUrls(
								contents.get(0).getValue().toString()));
							if (RSSFragmentTablet.getImageUrls(this.fragment).size() != 0) { 
								item.setImageUrl(RSSFragmentTablet.getImageUrls(this.fragment).get(0));
							} 
						} else {
							RSSFragmentTablet.setImageUrls(this.fragment,
								RSSFragmentTablet.extractImageUrls(String.valueOf(entry.getDescription())));
							if (RSSFragmentTablet.getImageUrls(this.fragment).size() != 0) { 
								item.setImageUrl(RSSFragmentTablet.getImageUrls(this.fragment).get(0));
							} else {
								// no existen thumbnails ni contenido... buscar de nuevo en la descripción y luego en los adjuntos
								RSSFragmentTablet.setImageUrls(this.fragment,
									RSSFragmentTablet.extractImageUrls(String.valueOf(entry.getDescription())));
								if (RSSFragmentTablet.getImageUrls(this.fragment).size() != 0) {
									item.setImageUrl(RSSFragmentTablet.getImageUrls(this.fragment).get(0));
								} else {
									// Enclosure URLs go into the fragment's list rather than onto
									// the item; the extension check below decides whether one
									// becomes the image.
									for (SyndEnclosure enclosure : (List<SyndEnclosure>) entry.getEnclosures()) {
										String url = enclosure.getUrl();
										RSSFragmentTablet.getImageUrls(this.fragment).add(url);
									}
								}
							}
						}
					}
					// With one URL the first is checked, and with two or more the second; it is
					// used only if it ends in .png, .jpg, .jpeg or .gif. For example,
					// ["a.gif","b.mp3"] keeps the image set earlier, because b.mp3 fails the
					// check.
					if (RSSFragmentTablet.getImageUrls(this.fragment).size() != 0) {
					switch (RSSFragmentTablet.getImageUrls(this.fragment).size()) {
					case 1:
						if (RSSFragmentTablet.getImageUrls(this.fragment).get(0).endsWith(".png")
								|| RSSFragmentTablet.getImageUrls(this.fragment).get(0).endsWith(".jpg")
								|| RSSFragmentTablet.getImageUrls(this.fragment).get(0).endsWith(".jpeg")
								|| RSSFragmentTablet.getImageUrls(this.fragment).get(0).endsWith(".gif")) {
							item.setImageUrl(RSSFragmentTablet.getImageUrls(this.fragment).get(0));
						}
						break;
					default:
						if (RSSFragmentTablet.getImageUrls(this.fragment).get(1).endsWith(".png")
							|| RSSFragmentTablet.getImageUrls(this.fragment).get(1).endsWith(".jpg")
							|| RSSFragmentTablet.getImageUrls(this.fragment).get(1).endsWith(".jpeg")
							|| RSSFragmentTablet.getImageUrls(this.fragment).get(1).endsWith(".gif")) {
							item.setImageUrl(RSSFragmentTablet.getImageUrls(this.fragment).get(1));
						}
						break;
					}
					}
					// This task never clears the fragment's list, so items from an earlier run
					// stay ahead of these.
					RSSFragmentTablet.getItems(this.fragment).add(item);
				}

				if (RSSFragmentTablet.getItems(this.fragment).size() > 0) {
					RSSFragmentTablet.getNoDataView(this.fragment).setVisibility(View.GONE);
					// Each load attaches a new adapter that wraps the same list object.
					FeedItemAdapter adapter = new FeedItemAdapter(this.fragment.getActivity(),
						RSSFragmentTablet.getItems(this.fragment));
					RSSFragmentTablet.getRssListView(this.fragment).setAdapter(adapter);
					RSSFragmentTablet.getRssListView(this.fragment).setOnItemClickListener(new FeedItemClickListener(this));
				} else {
					RSSFragmentTablet.getNoDataView(this.fragment).setVisibility(View.VISIBLE);
				}
			} catch (Exception e) {
				// Any exception ends the conversion early: items added so far stay in the list,
				// but no adapter or click listener is installed.
				e.printStackTrace();
			}
		}
	}
};
