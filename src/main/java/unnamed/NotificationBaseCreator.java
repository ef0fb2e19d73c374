/*
 * Parcelable creator that rebuilds a NotificationBase through its Parcel constructor, passing null
 * as the second argument, and makes NotificationBase arrays of the requested length.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import net.bridario.core.v1.commons.model.NotificationBase;

import net.bridario.core.v1.commons.model.NotificationBase;

/**
 * Creates NotificationBase instances from a Parcel.
 */
public final class NotificationBaseCreator implements Parcelable.Creator {

	public final Object createFromParcel(Parcel parcel) 
	{
		return new NotificationBase(parcel, null);
	}

	public final Object[] newArray(int i) 
	{
		return new NotificationBase[i];
	}
}
