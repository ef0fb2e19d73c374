/*
 * Captures a detail activity with a title and message so that displayTexts can be called later, on
 * whichever thread runs it. Each run repeats the same call.
 */
package unnamed;

import net.bridario.core.v1.m4.ui.DetailNotificationActivity;

public final class ActivityInvokeRunnable implements Runnable
{
	final DetailNotificationActivity  activity;
	final String                      title;
	final String                      message;
	
	public ActivityInvokeRunnable(final DetailNotificationActivity detailActivity, final String titleText, final String messageText)
	{
		activity = detailActivity;
		title = titleText;
		message = messageText;
	}
	
	public final void run()
	{
		activity.displayTexts(title, message);
	}
}
