package unnamed;

import android.content.Context;

/**
 * Task queue backed by the TagQueue table.
 */
public final class TagTaskQueue extends BaseTaskQueue {

    public TagTaskQueue(Context context) {
        // "TagQueue" is the table name used in the min(_id) subquery.
        super(context, new ProviderUris(context).getTagsUri(), "TagQueue");

    }
}
