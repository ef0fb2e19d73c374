/*
 * Serializable holder for a content query's selection, its arguments and a sort order.
 */
package unnamed;

import java.io.Serializable;
import java.util.Arrays;

public final class NotificationFilter2 implements Serializable {
    private String selection;
    private String[] selectionArgs;
    private String sortOrder;

    public String getSelection() {
        return selection;
    }

    public void setSelection(String selection) {
        this.selection = selection;
    }

    public String[] getSelectionArgs() {
        return selectionArgs;
    }

    public void setSelectionArgs(String[] selectionArgs) {
        this.selectionArgs = selectionArgs;
    }

    /**
     * Arrays.toString lists each selection argument and prints null when no arguments are set.
     */
    @Override
    public String toString() {
        return "NotificationFilter [selection=" + selection + ", selectionArgs=" + Arrays.toString(selectionArgs) + ", sortOrder=" + sortOrder + "]";
    }

}
