package net.bridario.core.v2.saxrssreader;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

import unnamed.RssFeedCreator;

/**
 * An RSS feed with its items, parcelled through a Bundle.
 */
public class RssFeed implements Parcelable {
	private String title;
	private String link;
	private String description;
	private ArrayList<RssItem> rssItems;
	private String mediaThumbnail;

	/**
	 * The constructor for this RssFeed Class.
	 */
	public RssFeed() {
		// A feed built this way always starts with an empty, non-null item list.
		rssItems = new ArrayList<RssItem>();
	}

	/**
	 * Parcelable objects must have a public static final field called
	 * "CREATOR" that implements the Parcelable.Creator interface.
	 */
	public static final Parcelable.Creator<RssFeed> CREATOR =
			new RssFeedCreator();

    /**
     * Fields are looked up by key in the single Bundle that writeToParcel writes, so these keys
     * must stay identical to the ones written there. rssItems is null if the Bundle has no
     * "rssItems" entry.
     */
    public RssFeed(Parcel in) {
        Bundle b = in.readBundle();
        this.title = b.getString("title");
        this.link = b.getString("link");
        this.description = b.getString("description");
        this.mediaThumbnail = b.getString("media:thumbnail");
        this.rssItems = b.getParcelableArrayList("rssItems");
	}

    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Everything goes into one Bundle, so the put order does not matter. Each key, including
        // "media:thumbnail", must match the constructor.
        Bundle b = new Bundle();
        b.putString("title", title);
        b.putString("link", link);
        b.putString("description", description);
        b.putString("media:thumbnail", mediaThumbnail);
        b.putParcelableArrayList("rssItems", rssItems);
        parcel.writeBundle(b);
	}

	/**
	 * Specifies the kind of object this is for marshalled Arrays/Collections
	 * of objects.
	 *
	 * @return method returns 0.
	 */
	@Override
	public int describeContents() {
		return 0;
	}

	@Override
	public String toString() {
		return "RssFeed [\ntitle: " + title + ',' +
				"\nlink: " + link + ',' +
				"\ndescription: " + description + ',' +
				"\nrssItems:\n " + rssItems + ']';
	}

}
