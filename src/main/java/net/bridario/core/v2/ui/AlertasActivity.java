/*
 * Lists geomarketing alerts. When a network is available, FetchAlertsTask fetches them from the
 * backend; offline, they are read from the alerts content provider. onCreate first styles the
 * header using colors from the ConfigUtils config and a Base64 header image kept in default shared
 * preferences, then takes one of the two loading routes. The static accessors expose the alert
 * list, adapter, views, API key and context to code outside the class. removeStaleAlerts deletes
 * stored alerts whose id is absent from a supplied remote list.
 */
package net.bridario.core.v2.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.bridario.core.v2.geomarketing.Alert;
import net.bridario.packpr2752id4066.R;

import unnamed.AlertListAdapter;
import unnamed.AlertsContract;
import unnamed.AppUtils;
import unnamed.ConfigUtils;
import unnamed.FetchAlertsTask;
import unnamed.FileLogger;
import unnamed.FontApplier;
import unnamed.FontType;

public class AlertasActivity extends FragmentActivity implements View.OnClickListener {
    /**
     * The advertiser id and a version suffix are appended in onCreate, so advertiserId 42 yields
     * this base followed by "42/versioncode/0".
     */
    private String url = "http://www.backend.example/api/positions/getallalerts/format/json/idadvertiser/";
    
    /**
     * loadAlertsFromDb clears and refills this same list, and setAlerts can replace it from
     * outside.
     */
    private ArrayList<Alert> alerts = new ArrayList<Alert>();

    private SharedPreferences preferences;
    /**
     * Assigned at construction, so it refers to this activity and is never null inside the
     * instance methods.
     */
    private Context context = this;
    private String apiKey;

    private ViewGroup rootView;
    private ImageView logoHeaderView;
    private TextView titleView;
    private TextView alertsTextView;
    private ListView alertsList;
	private View logoView;
	private AlertListAdapter adapter;
	private RelativeLayout headBar;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        setContentView(ConfigUtils.getAlertasLayout(this));
        
