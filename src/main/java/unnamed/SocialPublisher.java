package unnamed;

import android.content.Context;

/**
 * Shared contract for a social network publisher. Callers check isLoggedIn before deciding whether
 * a post can go out directly.
 */
public interface SocialPublisher {

    /**
     * Checks whether the user is logged in.
     *
     * @return if the user is logged
     */
    boolean isLoggedIn();

    /**
     * Sends the post.
     *
     * @param link the post data
     * @param postDescription the post description
     * @param postRefId the post reference id
     * @param postContext the post context
     */
    void sendPost(final PostData link, final String postDescription, final String postRefId, final Context postContext);

    /**
     * Publishes the post.
     *
     * @param link the post data
     * @param post the message to publish
     * @param id the id of the notification to share
     * @param context the context
     */
    void publish(final PostData link, final String post, final String id, final Context context);
}
