/*
 * Hosts a month calendar built on Caldroid and, beneath it, a child fragment that lists the
 * category's calendar notifications. onCreateView resolves the category from the arguments,
 * falling back to the one kept in NavigationState, and colours the header from the configuration.
 * onActivityCreated embeds the calendar, attaches CalendarioDateListener and starts the first
 * CalendarioDateLoadTask. updateNotificationsList turns selectedDate into a database filter and
 * swaps in a new list fragment. onResume reloads dates on every resume after the first and
 * registers two broadcast receivers, which onPause removes. onActivityResult reacts to a sync
 * result.
 */
package net.bridario.core.v2.tablet.fragments;

import android.app.Activity;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.roomorama.caldroid.CaldroidFragment;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.bridario.core.v2.tablet.MainActivityTablet;
import net.bridario.packpr2752id4066.R;

import unnamed.Category;
import unnamed.CalendarioDateListener;
import unnamed.CalendarioDateLoadTask;
import unnamed.CalendarioResultReceiver;
import unnamed.ConfigUtils;
import unnamed.NavigationState;
import unnamed.NotificationFilter;
import unnamed.RemoteNotificationReceiver;
import unnamed.SyncResult;

/**
 * 
 * This class is the calendar fragment holder.
 */
public class CalendarioTabletFragment extends Fragment
{
	
	/**
	 * Assigned in onCreateView. If the configuration has no entry for the id, it keeps
	 * NavigationState.currentCategory instead.
	 */
	private Category category;
	
	private int categoryId;
	
	private ImageView drawerIndicator;
	
	private TextView titleView;
	private RelativeLayout headBar;

	/**
	 * Allocated in onActivityCreated, before the listener and the load task exist. It is null
	 * until then, and getDateMarkers hands out this same map.
	 */
	private Map<Date, String> dateMarkers;
	
	/**
	 * null means no day is chosen. It is reset in each onCreateView, so a fresh view lists every
	 * dated event of the category.
	 */
	private String selectedDate;
	
	private CalendarioCustomCaldroid calendarFragment;
	private CalendarioNotificationsListTabletFragment notificationsFragment;
	
	/**
	 * Stays true until a helper calls disableFirstLoad. While it is true, onResume does not start
	 * a second load on top of the one from onActivityCreated.
	 */
	private boolean firstLoad = true;
	
	// Handler to notification updates.
	private RemoteNotificationReceiver notificationChangeReceiver = new RemoteNotificationReceiver(this);
	/**
	 * Both receivers live as long as the instance. They are registered in onResume and
	 * unregistered in onPause.
	 */
	private CalendarioResultReceiver syncResultReceiver = new CalendarioResultReceiver(this);

	/**
	 * Request code that onActivityResult compares against.
	 */
	private final int REQUEST_NOTIFICATION = 1;
	
	public static String setSelectedDate(CalendarioTabletFragment fragment, String selectedDate)
	{
		fragment.selectedDate = selectedDate;
		return selectedDate;
	}
	
	public static Map getDateMarkers(CalendarioTabletFragment fragment)
	{
		return fragment.dateMarkers;
	}
	
	public static Category getCategory(CalendarioTabletFragment fragment)
	{
		return fragment.category;
	}
	
	public static CalendarioCustomCaldroid getCalendarFragment(CalendarioTabletFragment fragment)
	{
		return fragment.calendarFragment;
	}
	
	/**
	 * Returns false, the value it has just stored.
	 */
	public static boolean disableFirstLoad(CalendarioTabletFragment fragment)
	{
		fragment.firstLoad = false;
		return false;
	}
	
	/**
	 * Shows a toast with the given message.
	 * 
	 * @param message
	 *            Resource to show within the toast
	 */

	public final void showMessage(int message)
	{
		showToast(message);
	}

	public final void showToast(int message)
	{
		Toast toast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
		toast.show();
		
		showToast(message, Gravity.BOTTOM);
	}

	/**
	 * Uses zero x and y offsets. onActivityResult calls it with Gravity.CENTER.
	 */
	private void showToast(int message, int gravity)
	{
		Toast toast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
		toast.setGravity(gravity, 0, 0);
		toast.show();
	}
	
