/*
 * Monthly Caldroid calendar that keeps per-day background and text colours in two maps inside
 * Caldroid's extraData, keyed by CaldroidDateCell (year, month 1–12, day). The set and reset
 * methods write into those maps. getNewDatesGridAdapter makes sure both maps exist and passes
 * copies of the Caldroid data to CalendarCellAdapter2, which draws them. readLimits copies
 * Caldroid's min and max dates, disabled dates and click setting into public fields; it runs when
 * the view is created and on every refresh. The item-click, long-click and arrow listeners are
 * this class's own helper classes, each given the fragment.
 */
package net.bridario.core.v2.tablet.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import com.roomorama.caldroid.CaldroidFragment;
import com.roomorama.caldroid.CaldroidGridAdapter;
import com.roomorama.caldroid.WeekdayArrayAdapter;

import java.util.AbstractList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import unnamed.CaldroidDateCell;
import unnamed.CaldroidItemLongClickListener;
import unnamed.CaldroidNextButtonClickListener;
import unnamed.CaldroidPrevButtonClickListener;
import unnamed.CalendarCellAdapter2;
import unnamed.CalendarItemClickListener;
import unnamed.CalendarSelectionListener;
import unnamed.WeekdayAdapter2;

/**
 * Calendario mensual (caldroid) de CalendarioTabletFragment. Los días con eventos se pintan con los
 * colores dados (setBackgroundColor/setTextColor), que CalendarCellAdapter2 lee de extraData bajo
 * "_backgroundForDateTimeMap" y "_textColorForDateTimeMap". Pulsar un día lo pasa al
 * CalendarSelectionListener (getDateSelector).
 */
public class CalendarioCustomCaldroid extends CaldroidFragment {
    /**
     * These keys must match the ones CalendarCellAdapter2 reads from extraData.
     */
    private static final String BACKGROUNDS = "_backgroundForDateTimeMap", TEXT_COLORS = "_textColorForDateTimeMap";
    /** Días del mes mostrado, en el orden de la rejilla (siguen al mes que se ve). */
    public final List<CaldroidDateCell> cells = new AbstractList<CaldroidDateCell>() {
        @Override
        public CaldroidDateCell get(int i) {
            return CaldroidDateCell.from(dateInMonthsList.get(i));
        }

        @Override
        public int size() {
            return dateInMonthsList == null ? 0 : dateInMonthsList.size();
        }
    };
    /**
     * Same object as cells, under a second name.
     */
    public final List<CaldroidDateCell> dateCells = cells;
    public CaldroidDateCell minDate, maxDate;
    public List<CaldroidDateCell> disabledDates;
    /** Se pueden pulsar los días fuera de rango o deshabilitados. */
    public boolean selectionLocked, clickDisabled;

    /**
     * Casts the listener set on Caldroid; a listener of any other type makes this throw
     * ClassCastException.
     */
    public static CalendarSelectionListener getDateSelector(CalendarioCustomCaldroid f) {
        return (CalendarSelectionListener) f.getCaldroidListener();
    }

    @SuppressWarnings("unchecked")
    private HashMap<CaldroidDateCell, Integer> colors(String key) {
        if (extraData == null) extraData = new HashMap<String, Object>();
        HashMap<CaldroidDateCell, Integer> map = (HashMap<CaldroidDateCell, Integer>) extraData.get(key);
        if (map == null) extraData.put(key, map = new HashMap<CaldroidDateCell, Integer>());
        return map;
    }

    private void resetColors(String key, HashMap<Date, Integer> colors) {
        colors(key).clear();
        // Replaces the contents of the existing map rather than the map itself. Each Date is
        // reduced to its day, so two dates on the same day end up as one entry holding only one of
        // their colours.
        for (Map.Entry<Date, Integer> e : colors.entrySet()) colors(key).put(toCell(e.getKey()), e.getValue());
    }

    public void resetBackgroundColors(HashMap<Date, Integer> colors) {
        resetColors(BACKGROUNDS, colors);
    }

    public void resetTextColors(HashMap<Date, Integer> colors) {
        resetColors(TEXT_COLORS, colors);
    }

    public void setBackgroundColor(int color, Date date) {
        // Adds or overwrites a single day. For example, two calls for the same day keep only the
        // second colour.
        colors(BACKGROUNDS).put(toCell(date), color);
    }

    public void setTextColor(int color, Date date) {
        colors(TEXT_COLORS).put(toCell(date), color);
    }

    /** Marca el día como seleccionado (se ve al refrescar). */
    public void selectDate(Date date) {
        clearSelectedDates();
        setSelectedDate(date);
    }

    /** Vuelve a pintar el mes con los colores y la selección actuales. */
    public void refresh() {
        // refreshView is skipped when the view does not exist yet, but the limits are read again
        // either way.
        if (getView() != null) refreshView();
        readLimits();
    }

    public void previousMonth() {
        prevMonth();
    }

    private void readLimits() {
        minDate = CaldroidDateCell.from(minDateTime);
        maxDate = CaldroidDateCell.from(maxDateTime);
        disabledDates = CaldroidDateCell.fromAll(disableDates);
        // Both public flags always carry the same value, Caldroid's enableClickOnDisabledDates.
        selectionLocked = clickDisabled = enableClickOnDisabledDates;
    }

    private static CaldroidDateCell toCell(Date date) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);
        // Calendar.MONTH counts from 0, so +1 gives 1 for January. The date is read in the default
        // time zone.
        return new CaldroidDateCell(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DAY_OF_MONTH));
    }

    @Override
    public CaldroidGridAdapter getNewDatesGridAdapter(int month, int year) {
        // Ensures both colour maps exist before extraData is copied, so the adapter always finds
        // both keys.
        colors(BACKGROUNDS);
        colors(TEXT_COLORS);
        // The outer maps are copied, but the colour maps inside are shared. Later
        // setBackgroundColor or setTextColor calls therefore reach adapters that already exist.
        return new CalendarCellAdapter2(getActivity(), month, year, new HashMap<String, Object>(getCaldroidData()), new HashMap<String, Object>(extraData));
    }

    @Override
    public WeekdayArrayAdapter getNewWeekdayAdapter(int themeResource) {
        return new WeekdayAdapter2(getActivity(), getDaysOfWeek());
    }

    @Override
    public AdapterView.OnItemClickListener getDateItemClickListener() {
        return new CalendarItemClickListener(this);
    }

    @Override
    public AdapterView.OnItemLongClickListener getDateItemLongClickListener() {
        return new CaldroidItemLongClickListener(this);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = super.onCreateView(inflater, container, savedInstanceState);
        // The limits are first read once the base view exists; refresh reads them again after
        // later changes.
        readLimits();
        // Replaces the arrow buttons' click handling with this class's own listeners.
        getLeftArrowButton().setOnClickListener(new CaldroidPrevButtonClickListener(this));
        getRightArrowButton().setOnClickListener(new CaldroidNextButtonClickListener(this));
        return view;
    }
}
