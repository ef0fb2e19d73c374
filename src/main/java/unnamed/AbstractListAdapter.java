package unnamed;

import android.widget.BaseAdapter;

/**
 * Base class for the card adapters.
 */
public abstract class AbstractListAdapter extends BaseAdapter {}
