/*
 * Splits the clicked view's string tag at its first colon into two local values and returns. The
 * tag must contain a colon, or substring throws.
 */
package unnamed;

import android.view.View;

/* Separa la etiqueta de la vista pulsada sin realizar ninguna acción con ella */
final class TagClickListener implements View.OnClickListener
{
	final AlertsAdapter adapter;
	
	TagClickListener(AlertsAdapter adapter) { this.adapter = adapter; }
	
	@Override
	public final void onClick(View v)
	{
		String tag = (String) v.getTag();
		String alertId = tag.substring(0, tag.indexOf(":"));
		String pos = tag.substring(tag.indexOf(":") + 1);
	}
}
