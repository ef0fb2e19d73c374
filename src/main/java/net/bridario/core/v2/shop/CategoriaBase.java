/*
 * Parcelable pair of code and label, written and read as two strings in a fixed order.
 */
package net.bridario.core.v2.shop;

import android.os.Parcel;
import android.os.Parcelable;

import unnamed.CategoriaBaseCreator;

public class CategoriaBase implements Parcelable {
    private String code;
    private String label;

	// Entry point for CategoriaBaseCreator, which cannot reach the private constructor.
	public CategoriaBase(Parcel in, byte tag) {
		this(in);
	}

	private CategoriaBase(Parcel in) {
        // Must read in the same order writeToParcel writes: code first, then label.
        code = in.readString();
		label = in.readString();
	}


	public CategoriaBase() { }

	@Override
	public void writeToParcel(Parcel out, int flags) {
        out.writeString(code);
		out.writeString(label);
	}

	@Override
	public int describeContents() {
		return 0;
	}

    public static final Creator<CategoriaBase> CREATOR = new CategoriaBaseCreator();
}
