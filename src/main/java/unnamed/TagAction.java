package unnamed;

/**
 * Extra action for the task of queueing tags.
 */
public enum TagAction {

    /*
     * Tag action. Inserts a tag.
     */
    ADD_TAG,

    /**
     * Untag action. Removes a tag.
     */
    UNTAG
}
