/*
 * Defers sending a contact message: when run it passes the stored text and detail strings to the
 * detail activity's sendContactMessage.
 */
package unnamed;

import net.bridario.core.v1.m1.ui.DetailNotificationActivity;

public final class ShowTextRunnable implements Runnable
{
	final String text;
	final String detail;
	final DetailNotificationActivity activity;
	
	public ShowTextRunnable(DetailNotificationActivity activity, String text, String detail)
	{
		this.activity = activity;
		this.text = text;
		this.detail = detail;
	}
	
	@Override
	public final void run()
	{
		activity.sendContactMessage(text, detail);
	}
}
