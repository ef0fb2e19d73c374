/*
 * Sends every click on the view it is attached to to the fragment's showNextMonth; the view
 * argument is not read, so one instance can serve several views.
 */
package unnamed;

import android.view.View;

import net.bridario.core.v2.ui.CalendarioEventosCustomFragment;

public final class EventosSecondaryClickListener implements View.OnClickListener {
	final CalendarioEventosCustomFragment fragment;

	public EventosSecondaryClickListener(CalendarioEventosCustomFragment calendarioEventosCustomFragment)
    {
        fragment = calendarioEventosCustomFragment;
    }
	
	
	@Override
	public final void onClick(View view)
    {
        fragment.showNextMonth();
    }
}
