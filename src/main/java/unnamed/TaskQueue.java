package unnamed;

/**
 * Interface for the SDK's task queues.
 */
public interface TaskQueue {

    /**
     * Gets the size of the queue.
     *
     * @return Returns the size of the queue.
     */
    int size();

    /*
     * Adds a task and any additional extras.
     *
     * @param task  The task value.
     * @param extra Extra value(s). Can be null.
     */
    void add(String task, String extra);

    /**
     * Gets the first task in the queue, the one with the lowest id.
     *
     * @return The found task, or null if none exists.
     */
    QueueTask peek();

    /**
     * Removes the first task in the queue, the one with the lowest id.
     */
    void remove();

    /**
     * Clears all the tasks in the queue.
     */
    void clear();
}
