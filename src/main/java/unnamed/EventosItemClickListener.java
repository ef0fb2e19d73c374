/*
 * Turns a tap on a calendar grid cell into an onDateSelected call on the fragment's listener, for
 * enabled cells only.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import java.util.Date;

import net.bridario.core.v2.ui.CalendarioEventosCustomFragment;

public final class EventosItemClickListener implements AdapterView.OnItemClickListener {
	final CalendarioEventosCustomFragment fragment;

    public EventosItemClickListener(CalendarioEventosCustomFragment calendarioEventosCustomFragment)
    {
        fragment = calendarioEventosCustomFragment;
    }
	
	
	public final void onItemClick(AdapterView adapterview, View view, int i, long l)
    {
        // The position indexes fragment.cells, so that list must be in the adapter's order.
        CaldroidDateCell caldroiddatecell = fragment.cells.get(i);
        // Selectable when allowDisabled is set, or when the cell is not before minDate, not after
        // maxDate (both bounds inclusive, each skipped when null) and not in disabledDates;
        // without a listener nothing happens.
        if(CalendarioEventosCustomFragment.getSelectionListener(fragment) != null && (fragment.allowDisabled || (fragment.minDate == null || !caldroiddatecell.isBefore(fragment.minDate)) && (fragment.maxDate == null || !caldroiddatecell.isAfter(fragment.maxDate)) && (fragment.disabledDates == null || fragment.disabledDates.indexOf(caldroiddatecell) == -1)))
        {
            Date date = CaldroidDateSelector.toDate(caldroiddatecell);
            CalendarioEventosCustomFragment.getSelectionListener(fragment).onDateSelected(date);
        }
    }
}
