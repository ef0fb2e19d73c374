/*
 * Handles a long press on a calendar grid cell with the same enabled-cell rules as a tap, passing
 * the day and the pressed view to the listener's onLongClickDate.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import net.bridario.core.v2.ui.CalendarioEventosCustomFragment;

public final class EventosItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final CalendarioEventosCustomFragment fragment;

	public EventosItemLongClickListener(CalendarioEventosCustomFragment calendarioEventosCustomFragment)
    {
        fragment = calendarioEventosCustomFragment;
    }
	
	
	@Override
	public final boolean onItemLongClick(AdapterView adapterview, View view, int i, long l)
    {
        CaldroidDateCell caldroiddatecell = fragment.cells.get(i);
        // With no listener the press is still reported as handled.
        if(CalendarioEventosCustomFragment.getSelectionListener(fragment) == null)
            return true;
        // A disabled cell returns false, leaving the long press unconsumed so the list view's
        // default handling continues.
        if(!fragment.allowDisabled && (fragment.minDate != null && caldroiddatecell.isBefore(fragment.minDate) || fragment.maxDate != null && caldroiddatecell.isAfter(fragment.maxDate) || fragment.disabledDates != null && fragment.disabledDates.indexOf(caldroiddatecell) != -1))
        {
            return false;
        } else
        {
            CalendarioEventosCustomFragment.getSelectionListener(fragment).onLongClickDate(CaldroidDateSelector.toDate(caldroiddatecell), view);
            return true;
        }
    }
	
}
