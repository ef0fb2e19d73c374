/*
 * Fills the detail header from the activity's current notification: title and description always,
 * and the date only when the notification carries a non-empty date string. The parsed value is
 * kept in the task's date field and shown through the task's dateFormat; any parse failure hides
 * the date view instead of showing a partial value.
 */
package unnamed;

import android.text.TextUtils;
import android.view.View;

import java.util.Calendar;
import java.util.StringTokenizer;

import net.bridario.core.v1.m3.ui.DetailNotificationActivity;

final class NotificationHeaderUpdater implements Runnable {
		final DetailLoadTask parent;
		
	    NotificationHeaderUpdater(DetailLoadTask loader) {
	    	parent=loader;
	    }

	    public final void run() {
			DetailNotificationActivity.getTitleView(parent.activity).setText(DetailNotificationActivity.getNotification(parent.activity).getTitle());
			DetailNotificationActivity.getDescriptionView(parent.activity).setText(DetailNotificationActivity.getNotification(parent.activity).getDescription());
			
	        if(DetailNotificationActivity.getNotification(parent.activity).getDateCalendar() != null && ! TextUtils.isEmpty(DetailNotificationActivity.getNotification(parent.activity).getDateCalendar())) {
	        	/* se trata de una notificacion de tipo evento */
	        	parent.date = Calendar.getInstance();        	
	    		try {
	    			// clear() unsets every field, so after set() the time of day falls back to
	    			// zero instead of the current time.
	    			parent.date.clear();
	    	    	
	    			// Expects year, month and day separated by '-'; with fewer than three parts
	    			// nextToken throws NoSuchElementException, and a non-numeric part makes
	    			// parseInt throw, both ending in the catch.
	    			StringTokenizer fullDate = new StringTokenizer(DetailNotificationActivity.getNotification(parent.activity).getDateCalendar(), "-");
	    			String year = fullDate.nextToken();
	    			String month = fullDate.nextToken();
	    			String day = fullDate.nextToken();
	    			
	    	    	// Calendar months are zero-based, so a stored month "3" becomes index 2;
	    	    	// Calendar is lenient by default, so a day of 32 rolls into the next month
	    	    	// instead of throwing.
	    	    	parent.date.set(Integer.parseInt(year), Integer.parseInt(month)-1, Integer.parseInt(day));
	    	    	
	    			DetailNotificationActivity.getDateView(parent.activity).setText(parent.dateFormat.format(parent.date.getTime()));
	    			DetailNotificationActivity.getDateView(parent.activity).setVisibility(View.VISIBLE);
	    		} 
	    		catch (Exception e) {
	    			DetailNotificationActivity.getDateView(parent.activity).setVisibility(View.GONE);
	    		}
	        }
	        else {
	        	DetailNotificationActivity.getDateView(parent.activity).setVisibility(View.GONE);
	        }
	    }
	}
