/*
 * Moves the calendar fragment back by one month when the attached view is clicked.
 */
package unnamed;

import android.view.View;

import net.bridario.core.v2.tablet.fragments.CalendarioCustomCaldroid;

public final class CaldroidPrevClickListener
    implements android.view.View.OnClickListener
{
    @Override
    public final void onClick(View view)
    {
        caldroid.previousMonth();
    }

    /**
     * Fragment whose month is moved back, fixed at construction.
     */
    final CalendarioCustomCaldroid caldroid;

    public CaldroidPrevClickListener(CalendarioCustomCaldroid calendariocustomcaldroid)
    {
        caldroid = calendariocustomcaldroid;
    }
}
