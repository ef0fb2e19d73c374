/*
 * Serializable holder for a content query's selection clause, its argument values and its sort
 * order, set and read through plain accessors.
 */
package unnamed;

import java.io.Serializable;
import java.util.Arrays;

public final class NotificationFilter implements Serializable {

	private String selection;
	private String selectionArgs[];
	private String sortOrder;

	public final String getSelection() 
	{
		return selection;
	}

	public final void setSelection(String value) 
	{
		selection = value;
	}

	public final String[] getSelectionArgs() 
	{
		return selectionArgs;
	}

	/**
	 * Each ? in the selection needs one entry here, in order, as in the id_category IN (?) filter
	 * with a single argument.
	 */
	public final void setSelectionArgs(String args[]) 
	{
		selectionArgs = args;
	}

	public final String getSortOrder() 
	{
		return sortOrder;
	}

	public final void setSortOrder(String value) 
	{
		sortOrder = value;
	}

	public final String toString() 
	{
		return (new StringBuilder()).append("NotificationFilter [selection=").append(selection).append(", selectionArgs=").append(Arrays.toString(selectionArgs)).append(", sortOrder=").append(sortOrder).append("]").toString();
	}
}
