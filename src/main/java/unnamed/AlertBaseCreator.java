/*
 * Parcelable creator that rebuilds an AlertBase from a Parcel, with null as the second constructor
 * argument, and makes typed arrays.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import net.bridario.core.v2.geomarketing.AlertBase;

public final class AlertBaseCreator implements Parcelable.Creator {
	@Override
	public final Object createFromParcel(Parcel source) {
		return new AlertBase(source, null);
	}

	@Override
	public final Object[] newArray(int size) {
		return new AlertBase[size];
	}
}
