package unnamed;

import android.content.Context;

public final class RegistrationTaskQueue extends BaseTaskQueue {

    /**
     * Creates a new instance of this task queue.
     *
     * @param context Current context.
     */
    public RegistrationTaskQueue(Context context) {
        // "RegistrationQueue" must name the table behind this URI. peek and remove use it in their
        // min(_id) subquery.
        super(context, new ProviderUris(context).getRegistrationsUri(),
                "RegistrationQueue");
    }
}
