/*
 * Adapts caldroid's callbacks to two abstract methods: onSelectDate drops the tapped view, and
 * onChangeMonth passes month and year straight through.
 */
package unnamed;

import android.view.View;

import com.roomorama.caldroid.CaldroidListener;

import java.util.Date;

/** Listener del calendario de eventos: dia pulsado y cambio de mes (mes 1-12). */
public abstract class CalendarListener extends CaldroidListener {
    public abstract void onDateSelected(Date date);

    public abstract void onMonthChanged(int month, int year);

    @Override
    public void onSelectDate(Date date, View view) {
        onDateSelected(date);
    }

    @Override
    public void onChangeMonth(int month, int year) {
        onMonthChanged(month, year);
    }
}
