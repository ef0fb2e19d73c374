/*
 * Parcelable creator that rebuilds a NotificationLocation through its Parcel constructor, passing
 * null as the second argument, and makes NotificationLocation arrays of the requested length.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import net.bridario.core.v1.commons.model.NotificationLocation;

import net.bridario.core.v1.commons.model.NotificationLocation;

/**
 * Creates NotificationLocation instances from a Parcel.
 */
public final class NotificationLocationCreator implements Parcelable.Creator {
	
	public final Object createFromParcel(Parcel parcel) 
	{
		return new NotificationLocation(parcel, null);
	}

	public final Object[] newArray(int i) 
	{
		return new NotificationLocation[i];
	}
}
