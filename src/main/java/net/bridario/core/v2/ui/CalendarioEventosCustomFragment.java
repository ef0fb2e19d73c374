/*
 * Extends the caldroid month calendar so that single days can carry their own background and text
 * colors. Callers fill the two color maps with the mark methods or replace them with the setters.
 * getCaldroidData adds both maps to the data that every new grid adapter receives. refresh
 * repaints the grid and copies caldroid's current month, limits and disabled days into public
 * CaldroidDateCell fields, and the arrow buttons are rewired once the view exists.
 */
package net.bridario.core.v2.ui;

import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidGridAdapter;
import com.roomorama.caldroid.WeekdayArrayAdapter;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.CaldroidDateCell;
import unnamed.CalendarCellAdapter;
import unnamed.CalendarListener;
import unnamed.EventosPrimaryClickListener;
import unnamed.EventosSecondaryClickListener;
import unnamed.WeekdayAdapter;

/**
 * Calendario mensual de eventos (caldroid) de CalendarioActivity. Los dias con eventos se pintan
 * con los colores marcados (markEventColor/markEventTextColor) a traves de CalendarCellAdapter,
 * que los lee de caldroidData bajo "_backgroundForDateTimeMap" y "_textColorForDateTimeMap".
 */
public class CalendarioEventosCustomFragment extends CaldroidFragment {
    /** Color del texto de los dias seleccionados. */
    public static int selectedTextColor = Color.WHITE;
    /**
     * Keys are year/month/day cells, so marking the same day twice keeps only the last color. The
     * setters replace this map by reference rather than copying it.
     */
    private HashMap<CaldroidDateCell, Integer> eventColors = new HashMap<CaldroidDateCell, Integer>();
    private HashMap<CaldroidDateCell, Integer> eventTextColors = new HashMap<CaldroidDateCell, Integer>();
    /** Dias del mes mostrado y limites, como celdas (se actualizan en refresh). */
    public List<CaldroidDateCell> cells;
    /**
     * Snapshots of caldroid state, filled only by refresh; they stay null or false before its
     * first call.
     */
    public boolean allowDisabled;
    public CaldroidDateCell minDate, maxDate;
    public List<CaldroidDateCell> disabledDates;

    /**
     * Casts whatever caldroid listener is set. Returns null if none is set and throws
     * ClassCastException if it is of another type.
     */
    public static CalendarListener getSelectionListener(CalendarioEventosCustomFragment f) {
        return (CalendarListener) f.getCaldroidListener();
    }

    @SuppressWarnings("unchecked")
    public void setEventColors(HashMap colors) {
        eventColors = colors;
    }

    @SuppressWarnings("unchecked")
    public void setEventTextColors(HashMap colors) {
        eventTextColors = colors;
    }

    public void markEventColor(Integer color, Date date) {
        eventColors.put(toCell(date), color);
    }

    public void markEventTextColor(Integer color, Date date) {
        eventTextColors.put(toCell(date), color);
    }

    /** Muestra el mes de la fecha dada (si la vista aun no existe, sera el mes con el que se abra). */
    public void setDate(Date date) {
        if (getView() != null) {
            moveToDate(date);
        } else if (getArguments() != null) {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(date);
            // Calendar.MONTH is zero-based while caldroid's MONTH argument is one-based, so March
            // (2) is stored as 3.
            getArguments().putInt(MONTH, calendar.get(Calendar.MONTH) + 1);
            getArguments().putInt(YEAR, calendar.get(Calendar.YEAR));
        }
    }

    /** Vuelve a pintar el mes; antes de crear la vista no hace falta, onCreateView ya pinta los datos actuales. */
    public void refresh() {
        if (getView() != null) refreshView();
        // Copied on every call, so the fields track whatever month and limits caldroid holds at
        // that moment.
        cells = CaldroidDateCell.fromAll(dateInMonthsList);
        minDate = CaldroidDateCell.from(minDateTime);
        maxDate = CaldroidDateCell.from(maxDateTime);
        disabledDates = CaldroidDateCell.fromAll(disableDates);
        allowDisabled = enableClickOnDisabledDates;
    }

    public void showNextMonth() {
        nextMonth();
    }

    public void showPreviousMonth() {
        prevMonth();
    }

    private static CaldroidDateCell toCell(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // The time of day is dropped, so any moment of a day maps to the same key, and the month
        // is shifted to one-based.
        return new CaldroidDateCell(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public Map<String, Object> getCaldroidData() {
        Map<String, Object> data = super.getCaldroidData();
        // Added on every call, so adapters built later see the current maps; the map objects are
        // shared, not copied.
        data.put(_BACKGROUND_FOR_DATETIME_MAP, eventColors);
        data.put(_TEXT_COLOR_FOR_DATETIME_MAP, eventTextColors);
        return data;
    }

    @SuppressWarnings("unchecked")
    @Override
    public CaldroidGridAdapter getNewDatesGridAdapter(int month, int year) {
        // Both data maps are shallow-copied for each adapter, so later puts into them don't reach
        // existing adapters, though the color maps inside are still shared. A null extraData
        // becomes an empty map.
        return new CalendarCellAdapter(getActivity(), month, year, new HashMap<String, Object>(getCaldroidData()),
                extraData == null ? new HashMap<String, Object>() : new HashMap<String, Object>(extraData));
    }

    @Override
    public WeekdayArrayAdapter getNewWeekdayAdapter(int themeResource) {
        return new WeekdayAdapter(getActivity(), getDaysOfWeek());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // Set after super.onCreateView has created the arrow buttons, replacing any listener
        // caldroid set on them.
        getLeftArrowButton().setOnClickListener(new EventosPrimaryClickListener(this));
        getRightArrowButton().setOnClickListener(new EventosSecondaryClickListener(this));
        return view;
    }
}
