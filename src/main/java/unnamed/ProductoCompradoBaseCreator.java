/*
 * Parcelable.Creator that rebuilds a ProductoCompradoBase from a Parcel and creates typed
 * ProductoCompradoBase arrays when lists are unparceled.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import net.bridario.core.v2.shop.ProductoCompradoBase;

public final class ProductoCompradoBaseCreator implements Parcelable.Creator {

	@Override
	public final Object createFromParcel(final Parcel source) {
		return new ProductoCompradoBase(source, null);
	}

	@Override
	public final Object[] newArray(final int size) {
		return new ProductoCompradoBase[size];
	}

}
