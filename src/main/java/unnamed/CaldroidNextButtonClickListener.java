/*
 * Moves the calendar fragment forward by one month when the attached view is clicked.
 */
package unnamed;

import android.view.View;

import net.bridario.core.v2.tablet.fragments.CalendarioCustomCaldroid;

public final class CaldroidNextButtonClickListener
    implements android.view.View.OnClickListener
{
    @Override
    public final void onClick(View view)
    {
        caldroid.nextMonth();
    }

    /**
     * Fragment whose month is advanced, fixed at construction.
     */
    final CalendarioCustomCaldroid caldroid;

    public CaldroidNextButtonClickListener(CalendarioCustomCaldroid calendariocustomcaldroid)
    {
        caldroid = calendariocustomcaldroid;
    }
}