	/**
	 * 
	 * Recarga el listado de notificaciones filtrado por la fecha seleccionada.
	 */
	public static void updateNotificationsList(CalendarioTabletFragment fragment)
	{
		
		NotificationFilter filter;
		
		// With no date, the filter selects every notification of the category whose dateCalendar
		// is set and not empty. With a date, selectedDate is used as a LIKE pattern, so any % or _
		// in it acts as a wildcard. Both sort by dateCalendar and then _id. The category must be
		// non-null, and its "idCategory" extra must be an Integer, or the cast throws.
		if(fragment.selectedDate == null)
		{
			filter = new NotificationFilter();
			filter.setSelection("id_category = ? and dateCalendar is not null and dateCalendar <> ?");
			filter.setSelectionArgs(new String[] { ((Integer) fragment.category.extraData.get("idCategory")).toString(), ""});
			filter.setSortOrder("dateCalendar, _id asc");
		}
		else
		{
			filter = new NotificationFilter();
			filter.setSelection("id_category = ? and dateCalendar LIKE ?");
			filter.setSelectionArgs(new String[] { ((Integer) fragment.category.extraData.get("idCategory")).toString(), fragment.selectedDate});
			filter.setSortOrder("dateCalendar, _id asc");
		}
		
		// A new list fragment is built on every call. It gets an empty Bundle, so its category id
		// reads as 0.
		fragment.notificationsFragment = new CalendarioNotificationsListTabletFragment(filter);
		
		Bundle arguments = new Bundle();
		
		fragment.notificationsFragment.setArguments(arguments);
		
		// getChildFragmentManager cannot be used on a detached fragment. When it is not added, the
		// new list is stored but not shown.
		if(fragment.isAdded())
		{
			if(fragment.notificationsFragment != null)
				fragment.getChildFragmentManager().beginTransaction().replace(R.id.listCalendar, fragment.notificationsFragment).commit();
		}
		
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		View view = inflater.inflate(ConfigUtils.getCalendarLayout(getActivity()), container, false);
		
		selectedDate = null;

        // 0 means no id was passed. For example, after opening with id 12, a later view whose
        // arguments lack the id falls back to 12 from NavigationState.
        categoryId = getArguments().getInt("com.bridario.puublix2.extra.category_id", 0);

		// Mantenemos en memoria la categoria si el valor de la variable categoryId no es 0
		if(categoryId != 0)
			NavigationState.selectedCategoryId = categoryId;
		else
			categoryId = NavigationState.selectedCategoryId;
		
		category = ConfigUtils.getConfig(getActivity()).categories.get(categoryId);
		
		// Mantenemos en memoria la categoria encontrada o recuperamos la guardada
		
        if(category != null)
            NavigationState.currentCategory = category;
        else
            category = NavigationState.currentCategory;
		
		// Asignamos las variables a los elementos del layout

        headBar = (RelativeLayout) view.findViewById(R.id.headBar);
		// Color.parseColor throws IllegalArgumentException if the configured colour string is
		// malformed.
		headBar.setBackgroundColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).primaryColor));
		
		titleView = (TextView) view.findViewById(R.id.titleScreen);
		titleView.setTextColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).accentColor));
		titleView.setTypeface(ConfigUtils.getBoldFont(getActivity()));
		
		drawerIndicator = (ImageView) view.findViewById(R.id.drawer_indicator);
		
		// The drawer indicator is hidden whenever the fragment is attached to an activity.
		if(isAdded())
		{
			if(isAdded() && (MainActivityTablet) getActivity() != null)
			{
                drawerIndicator.setVisibility(View.GONE);
            }
		}
		
		return view;
		
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		super.onActivityCreated(savedInstanceState);
		
		// Setup caldroid as embedded fragment
		calendarFragment = new CalendarioCustomCaldroid();	

		// Bundleing and creating the fragment arguments
			
		Bundle args = new Bundle();
		Calendar cal = Calendar.getInstance();
		// Calendar.MONTH counts from 0 but the calendar expects 1 to 12, so January goes from 0 to
		// 1.
		args.putInt("month", cal.get(Calendar.MONTH) + 1);
		args.putInt("year", cal.get(Calendar.YEAR));
		args.putBoolean("enableSwipe", true);
		args.putBoolean("sixWeeksInCalendar", true);
		// Shows six week rows, starting on Monday, so the grid height stays the same from month to
		// month.
		args.putInt("startDayOfWeek", CaldroidFragment.MONDAY);
		
		calendarFragment.setArguments(args);
		
		dateMarkers = new HashMap<Date, String>();
		
		FragmentTransaction t = getChildFragmentManager().beginTransaction();
		t.replace(R.id.calendar, calendarFragment);
		// The commit runs asynchronously, and the listener is attached right after it on the same
		// instance.
		t.commit();

		final CalendarioDateListener listener = new CalendarioDateListener(this);
		
		calendarFragment.setCaldroidListener(listener);
		
		// Initial load of the date markers; onResume skips its reload while firstLoad is still
		// true.
		new CalendarioDateLoadTask(this, (byte) 0).execute(new Void[0]);
	}
	
	@Override
	public void onDestroyView()
	{
		super.onDestroyView();
		
		// commitAllowingStateLoss lets these removals go through even after the activity has saved
		// its state, where commit would throw.
		if(notificationsFragment != null)
			getChildFragmentManager().beginTransaction().remove(notificationsFragment).commitAllowingStateLoss();
		
		if(calendarFragment != null)
			getChildFragmentManager().beginTransaction().remove(calendarFragment).commitAllowingStateLoss();
		
		// Removes this fragment from its parent manager when it is found by tag. Any exception,
		// such as a missing activity, is ignored.
		try
		{
			if(getFragmentManager().findFragmentByTag(getTag()) != null)
			{
				Fragment fragment = getFragmentManager().findFragmentByTag(this.getTag());
				
				FragmentTransaction fragTransaction = getActivity().getSupportFragmentManager().beginTransaction();
				fragTransaction.remove(fragment);
				
				fragTransaction.commit();
			}
		}
		catch (Exception localException) {}
	}
	
	public void onResume()
	{
		super.onResume();

		if(this.isAdded() && this.getActivity() != null)
		{

            if(!firstLoad) {
                new CalendarioDateLoadTask(this, (byte) 0).execute(new Void[0]);
            }
			
			IntentFilter notificationsFilter = new IntentFilter();
			notificationsFilter.addAction("com.bridario.puublix2.action.remote_add_notification");
			notificationsFilter.addAction("com.bridario.puublix2.action.remote_update_notification");
			notificationsFilter.addAction("com.bridario.puublix2.action.remote_delete_notification");
			
			// Each resume registers both receivers again. The matching unregister calls in onPause
			// ignore any exception, including the one raised when the guard above skipped
			// registration.
			getActivity().registerReceiver(notificationChangeReceiver, notificationsFilter);
			
			getActivity().registerReceiver(syncResultReceiver, new IntentFilter("com.bridario.puublix2.action.ACTION_SYNC_RESULT"));

            // The navigation tag and the screen title both come from the arguments given by the
            // host.
            NavigationState.currentFragmentTag = getArguments().getString("id_fragment");
            ((MainActivityTablet) getActivity()).setScreenTitle(getArguments().getString("Categoria"));

		}
	}
	
	public void onPause()
	{
		super.onPause();
		
		try
		{
			getActivity().unregisterReceiver(notificationChangeReceiver);
			getActivity().unregisterReceiver(syncResultReceiver);
		}
		catch(Exception e){}
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent retvalData)
	{
		super.onActivityResult(requestCode, resultCode, retvalData);
		
		if(requestCode == REQUEST_NOTIFICATION)
		{
			// Because of the order of the &&, retvalData is read only when the result is OK, and
			// its action must then be non-null. Example: NEW_NOTIFICATIONS with a count of 3
			// builds the plural message, reloads the dates and shows a centred toast.
			if(resultCode == Activity.RESULT_OK && retvalData.getAction().equals("com.bridario.puublix2.action.ACTION_SYNC_RESULT"))
			{
				Bundle data = retvalData.getExtras();
				
				if(data != null)
				{					
					SyncResult result = (SyncResult) data.getSerializable("com.bridario.puublix2.extra.sync_service_result");
					
					if(result == SyncResult.NEW_NOTIFICATIONS)
					{
						int notificationCount = data.getInt("com.bridario.puublix2.extra.num_notifications");
						String message = getResources().getQuantityString(R.plurals.notifications_available, notificationCount, Integer.valueOf(notificationCount));
						
						new CalendarioDateLoadTask(this, (byte) 0).execute(new Void[0]);
						
						Toast toast = Toast.makeText(getActivity(), message, Toast.LENGTH_SHORT);
						toast.setGravity(Gravity.CENTER, 0, 0);
						toast.show();
					}
					else if(result == SyncResult.NO_UPDATES)						
						showToast(R.string.no_updates, Gravity.CENTER);
					else if(result == SyncResult.INFO_NOT_AVAILABLE)
						showToast(R.string.info_not_available, Gravity.CENTER);
				}
			}
		}

	}

}
