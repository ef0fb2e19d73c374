/*
 * Parcelable.Creator that rebuilds a ProductoBase from a Parcel and creates typed ProductoBase
 * arrays when lists are unparceled.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import net.bridario.core.v2.shop.ProductoBase;

public final class ProductoBaseCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(final Parcel source) {
		return new ProductoBase(source, null);
	}

	@Override
	public final Object[] newArray(final int size) {
		return new ProductoBase[size];
	}

}
