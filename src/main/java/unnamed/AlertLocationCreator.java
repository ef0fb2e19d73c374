/*
 * Parcelable creator that rebuilds an AlertLocation from a Parcel, with null as the second
 * constructor argument, and makes typed arrays.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import net.bridario.core.v2.geomarketing.AlertLocation;

public final class AlertLocationCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel source) {
		return new AlertLocation(source, null);
	}

	@Override
	public final Object[] newArray(int size) {
		return new AlertLocation[size];
	}
}
