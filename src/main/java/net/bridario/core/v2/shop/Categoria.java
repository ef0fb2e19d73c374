/*
 * Plain holder for a shop category: id, name, parent id, child categories and a sequence string.
 * Categories sort by the number inside their id.
 */
package net.bridario.core.v2.shop;

import android.content.Context;

import java.util.ArrayList;

public class Categoria implements Comparable<Categoria> {
	private Context mContext;
	private String mId;
	private String mNombre;
	private String idParent;
	private ArrayList<Categoria> mHijos;
	private String mSequence;

	public void setContext(Context context) {
		mContext = context;
	}

	public String getmId() {
		return mId;
	}

	public void setmId(String mId) {
		this.mId = mId;
	}

	public String getmNombre() {
		return mNombre;
	}

	public void setmNombre(String mNombre) {
		this.mNombre = mNombre;
	}

	public ArrayList<Categoria> getmHijos() {
		return mHijos;
	}

	public void setmHijos(ArrayList<Categoria> mHijos) {
		this.mHijos = mHijos;
	}

	public String getIdParent() {
		return idParent;
	}

	public void setIdParent(String idParent) {
		this.idParent = idParent;
	}

	public String getmSequence() {
		return mSequence;
	}

	public void setmSequence(String mSequence) {
		this.mSequence = mSequence;
	}

	// Ids look like "c<number>"; order by the numeric part.
	@Override
	public int compareTo(Categoria another) {
		// Every "c" is removed before parsing, so "c12" becomes 12. An id that isn't digits after
		// that throws NumberFormatException. Example: "c12" against "c7" gives 12 - 7 = 5, so
		// "c12" sorts after "c7".
		Integer a = Integer.valueOf(this.getmId().replace("c", ""));
		Integer b = Integer.valueOf(another.getmId().replace("c", ""));
		Integer diff = a - b;
		if (diff != 0) {
			return diff;
		} else
			return 0;
	}
}
