/*
 * Lists geomarketing alerts for the configured advertiser. With a network connection it starts
 * AlertsFetchTask on the alerts API URL and builds no adapter itself in that branch. Offline, it
 * reads stored alerts whose is_new is 0, shows either the list or the empty-count text, and sets
 * the adapter. compareAlerts deletes stored alerts whose ids are missing from a given list, using
 * queryAlerts to read every stored row. Static getters and setters give code holding a fragment
 * reference access to the alerts list, the adapter, the API key and the views.
 */
package net.bridario.core.v2.tablet.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.bridario.core.v2.geomarketing.Alert;
import net.bridario.core.v2.tablet.MainActivityTablet;
import net.bridario.packpr2752id4066.R;

import unnamed.AlertsContract;
import unnamed.FileLogger;
import unnamed.AppUtils;
import unnamed.AlertsAdapter;
import unnamed.AlertsFetchTask;
import unnamed.NavigationState;
import unnamed.FontApplier;
import unnamed.FontType;
import unnamed.ConfigUtils;

public class AlertasTabletFragment extends Fragment {
    private ViewGroup rootNode; 

    private TextView titleView;
   private TextView alertsCountView;
   private View logoView;
	
	  private RelativeLayout headBar;
  private ImageView drawerIndicator;
    private ListView alertsList;
	/**
	 * This list is shared: loadLocalAlerts clears and refills this same instance, and setAlerts
	 * can replace it.
	 */
	private ArrayList<Alert> alerts = new ArrayList<Alert>();
	private AlertsAdapter alertsAdapter;
	private SharedPreferences prefs;
	private Context context = getActivity();
	/**
	 * Read from the default shared preferences under "X-API-KEY" in onCreateView and exposed only
	 * through getApiKey.
	 */
	private String apiKey;

	/**
	 * Base of the fetch URL; onCreateView appends the advertiser id and "/versioncode/0".
	 */
	private String apiUrl = "http://www.alerts-api.example/api/positions/getallalerts/format/json/idadvertiser/";

	public static AlertsAdapter setAlertsAdapter(AlertasTabletFragment fragment, AlertsAdapter alertsAdapter) {
		fragment.alertsAdapter = alertsAdapter;
		return alertsAdapter;
	}

	public static String getApiKey(AlertasTabletFragment fragment) {
		return fragment.apiKey;
	}

	public static ArrayList getAlerts(AlertasTabletFragment fragment) {
		return fragment.alerts;
	}

	public static ArrayList setAlerts(AlertasTabletFragment fragment, ArrayList alerts) {
		fragment.alerts = alerts;
		return alerts;
	}

	public static TextView getAlertsCountView(AlertasTabletFragment fragment) {
		return fragment.alertsCountView;
	}

	public static ListView getAlertsList(AlertasTabletFragment fragment) {
		return fragment.alertsList;
	}

