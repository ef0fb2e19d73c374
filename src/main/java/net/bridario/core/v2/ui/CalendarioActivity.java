/*
 * Shows a Caldroid month calendar for one category, with a list fragment below it showing that
 * category's dated notifications, either all of them or those for a selected date. onCreate styles
 * the header, attaches a CalendarioEventosCustomFragment, wires CalendarDateListener and
 * CalendarClickListener, and starts CalendarLoadTask. onResume reruns that task once markNotLoaded
 * has cleared the loaded flag, and registers two broadcast receivers that onPause unregisters. The
 * static accessors expose the activity's state to code outside the class. showEventsList builds
 * the list query from selectedDate and the category's idCategory.
 */
package net.bridario.core.v2.ui;

import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.roomorama.caldroid.CaldroidFragment;

import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.bridario.packpr2752id4066.R;

import unnamed.AppUtils;
import unnamed.Category;
import unnamed.CalendarClickListener;
import unnamed.CalendarDateListener;
import unnamed.CalendarLoadTask;
import unnamed.CalendarResultReceiver;
import unnamed.ConfigUtils;
import unnamed.FontApplier;
import unnamed.FontType;
import unnamed.NotificationFilter;
import unnamed.CalendarNotificationReceiver;
import unnamed.SyncResult;

public class CalendarioActivity extends FragmentActivity {
    private ViewGroup rootView;
    private CalendarioEventosCustomFragment eventsFragment;
    private int categoryId;
    private Category category;
    private SharedPreferences preferences;
    private String selectedDate;
    /**
     * Created empty in onCreate before the load task starts, and exposed through getDates.
     */
    private Map<Date, String> dates;
    /**
     * Starts true because onCreate already launches the load task, so the first onResume does not
     * start a second one. It turns false only through markNotLoaded.
     */
    private boolean loaded = true;
    
    private RelativeLayout headBar;
    private TextView titleView;
	private View logoView;
    
    /** Receiver para escuchar actualizaciones de notificaciones */
    private CalendarNotificationReceiver syncReceiver = new CalendarNotificationReceiver(this);
    
    /** receiver para el resultado de la sincronizacion */
    private CalendarResultReceiver syncResultReceiver = new CalendarResultReceiver(this);
    
    /** request code para la sincronizacion **/
    private final int syncRequestCode = 1;
    
    @Override
    protected void onCreate( Bundle savedInstanceState ){
        super.onCreate(savedInstanceState);
        
        setContentView(ConfigUtils.getCalendarLayout(this));
        
        preferences = PreferenceManager.getDefaultSharedPreferences(this);
        
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = this.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			float[] hsv = new float[3];
			Color.colorToHSV(Color.parseColor(ConfigUtils.getConfig(getApplicationContext()).headerColor), hsv);
			hsv[2] *= 0.8f;
			int darkColor = Color.HSVToColor(hsv);
			window.setStatusBarColor(darkColor);
		}
        
        selectedDate = null;
        
        // Defaults to 0 when the extra is absent, and is then used as the key into the config's
        // categories.
        categoryId = getIntent().getIntExtra("com.bridario.puublix2.extra.category_id", 0);
        
        category = ConfigUtils.getConfig(this).categories.get( categoryId );
        
        // aplica la fuente que corresponde a las views
        rootView = (ViewGroup) findViewById(R.id.rootNode);
        switch( ConfigUtils.getConfig(this).fontStyle ){
          case 1:
            FontApplier.applyFont(this, rootView, FontType.ROBOTO_REGULAR);
            break;
          case 2:
            FontApplier.applyFont(this, rootView, FontType.ROBOTO_REGULAR);
            break;
          case 3:
            FontApplier.applyFont(this, rootView, FontType.ROBOTO_LIGHT);
            break;
          case 4:
            FontApplier.applyFont(this, rootView, FontType.ROBOTO_REGULAR);
            break;
          case 7:
            FontApplier.applyFont(this, rootView, FontType.ROBOTO_REGULAR);
            break;
          case 9:
            FontApplier.applyFont(this, rootView, FontType.ROBOTO_REGULAR);
            break;
          default:
            break;
        }
        
        eventsFragment = new CalendarioEventosCustomFragment();
        ImageView logoHeader = (ImageView)findViewById(R.id.logoHeader);
        String encodedHeader = preferences.getString("ic_header", "");
        byte[] bytesHeader = Base64.decode(encodedHeader, Base64.DEFAULT);
        Bitmap imgHeaderBmp = BitmapFactory.decodeByteArray(bytesHeader, 0, bytesHeader.length);
        logoHeader.setImageBitmap(imgHeaderBmp);
        
