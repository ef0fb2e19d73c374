/*
 * Routes both caldroid's date tap and the select method to onDateClick, so subclasses handle both
 * in one place; month changes pass through CalendarListener unchanged.
 */
package unnamed;

import java.util.Date;

/**
 * Listener del calendario de eventos de la tablet (CalendarioCustomCaldroid): día pulsado
 * (onDateClick, también al seleccionarlo con select) y cambio de mes (mes 1-12).
 */
public abstract class CalendarSelectionListener extends CalendarListener {
    public abstract void onDateClick(Date date);

    @Override
    public void onDateSelected(Date date) {
        onDateClick(date);
    }

    /** Selección de un día desde la rejilla del calendario. */
    public final void select(Date date) {
        onDateClick(date);
    }
}