	public static AlertsAdapter getAlertsAdapter(AlertasTabletFragment fragment) {
		return fragment.alertsAdapter;
	}

	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstaceStaste) {
	    super.onCreate(savedInstaceStaste);
		View view = inflater.inflate(ConfigUtils.getAlertsLayoutId(getActivity()), container, false);
		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
		apiKey = prefs.getString("X-API-KEY", "");
    	rootNode = (ViewGroup)view.findViewById(R.id.rootNode);
		titleView = (TextView)view.findViewById(R.id.titleScreen);
		titleView.setTextColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).colorText));
		titleView.setText(getActivity().getResources().getString(R.string.menu_geopromo));
		titleView.setVisibility(View.GONE);
		titleView.setTextColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).colorText));
		alertsCountView = (TextView)view.findViewById(R.id.txtAlerts);
		logoView = (View)view.findViewById(R.id.logoEmpresa);
		/*Inicio TopBar*/
		headBar = (RelativeLayout) view.findViewById(R.id.headBar);
		headBar.setBackgroundColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).colorPrimary));

		alertsList = (ListView)view.findViewById(R.id.alertasList);
		drawerIndicator = (ImageView) view.findViewById(R.id.drawer_indicator);
		// The drawer indicator is hidden when the fragment is attached, and the cast requires a
		// MainActivityTablet host.
		if(isAdded()){
			if(isAdded()){
				if((MainActivityTablet)getActivity() != null){
					drawerIndicator.setVisibility(View.GONE);
				}
			}
		}
		if (AppUtils.isNetworkAvailable(getActivity())) {
		try{
			// For example, advertiser id 12 gives the base URL plus "12/versioncode/0"; any
			// exception from starting the task is swallowed.
			new AlertsFetchTask(this).execute(apiUrl+ConfigUtils.getConfig(getActivity()).advertiserId+"/versioncode/"+0);
		}
		catch(Exception e){

		}
		
	} else {
		// In the offline path the adapter is built here from stored alerts, and the empty-count
		// text replaces the list when none are found.
		alerts = loadLocalAlerts();
		if (alerts.size() == 0) {
			alertsCountView.setVisibility(View.VISIBLE);
			alertsList.setVisibility(View.GONE);
		} else {
			alertsCountView.setVisibility(View.GONE);
			alertsList.setVisibility(View.VISIBLE);
		}

		alertsAdapter = new AlertsAdapter(getActivity(), alerts, getChildFragmentManager());
		alertsList.setAdapter(alertsAdapter);
	}
		// fontMode 1 applies Roboto Regular to every view under rootNode; any other value keeps
		// the layout's fonts.
		switch(ConfigUtils.getConfig(getActivity()).fontMode){
		case 1:
			FontApplier.applyFont(getActivity(), rootNode, FontType.ROBOTO_REGULAR);
			break;
		default:				
			break;
		}
		titleView.setTypeface(ConfigUtils.getTitleTypeface(getActivity()));
		return view;
	
	}

public void onDestroyView() {
    super.onDestroyView();
    try {
        // Removes this fragment by its tag from the activity's support fragment manager, ignoring
        // any failure.
        Fragment fragment = getFragmentManager().findFragmentByTag(getTag());
        FragmentTransaction fragmentTransaction = getActivity().getSupportFragmentManager().beginTransaction();
        fragmentTransaction.remove(fragment);
        fragmentTransaction.commit();
    } catch (Exception ex) {
    }
}
public void onResume() {
    super.onResume();
		// Needs an "id_fragment" argument and a MainActivityTablet host; it sets the shared
		// navigation tag and the activity's screen title.
		NavigationState.currentFragmentTag = getArguments().getString("id_fragment");
	    ((MainActivityTablet) getActivity()).setScreenTitle(getActivity().getResources().getString(R.string.menu_geopromo));
	}

/**
 * Cargar alertas desde local
 */