        // Reads the same category entry as the category field, only to get its title.
        String title = ConfigUtils.getConfig(this).categories.get( categoryId ).title;
        
        titleView = (TextView)findViewById(R.id.titleScreen);
        titleView.setText(title);
        titleView.setTextColor(Color.parseColor(ConfigUtils.getConfig(this).titleColor));
        
        logoView = (View)findViewById(R.id.logoEmpresa);
    	logoView.setOnClickListener(new CalendarClickListener(this));
    	
    	headBar = (RelativeLayout) findViewById(R.id.headBar);
    	headBar.setBackgroundColor(Color.parseColor(ConfigUtils.getConfig(this).headerColor));
        
        if (savedInstanceState != null) {
            eventsFragment.restoreStatesFromKey(savedInstanceState, "CALDROID_SAVED_STATE");
        }
        
        if (savedInstanceState != null) {
            eventsFragment.restoreStatesFromKey(savedInstanceState, "CALDROID_SAVED_STATE");
        } else {
            Bundle args = new Bundle();
            Calendar cal = Calendar.getInstance();
            // Calendar.MONTH is zero-based, so March yields 2 and the fragment receives 3.
            args.putInt("month", cal.get(Calendar.MONTH) + 1);
            args.putInt("year", cal.get(Calendar.YEAR));
            args.putBoolean("enableSwipe", true);
            args.putBoolean("sixWeeksInCalendar", true);
            // Weeks start on Monday, and a fixed six-week grid keeps the calendar height the same
            // every month.
            args.putInt("startDayOfWeek", CaldroidFragment.MONDAY);
            
            eventsFragment.setArguments(args);
        }
        
        // Attach to the activity
        dates = new HashMap<Date, String>();
        // replace() drops any fragment already in the calendar container, for example after
        // recreation.
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.replace(R.id.calendar, eventsFragment);
        t.commit();
        
        final CalendarDateListener listener = new CalendarDateListener(this);
        
        eventsFragment.setCaldroidListener( listener );
        
