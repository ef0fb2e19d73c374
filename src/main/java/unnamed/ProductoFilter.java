/*
 * Serializable holder for a selection string with its arguments and a sort order, so it can travel
 * in an Intent extra or a Bundle; toString prints all three.
 */
package unnamed;

import java.io.Serializable;
import java.util.Arrays;

public final class ProductoFilter implements Serializable {

	private String selection;
	private String[] selectionArgs;
	private String sortOrder;


	public ProductoFilter() {
		super();
	}

	public final String getSelection() {
		return selection;
	}

	public final void setSelection(final String selection) {
		this.selection = selection;
	}

	public final String[] getSelectionArgs() {
		return selectionArgs;
	}

	public final void setSelectionArgs(final String[] selectionArgs) {
		this.selectionArgs = selectionArgs;
	}

	@Override
	public final String toString() {
		// Arrays.toString prints the argument values themselves, or null when none are set.
		return "ProductoFilter [selection=" + selection + ", selectionArgs="
				+ Arrays.toString(selectionArgs) + ", sortOrder=" + sortOrder
				+ "]";
	}

}
