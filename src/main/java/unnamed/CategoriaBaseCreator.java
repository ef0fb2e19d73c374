/*
 * Parcelable.Creator that rebuilds a CategoriaBase from a Parcel and creates typed CategoriaBase
 * arrays when lists are unparceled.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import net.bridario.core.v2.shop.CategoriaBase;

public final class CategoriaBaseCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(final Parcel source) {
		return new CategoriaBase(source, (byte) 0);
	}

	@Override
	public final Object[] newArray(final int size) {
		return new CategoriaBase[size];
	}

}
