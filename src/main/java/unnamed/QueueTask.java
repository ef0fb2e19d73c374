/*
 * Immutable row handed out by the task queues: a queue-assigned id, the task class name and its
 * optional parameters.
 */
package unnamed;

/** Una fila de una cola de tareas: la clase de la tarea y sus parámetros en JSON (o null). */
public final class QueueTask {
    public final int id;
    public final String className;
    public final String params;

    public QueueTask(int id, String className, String params) {
        this.id = id;
        this.className = className;
        this.params = params;
    }
}
