/*
 * Wraps caldroid's grid adapter so that every change of month or data rebuilds lookups keyed by
 * CaldroidDateCell. These cover the month's days, the min and max limits, and the disabled and
 * selected dates as maps. Subclasses draw the cells through the two abstract hooks.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.widget.TextView;

import com.roomorama.caldroid.CaldroidGridAdapter;

import hirondelle.date4j.DateTime;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Adapter de la rejilla de un mes del calendario de eventos sobre el de caldroid: expone los dias
 * del mes, los limites y las fechas deshabilitadas/seleccionadas como CaldroidDateCell, y se
 * rehace cada vez que caldroid cambia el mes o los datos.
 */
public abstract class BaseCalendarCellAdapter extends CaldroidGridAdapter {
    protected ArrayList<CaldroidDateCell> dateList;
    protected CaldroidDateCell minDate, maxDate;
    protected HashMap<CaldroidDateCell, Integer> disableDatesMap, selectedDatesMap;

    public BaseCalendarCellAdapter(Context context, int month, int year, Map<String, Object> caldroidData, Map<String, Object> extraData) {
        super(context, month, year, caldroidData, extraData);
        // Builds the cells once at construction. An override of updateCells runs here, before the
        // subclass's own constructor body.
        updateCells();
    }

    @Override
    public void setAdapterDateTime(DateTime dateTime) {
        // The super call comes first so that the rebuild reads the new month's fields.
        super.setAdapterDateTime(dateTime);
        updateCells();
    }

    @Override
    public void setCaldroidData(Map<String, Object> caldroidData) {
        super.setCaldroidData(caldroidData);
        updateCells();
    }

    /** Vuelve a leer los dias y fechas de caldroid como celdas. */
    protected void updateCells() {
        dateList = CaldroidDateCell.fromAll(datetimeList);
        minDate = CaldroidDateCell.from(minDateTime);
        maxDate = CaldroidDateCell.from(maxDateTime);
        disableDatesMap = toMap(disableDates);
        selectedDatesMap = toMap(selectedDates);
    }

    private static HashMap<CaldroidDateCell, Integer> toMap(List<DateTime> dates) {
        HashMap<CaldroidDateCell, Integer> map = new HashMap<CaldroidDateCell, Integer>();
        // Each date maps to 1, so the map works as a set for lookups by cell. A null list gives an
        // empty map, and duplicate dates collapse into one key.
        if (dates != null) for (DateTime date : dates) map.put(CaldroidDateCell.from(date), 1);
        return map;
    }

    protected abstract void customizeTextView(int position, TextView cellView);

    protected abstract void setCustomResources(CaldroidDateCell dateCell, View cellView, TextView textView);
}
