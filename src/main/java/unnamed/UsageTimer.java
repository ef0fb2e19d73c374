/*
 * A thread that adds 5 to the saved_seconds preference every 5 seconds until stopTimer is called;
 * the reporters send and clear that counter.
 */
package unnamed;

import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

public final class UsageTimer extends Thread {
    private SharedPreferences prefs;
    private boolean running;
    public int savedSeconds;
    public Context context;

    public UsageTimer(Context context) {
        this.context = context;
        this.prefs = PreferenceManager.getDefaultSharedPreferences(context);
        this.savedSeconds = this.prefs.getInt("saved_seconds", 0);
        this.running = true;
    }

    public final void run() {
        while (this.running) {
            try {
                Thread.sleep(5000L);
                // Re-reads the stored value on each tick so that deductions and resets made by the
                // reporters are kept; savedSeconds only mirrors it.
                this.savedSeconds = this.prefs.getInt("saved_seconds", 0) + 5;
                this.prefs.edit().putInt("saved_seconds", this.savedSeconds).commit();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }

    }

    /**
     * The loop checks the flag only after a full tick, so up to 5 more seconds may be added after
     * this call.
     */
    public final void stopTimer() {
        this.running = false;
    }
}
