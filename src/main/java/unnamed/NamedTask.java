/*
 * Runs a subclass's execute on the IntentService worker thread when its alarm fires. onAlarm packs
 * the alarm parameters into a HashMap extra and starts this service class; onHandleIntent unpacks
 * them.
 */
package unnamed;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import java.util.HashMap;
import java.util.Map;

/**
 * Servicio con nombre que hace su trabajo cuando salta su alarma: onAlarm (en el receptor) arranca el
 * servicio y execute corre fuera del hilo principal con los parámetros de la alarma.
 */
public abstract class NamedTask extends IntentService implements AlarmListener {

    public NamedTask(String name) {
        super(name);
    }

    public abstract void execute(Context context, Map<String, String> params);

    @Override
    public void onAlarm(Context context, Map<String, String> params) {
        Intent intent = new Intent(context, getClass());
        // Copied into a HashMap so the map can travel as a Serializable extra; null params add no
        // extra.
        if (params != null) intent.putExtra("alarmExtra", new HashMap<String, String>(params));
        context.startService(intent);
    }

    @SuppressWarnings("unchecked")
    @Override
    protected void onHandleIntent(Intent intent) {
        // A null intent or a missing extra gives execute null params.
        execute(this, intent == null ? null : (Map<String, String>) intent.getSerializableExtra("alarmExtra"));
    }
}
