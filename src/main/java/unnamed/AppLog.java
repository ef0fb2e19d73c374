/*
 * Writes one log line per call at the priority chosen by each wrapper, naming the class, method
 * and line that called the wrapper. logEvent instead writes a status and data pair at INFO.
 */
package unnamed;

import android.util.Log;

/**
 * Log de las alarmas, tareas y métricas del SDK. Las llamadas no llevan mensaje: cada línea nombra el
 * método que la escribe.
 */
final class AppLog {
    private static final String TAG = "XtifyAlarms";

    static void verbose() { log(Log.VERBOSE); }

    static void trace() { log(Log.DEBUG); }

    static void info() { log(Log.INFO); }

    static void warn() { log(Log.WARN); }

    static void error() { log(Log.ERROR); }

    static void logException() { log(Log.ERROR); }

    /** Deja constancia del resultado de un envío al servidor y de los datos enviados. */
    static void logEvent(String status, String data) {
        Log.i(TAG, status + ": " + data);
    }

    private static void log(int priority) {
        // Index 2 skips log and the wrapper, so each wrapper must call log directly for the right
        // caller to be named.
        StackTraceElement caller = new Throwable().getStackTrace()[2];
        Log.println(priority, TAG, caller.getClassName() + "." + caller.getMethodName() + ":" + caller.getLineNumber());
    }
}
