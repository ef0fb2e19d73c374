package net.bridario.core.v2.saxrssreader;

import android.os.Bundle;
import android.os.Parcel;
import android.os.Parcelable;

import java.util.Date;

import unnamed.RssItemCreator;

/**
 * A single RSS item, parcelled through a Bundle. Items compare by
 * publication date.
 */
public class RssItem implements Parcelable, Comparable<Object> {
	private String title;
	private String link;
	private RssFeed feed;
	private String description;
	private String content;
	private Date pubDate;
	private String category;
	private String mediaThumbnail;

	/**
	 * Orders by publication date, oldest first. If either item has no date the two compare equal,
	 * whatever the other date is. Passing anything other than an RssItem throws
	 * ClassCastException.
	 */
	@Override
	public int compareTo(Object another) {
		RssItem noticia = (RssItem) another;
		if (pubDate != null && noticia.pubDate != null) {
			return pubDate.compareTo(noticia.pubDate);
		} else
			return 0;
	}

	/**
	 * No Argument constructor for this RssItem Class.
	 */
	public RssItem() {
	}

	/**
	 * Parcelable objects must have a public static "CREATOR" field, it is an
	 * object implementing the Parcelable.Creator interface.
	 */
	public static final Parcelable.Creator<RssItem> CREATOR =
			new RssItemCreator();

	/**
	 * @param in the Parcel to construct the RssItem from.
	 */
    public RssItem(Parcel in) {
        // Fields are looked up by key in the one Bundle that writeToParcel wrote, so read order
        // need not follow write order. A key missing from the Bundle leaves its field null.
        Bundle b = in.readBundle();
        title = b.getString("title");
        link = b.getString("link");
        // The date travels as a Serializable and is cast back to Date here.
        pubDate = (Date) b.getSerializable("pubDate");
        description = b.getString("description");
        content = b.getString("content");
        category = b.getString("category");
        feed = b.getParcelable("feed");
        mediaThumbnail = b.getString("media:thumbnail");

	}

	/**
	 * @param parcel the Parcel to write this item into.
	 * @param flags  as described in the Android API.
	 */
    @Override
    public void writeToParcel(Parcel parcel, int flags) {
        // Keys must match those read in RssItem(Parcel). A null field is written as null and comes
        // back as null.
        Bundle b = new Bundle();
        b.putString("title", title);
        b.putString("link", link);
        b.putSerializable("pubDate", pubDate);
        b.putString("description", description);
        b.putString("content", content);
        // Any feed set on the item is parcelled inside the item's Bundle.
        b.putParcelable("feed", feed);
        b.putString("category", category);
        b.putString("media:thumbnail", mediaThumbnail);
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

	public final String getTitle() {
		return title;
	}

	public final void setTitle(String title) {
		this.title = title;
	}

	public final String getLink() {
		return link;
	}

	public final void setLink(String link) {
		this.link = link;
	}

	public final Date getPubDate() {
		return pubDate;
	}

	public final void setPubDate(Date pubDate) {
		this.pubDate = pubDate;
	}

	public final String getDescription() {
		return description;
	}

	public final void setDescription(String description) {
		this.description = description;
	}

	/** Image of the item (its media:thumbnail). */
	public final String getImageUrl() {
		return mediaThumbnail;
	}

	public final void setImageUrl(String imageUrl) {
		this.mediaThumbnail = imageUrl;
	}

	public final String getContent() {
		return content;
	}

	public final void setContent(String content) {
		this.content = content;
	}

	@Override
	public String toString() {
		return "\n\nRssItem [\ntitle: " + title + ",\n" +
				"link: " + link + ",\n" +
				"pubDate: " + pubDate + ",\n" +
				"description: " + description + ",\n" +
				"content: " + content + ']';
	}

}