public final ArrayList < Alert > loadLocalAlerts() {
// Clears the shared alerts field and refills it, so the returned list is the same object that
// other holders of the field already see.
alerts.clear();

try {
	/*Las columnas que nos interesan*/
	String[] projection = new String[]{
			"_id",
			"version",
			"title",
			"description",
			"range",
			"insert_date_db",
			"is_new",
	};
	
	// Returns only rows with is_new equal to 0, newest insert_date_db first.
	String filter = "is_new = ?";
	Cursor alertsCursor = getActivity().getContentResolver().query(AlertsContract.CONTENT_URI, 
			projection, //Columnas a devolver
			filter, //Condición de la query
			new String[]{"0"}, //Argumentos variables de la query
			"insert_date_db desc" //Orden de los resultados
			);
	// A null cursor or a failing row is caught and logged, and the alerts already added are
	// returned.
	while (alertsCursor.moveToNext()) {
	Alert alert = new Alert();
		
	alert.set_id(alertsCursor.getString(alertsCursor.getColumnIndex("_id")));	
  	alert.setTitle(alertsCursor.getString(alertsCursor.getColumnIndex("title")));
	alert.setDescription(alertsCursor.getString(alertsCursor.getColumnIndex("description")));
	alert.setRange(alertsCursor.getString(alertsCursor.getColumnIndex("range")));	
	alert.setDate_insert_bd(alertsCursor.getString(alertsCursor.getColumnIndex("insert_date_db")));
	alert.setVersionCode(alertsCursor.getInt(alertsCursor.getColumnIndex("version")));
	// The is_new flag becomes true for any positive stored value.
	alert.isNew(alertsCursor.getInt(alertsCursor.getColumnIndex("is_new")) > 0);
	alerts.add(alert);
	
	}
	}
catch (Exception e) {
	
	FileLogger.logException(e);
	
} 
  		return alerts;
}
private ArrayList<Alert> queryAlerts() {
	
	// Unlike loadLocalAlerts, this returns a fresh list of every stored alert, with no filter and
	// in the provider's default order.
	ArrayList<Alert> alertsQuery = new ArrayList<Alert>();


	try {
		/*Las columnas que nos interesan*/
		String[] projection = new String[]{
				"_id",
				"version",
				"title",
				"description",
				"range",
				"insert_date_db",
				"is_new",
		};
		
		
		Cursor alertsCursor = getActivity().getContentResolver().query(AlertsContract.CONTENT_URI, 
				projection, //Columnas a devolver
				null, //Condición de la query
				null, //Argumentos variables de la query
				null //Orden de los resultados
				);
		while (alertsCursor.moveToNext()) {
		Alert alert = new Alert();
			
		alert.set_id(alertsCursor.getString(alertsCursor.getColumnIndex("_id")));	
	  	alert.setTitle(alertsCursor.getString(alertsCursor.getColumnIndex("title")));
		alert.setDescription(alertsCursor.getString(alertsCursor.getColumnIndex("description")));
		alert.setRange(alertsCursor.getString(alertsCursor.getColumnIndex("range")));	
		alert.setDate_insert_bd(alertsCursor.getString(alertsCursor.getColumnIndex("insert_date_db")));
		alert.setVersionCode(alertsCursor.getInt(alertsCursor.getColumnIndex("version")));
		alert.isNew(alertsCursor.getInt(alertsCursor.getColumnIndex("is_new")) > 0);
		alertsQuery.add(alert);
		
		}
		}
	catch (Exception e) {
		
		FileLogger.logException(e);
		
	} 
	
  		return alertsQuery;
}

/**
 * Borra las alertas locales que ya no vienen en el listado
 */
public static void compareAlerts(AlertasTabletFragment fragment, ArrayList listado) {
	
	ArrayList<Alert> alertLocal = fragment.queryAlerts();
	Alert aLocal = null, aClone = null;
	boolean isNew = false;
	
	// For each stored alert, the inner loop stops at the first listed alert with the same id, so
	// isNew ends true only when no id matched.
	for(int pos = 0; pos < alertLocal.size(); pos++) {
		
		// Deletion lags one pass: the previous stored alert's result is acted on before aLocal is
		// reassigned.
		if(isNew) {
			aLocal.setContext(fragment.getActivity());
			aLocal.delete();
			isNew = false;
		}
		aLocal = alertLocal.get(pos);
		
		// With an empty listado this loop never runs, isNew stays false, and no stored alert is
		// deleted.
		for(int i = 0; i < listado.size(); i++){
			aClone = (Alert) listado.get(i);
			if(!(aLocal.get_id().equals(aClone.get_id()))){
				isNew = true;
			} else {
				isNew = false;
				  break;
			}
		}
	
	
	}
	// Handles the last stored alert. For example, stored ids [a, b] and listed [a]: a matches and
	// is kept, while b never matches and is deleted here.
	if(isNew) {
		aLocal.setContext(fragment.getActivity());
		aLocal.delete();
	}
}
}