        // setStatusBarColor exists only from API 21, so older devices keep their default status
        // bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			Window window = this.getWindow();
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			float[] hsv = new float[3];
			Color.colorToHSV(Color.parseColor(ConfigUtils.getConfig(getApplicationContext()).headerColor), hsv);
			// Scales only the HSV value, so a header color with value 1.0 gives a status bar with
			// value 0.8 and the same hue and saturation.
			hsv[2] *= 0.8f;
			int darkColor = Color.HSVToColor(hsv);
			window.setStatusBarColor(darkColor);
		}
        
        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // Falls back to an empty string when no key has been stored.
        apiKey = preferences.getString("X-API-KEY", "");
        
        rootView = (ViewGroup) findViewById(R.id.rootNode);
        
        logoHeaderView =(ImageView) findViewById(R.id.logoHeader);
        
        String encodedHeader = preferences.getString("ic_header", "");
        
        // If the stored bytes are not a decodable image, BitmapFactory returns null and the header
        // view shows no bitmap.
        byte[] bytesHeader = Base64.decode(encodedHeader, Base64.DEFAULT);
        Bitmap imgHeaderBmp = BitmapFactory.decodeByteArray(bytesHeader, 0, bytesHeader.length);
        logoHeaderView.setImageBitmap(imgHeaderBmp);
        
        titleView = (TextView)findViewById(R.id.titleScreen);
        titleView.setText(context.getResources().getString(R.string.menu_geopromo));
        titleView.setTextColor(Color.parseColor(ConfigUtils.getConfig(this).titleColor));
        
        alertsTextView = (TextView)findViewById(R.id.txtAlerts);
        
        logoView = (View)findViewById(R.id.logoEmpresa);
    	logoView.setOnClickListener(this);
    	
    	headBar = (RelativeLayout) findViewById(R.id.headBar);
    	headBar.setBackgroundColor(Color.parseColor(ConfigUtils.getConfig(context).headerColor));
    	
    	alertsList = (ListView)findViewById(R.id.alertasList);
    	
    	// Online, the list and adapter are left to whatever consumes the fetch. Offline, they are
    	// built right here from the local database.
    	if(AppUtils.isNetworkAvailable(context)) {
            try {
                // Any exception thrown while starting the task is swallowed, leaving the list
                // without an adapter.
                new FetchAlertsTask(this).execute(url + ConfigUtils.getConfig(context).advertiserId + "/" + "versioncode/" + 0 );
            } catch(Exception ex) {}
        } else {
            // recupera las alertas almacenadas en la db y las muestra
            alerts = loadAlertsFromDb();
            // si no hay alertas, muestra el mensaje
            if(alerts.size() == 0) {
                // With no stored alerts, the empty-state text is shown in place of the list;
                // otherwise the list is shown and the text hidden.
                alertsTextView.setVisibility(View.VISIBLE);
                alertsList.setVisibility(View.GONE);
            } else {
                alertsTextView.setVisibility(View.GONE);
                alertsList.setVisibility(View.VISIBLE);
            }
            
            // The adapter wraps the same list object that loadAlertsFromDb returned.
            adapter = new AlertListAdapter(this, alerts, getSupportFragmentManager());
            alertsList.setAdapter(adapter);
        }
        
        // aplica la fuente que corresponde a las views
        switch( ConfigUtils.getConfig(context).fontStyle ){
          // fontStyle 3 applies ROBOTO_LIGHT, while 1, 2, 4, 7 and 9 apply ROBOTO_REGULAR. Any
          // other value leaves the layout's own fonts.
          case 1:
            FontApplier.applyFont(context, rootView, FontType.ROBOTO_REGULAR);
            break;
          case 2:
            FontApplier.applyFont(context, rootView, FontType.ROBOTO_REGULAR);
            break;
          case 3:
            FontApplier.applyFont(context, rootView, FontType.ROBOTO_LIGHT);
            break;
          case 4:
            FontApplier.applyFont(context, rootView, FontType.ROBOTO_REGULAR);
            break;
          case 7:
            FontApplier.applyFont(context, rootView, FontType.ROBOTO_REGULAR);
            break;
          case 9:
            FontApplier.applyFont(context, rootView, FontType.ROBOTO_REGULAR);
            break;
          default:
            break;
        }
    }

	@Override
	public void onClick(View view) {
		if(view == logoView) {
    		closeScreen();
    	} 
	}
	
	/**
     * Captura menu << atras
     */
    @Override
    public void onBackPressed() {
         closeScreen();
    }
    
    private void closeScreen() {
    	finish();
    	// Plays the close transition after finish(), both from the logo tap and from the back key.
    	overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_open_exit);
    }
    
    /**
     * Reuses the activity's alerts field instead of a new list, so the returned object is that
     * field and earlier contents are lost. Rows are limited to is_new = "0" and ordered newest
     * first by insert_date_db.
     */
    public final ArrayList<Alert> loadAlertsFromDb() {
    	alerts.clear();
    	
        String orderByClause = "insert_date_db desc";
        String[] projection = { "_id", "version", "title", "description", "range", "insert_date_db", "is_new" };
        
        String whereClause = "is_new = ?";
        String[] whereArgs = new String[] { "0" };
        
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(AlertsContract.CONTENT_URI, projection,
                    whereClause, whereArgs, orderByClause);
            
            Alert alert;
            // Any exception, including a null cursor from the provider, is logged by the catch
            // below, and the rows read so far are still returned.
            while (cursor.moveToNext()) {
            	alert = new Alert();
            	
            	alert.set_id( cursor.getString(cursor.getColumnIndex("_id")) );
            	alert.setTitle( cursor.getString(cursor.getColumnIndex("title")) );
            	alert.setDescription( cursor.getString(cursor.getColumnIndex("description")) );
            	alert.setRange( cursor.getString(cursor.getColumnIndex("range")) );
            	alert.setDate_insert_bd( cursor.getString(cursor.getColumnIndex("insert_date_db")) );
            	alert.setVersionCode( cursor.getInt(cursor.getColumnIndex("version")) );
            	// A positive is_new column marks the alert as new; zero or negative marks it as
            	// not new.
            	alert.isNew( (cursor.getInt(cursor.getColumnIndex("is_new")) > 0) ? true : false );
            	alerts.add(alert);
            }
        } catch (Exception ex) {
            FileLogger.logException(ex);
        }
        
        return alerts;
    }
    
    /**
     * Uses the same row-to-Alert mapping as loadAlertsFromDb, but with no filter or sort and into
     * a fresh local list, so the alerts field is untouched.
     */
    private ArrayList<Alert> queryAllAlerts() {
        ArrayList<Alert> alerts = new ArrayList<Alert>();
        
        String[] projection = { "_id", "version", "title", "description", "range", "insert_date_db", "is_new" };
        
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(AlertsContract.CONTENT_URI, projection, null, null, null);
            
            Alert alert;
            while (cursor.moveToNext()) {
                alert = new Alert();
                
                alert.set_id( cursor.getString(cursor.getColumnIndex("_id")) );
                alert.setTitle( cursor.getString(cursor.getColumnIndex("title")) );
                alert.setDescription( cursor.getString(cursor.getColumnIndex("description")) );
                alert.setRange( cursor.getString(cursor.getColumnIndex("range")) );
                alert.setDate_insert_bd( cursor.getString(cursor.getColumnIndex("insert_date_db")) );
                alert.setVersionCode( cursor.getInt(cursor.getColumnIndex("version")) );
                alert.isNew( (cursor.getInt(cursor.getColumnIndex("is_new")) > 0) ? true : false );
                alerts.add(alert);
            }
        } catch (Exception ex) {
            FileLogger.logException(ex);
        }
        
        return alerts;
    }
    
    /**
     * Deletes each local alert one iteration late. The staleness found for element i is acted on
     * at the start of iteration i+1, and the check after the loop handles the last element. For
     * example, local ids [a, b] and remote [b]: at i=0, a matches nothing and isStale stays true;
     * at i=1, a is deleted and b matches, clearing the flag. With an empty remote list the inner
     * loop never runs, so nothing is deleted.
     */
    public static void removeStaleAlerts(AlertasActivity activity, ArrayList remoteAlerts) {
        // recupera todas las alertas almacenadas en la DB
        ArrayList<Alert> localAlerts = activity.queryAllAlerts();

        // loop en las alertas almacenadas en la db
        Alert localAlert = null;
        Alert remoteAlert;
        // Carries the result for the previous local alert into the next iteration.
        boolean isStale = false;
        for(int i = 0; i < localAlerts.size(); i++) {
            if(isStale) {
            	localAlert.setContext(activity.context);
                localAlert.delete();
                isStale = false;
            }

            localAlert = localAlerts.get(i);
            for(int k = 0; k < remoteAlerts.size(); k++) {
                remoteAlert = (Alert) remoteAlerts.get(k);
                // Set before every comparison, so that only a matching id clears it and breaks
                // out.
                isStale = true;
                if (localAlert.get_id().equals(remoteAlert.get_id())) {
                    isStale = false;
                    break;
                }
            }
        }
        // la ultima alerta del loop tambien puede estar obsoleta
        if(isStale) {
            // Covers the last local alert, which has no following iteration to delete it.
            localAlert.setContext(activity.context);
            localAlert.delete();
        }
    }

	/**
	 * These static accessors give code outside the class read and write access to the activity's
	 * private state.
	 */
	public static Context getContext(AlertasActivity alertasActivity) {
		return alertasActivity.context;
	}

	public static AlertListAdapter setAdapter(AlertasActivity alertasActivity, AlertListAdapter adapter) {
		alertasActivity.adapter = adapter;
		return alertasActivity.adapter;
	}

	public static String getApiKey(AlertasActivity alertasActivity) {
		return alertasActivity.apiKey;
	}

	public static ArrayList setAlerts(AlertasActivity alertasActivity, ArrayList alerts2) {
		alertasActivity.alerts = alerts2;
		return alertasActivity.alerts;
	}

	public static ArrayList getAlerts(AlertasActivity alertasActivity) {
		return alertasActivity.alerts;
	}

	public static TextView getAlertsTextView(AlertasActivity alertasActivity) {
		return alertasActivity.alertsTextView;
	}

	public static ListView getAlertsList(AlertasActivity alertasActivity) {
		return alertasActivity.alertsList;
	}

	public static AlertListAdapter getAdapter(AlertasActivity alertasActivity) {
		return alertasActivity.adapter;
	}
}