        // Loads the calendar data in the background.
        new CalendarLoadTask(this, (byte) 0).execute();
    }
    
    
    @Override
    protected void onResume() {
        super.onResume();
        
        // Reloads when an earlier markNotLoaded call asked for fresh data.
        if(!loaded) {
            new CalendarLoadTask(this, (byte) 0).execute();
        }
        
        // registra los receivers
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("com.bridario.puublix2.action.remote_add_notification");
        intentFilter.addAction("com.bridario.puublix2.action.remote_update_notification");
        intentFilter.addAction("com.bridario.puublix2.action.remote_delete_notification");
        // Registered here and unregistered in onPause. unregisterReceiver throws for a receiver
        // that is not registered, so the two methods must stay paired.
        registerReceiver(syncReceiver, intentFilter);
        
        // register sync result receiver
        registerReceiver(syncResultReceiver, new IntentFilter("com.bridario.puublix2.action.ACTION_SYNC_RESULT"));
    }

    @Override
    protected void onPause() {
        super.onPause();
        unregisterReceiver(syncReceiver);
        unregisterReceiver(syncResultReceiver);
    }
    
    /**
     * Cuando presiona el <<atras cierra la pantalla
     */
    @Override
    public void onBackPressed() {
      finishWithAnimation();
    }
    
    private void finishWithAnimation(){
      AppUtils.vibrate2(this);  
      finish();
      overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_open_exit);
    }
    
    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        
        if (eventsFragment != null) {
            // Saved under the same key that onCreate restores from.
            eventsFragment.saveStatesToKey(outState, "CALDROID_SAVED_STATE");
        }
    }
    
    /**
     * Shows one toast at the default position and a second one at the bottom through showToastAt.
     */
    public final void showToast(int messageId) {
        Toast.makeText(this, messageId, Toast.LENGTH_SHORT).show();
        showToastAt(messageId, Gravity.BOTTOM);
    }
    
    private void showToastAt(int messageId, int gravity) {
        Toast toast = Toast.makeText(this, messageId, Toast.LENGTH_SHORT);
        toast.setGravity(gravity, 0, 0);
        toast.show();
    }
    
    /**
     * Recibe la respuesta del service
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Acts only when the request code is 1, the result is OK, and the action is the sync
        // result action.
        if(requestCode == syncRequestCode && resultCode == RESULT_OK
                && data.getAction().equals("com.bridario.puublix2.action.ACTION_SYNC_RESULT")) {

            Bundle result = data.getExtras();
            
            if(result != null) {
                SyncResult syncResult = (SyncResult)result.getSerializable("com.bridario.puublix2.extra.sync_service_result");

                // Three outcomes are handled, and any other result, or a missing one, shows
                // nothing.
                if(syncResult == SyncResult.NEW_NOTIFICATIONS) {
                    int numNotifications = result.getInt("com.bridario.puublix2.extra.num_notifications");
                    // Picks the plural form for the count and formats the count into it, so 3
                    // gives the plural text containing 3.
                    String msg = this.getResources().getQuantityString(R.plurals.notifications_available, numNotifications, numNotifications);

                    // Reloads the calendar so the new notifications' dates appear.
                    new CalendarLoadTask(this, (byte) 0).execute();

                    Toast toast = Toast.makeText(this, msg, Toast.LENGTH_SHORT);
                    toast.setGravity(Gravity.CENTER, 0, 0);
                    toast.show();
                } else if(syncResult == SyncResult.NO_UPDATES) {
                    showToastAt(R.string.no_updates, Gravity.CENTER);
                } else if(syncResult == SyncResult.INFO_NOT_AVAILABLE) {
                    showToastAt(R.string.info_not_available, Gravity.CENTER);
                }
            }
        }
    }

	/**
	 * Returns the stored date so callers can assign and use it in one step.
	 */
	public static String setSelectedDate(CalendarioActivity calendarioActivity, String date) {
		calendarioActivity.selectedDate = date;
		
		return calendarioActivity.selectedDate;
	}

	public static void finishActivity(CalendarioActivity calendarioActivity) {
		calendarioActivity.finishWithAnimation();
	}

	public static Map getDates(CalendarioActivity calendarioActivity) {
		return calendarioActivity.dates;
	}

	public static void showEventsList(CalendarioActivity calendarioActivity) {
		NotificationFilter notFilter = null;
		
		// Without a selected date, the query lists every notification of the category whose
		// dateCalendar is neither null nor empty, ordered by date and then _id.
		if (calendarioActivity.selectedDate == null) {
			String selection = "id_category = ? and dateCalendar is not null and dateCalendar <> ?";
			notFilter = new NotificationFilter();
			notFilter.setSelection(selection);
			// The category's extraData must hold an Integer under "idCategory", otherwise the cast
			// throws.
			String selArgs[] = new String[] { ((Integer)calendarioActivity.category.extraData.get("idCategory")).toString(), "" };
			notFilter.setSelectionArgs(selArgs);
			String sortOrder = "dateCalendar, _id asc";
			notFilter.setSortOrder(sortOrder);
		} else {
			String selection = "id_category = ? and dateCalendar LIKE ?";
			notFilter = new NotificationFilter();
			notFilter.setSelection(selection);
			// selectedDate is passed as the LIKE pattern unchanged, with no wildcards added, so
			// its form decides which rows match.
			String selArgs[] = new String[] { ((Integer)calendarioActivity.category.extraData.get("idCategory")).toString(), calendarioActivity.selectedDate };
			notFilter.setSelectionArgs(selArgs);
			String sortOrder = "dateCalendar, _id asc";
			notFilter.setSortOrder(sortOrder);
		}

		// Each call builds a new list fragment that replaces the previous one in listCalendar.
		Fragment fragment = new CalendarioNotificationsListFragment(notFilter);
		// la lista lee la categoria (y si es de fidelizacion) de sus argumentos
		Bundle listArgs = new Bundle();
		listArgs.putInt("com.bridario.puublix2.extra.category_id", calendarioActivity.categoryId);
		fragment.setArguments(listArgs);
		calendarioActivity.getSupportFragmentManager()
				.beginTransaction()
				.replace(R.id.listCalendar, fragment)
				.commit();
	}

	public static Category getCategory(CalendarioActivity calendarioActivity) {
		return calendarioActivity.category;
	}

	public static CalendarioEventosCustomFragment getEventsFragment(CalendarioActivity calendarioActivity) {
		return calendarioActivity.eventsFragment;
	}

	/**
	 * Always returns false. Clearing the flag makes the next onResume start CalendarLoadTask
	 * again.
	 */
	public static boolean markNotLoaded(CalendarioActivity calendarioActivity) {
		calendarioActivity.loaded = false;
		
		return false;
	}
}
