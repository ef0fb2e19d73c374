package unnamed;

import android.content.Context;

/**
 * Shared navigation state for the tablet UI.
 */
public final class NavigationState {
    /**
     * All fields are static, so values are shared by every screen and last until reassigned.
     */
    public static int primaryCount = 1;
    public static int listMode = 1;
    /** Tag of the currently shown fragment */
    public static String currentFragmentTag = "";
    public static Category currentCategory = null;
    public static int selectedCategoryId = 0;
    public static Context appContext = null;
}
