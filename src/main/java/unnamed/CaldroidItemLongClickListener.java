/*
 * Turns a long press on a calendar grid cell into a date callback on the fragment's date selector,
 * using the cell's position to look up its date.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import net.bridario.core.v2.tablet.fragments.CalendarioCustomCaldroid;

public final class CaldroidItemLongClickListener implements android.widget.AdapterView.OnItemLongClickListener
{
    @Override
    public final boolean onItemLongClick(AdapterView adapterview, View view, int i, long l)
    {
        // The adapter position indexes straight into the fragment's list of date cells.
        CaldroidDateCell datetime = caldroid.dateCells.get(i);
        // With no selector, nothing is called but the press is still reported as consumed.
        if(CalendarioCustomCaldroid.getDateSelector(caldroid) != null)
        {
            // out-of-range or disabled dates are ignored unless selection is locked
            if(!caldroid.selectionLocked && (caldroid.minDate != null && datetime.isBefore(caldroid.minDate)
                    || caldroid.maxDate != null && datetime.isAfter(caldroid.maxDate)
                    || caldroid.disabledDates != null && caldroid.disabledDates.indexOf(datetime) != -1))
                return false;
            // The cell value is turned into a java.util.Date before it reaches the selector.
            CalendarioCustomCaldroid.getDateSelector(caldroid).onLongClickDate(CaldroidDateSelector.toDate(datetime), view);
        }
        // Returning true tells the list that the long press was consumed, so no further handling
        // follows.
        return true;
    }

    final CalendarioCustomCaldroid caldroid;

    public CaldroidItemLongClickListener(CalendarioCustomCaldroid calendariocustomcaldroid)
    {
        caldroid = calendariocustomcaldroid;
    }
}
