/*
 * Parcelable.Creator that rebuilds an RssFeed from a Parcel and creates typed RssFeed arrays when
 * lists are unparceled.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import net.bridario.core.v2.saxrssreader.RssFeed;

public final class RssFeedCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(final Parcel source) {
		return new RssFeed(source);
	}

	@Override
	public final Object[] newArray(final int size) {
		return new RssFeed[size];
	}

}
