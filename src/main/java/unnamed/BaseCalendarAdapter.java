/*
 * Aliases, not copies: these fields point at the parent's objects and are reassigned each time the
 * parent rebuilds its cells.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.Map;

/** BaseCalendarCellAdapter con los nombres de la otra variante del calendario (dateTimeList, min/maxDateTime). */
public abstract class BaseCalendarAdapter extends BaseCalendarCellAdapter {
    protected ArrayList<CaldroidDateCell> dateTimeList;
    protected CaldroidDateCell minDateTime, maxDateTime;

    public BaseCalendarAdapter(Context context, int month, int year, Map<String, Object> caldroidData, Map<String, Object> extraData) {
        super(context, month, year, caldroidData, extraData);
    }

    @Override
    protected void updateCells() {
        // Also runs inside the parent constructor, before this class's constructor body. The
        // fields have no initializers, so the aliases set here are not overwritten.
        super.updateCells();
        dateTimeList = dateList;
        minDateTime = minDate;
        maxDateTime = maxDate;
    }
}
