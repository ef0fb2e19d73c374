/*
 * FIFO TaskQueue backed by a LinkedList. Every method is synchronized on the instance, and ids
 * come from a counter that starts at 1 and rises by one on each add.
 */
package unnamed;

import android.content.Context;

import java.util.LinkedList;

/** Cola de tareas en memoria: dura lo que dura el proceso. */
public final class SessionTaskQueue implements TaskQueue {
    private final LinkedList<QueueTask> tasks = new LinkedList<QueueTask>();
    private int lastId;

    /**
     * The context is accepted but not kept.
     */
    public SessionTaskQueue(Context context) {
    }

    @Override
    public synchronized int size() {
        return tasks.size();
    }

    @Override
    public synchronized void add(String task, String extra) {
        tasks.add(new QueueTask(++lastId, task, extra));
    }

    @Override
    public synchronized QueueTask peek() {
        // Returns the oldest task without removing it, or null when the queue is empty; remove
        // then discards that same head and does nothing on an empty queue.
        return tasks.peek();
    }

    @Override
    public synchronized void remove() {
        tasks.poll();
    }

    @Override
    public synchronized void clear() {
        tasks.clear();
    }
}
