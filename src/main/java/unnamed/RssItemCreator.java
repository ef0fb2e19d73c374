/*
 * Parcelable.Creator that rebuilds an RssItem from a Parcel and creates typed RssItem arrays when
 * lists are unparceled.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import net.bridario.core.v2.saxrssreader.RssItem;

public final class RssItemCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(final Parcel source) {
		return new RssItem(source);
	}

	@Override
	public final Object[] newArray(final int size) {
		return new RssItem[size];
	}

}
