/*
 * Fixes the weekday header style to CaldroidDefault, so subclasses supply only the context, the
 * item layout and the weekday names.
 */
package unnamed;

import android.content.Context;

import com.roomorama.caldroid.WeekdayArrayAdapter;

import java.util.List;

/** Cabecera de dias de la semana del calendario de eventos (caldroid, tema por defecto). */
public abstract class BaseWeekdayAdapter extends WeekdayArrayAdapter {
    public BaseWeekdayAdapter(Context context, int textViewResourceId, List<String> weekdays) {
        super(context, textViewResourceId, weekdays, com.roomorama.caldroid.R.style.CaldroidDefault);
    }
}
