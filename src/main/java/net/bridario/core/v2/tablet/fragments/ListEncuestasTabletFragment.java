/*
 * Shows the surveys available to the user for one category on the tablet layout. onCreateView
 * inflates a layout chosen by ConfigUtils, resolves the category name from the argument index and
 * binds the views. Each onResume reads the device identifiers and API key from the default
 * SharedPreferences and builds the request URL from them. It then starts a SurveyAvailabilityTask
 * if the network is up, and applies the configured font. The static accessors let code holding a
 * fragment reference read and replace its state (ids, url, adapter, lists, request state) while a
 * task runs.
 */
package net.bridario.core.v2.tablet.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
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
import android.widget.Toast;

import java.util.ArrayList;

import net.bridario.core.v2.tablet.MainActivityTablet;
import net.bridario.packpr2752id4066.R;

import unnamed.AppUtils;
import unnamed.ConfigUtils;
import unnamed.ContentItem;
import unnamed.FontApplier;
import unnamed.FontType;
import unnamed.NavigationState;
import unnamed.SectionData;
import unnamed.SurveyAdapter2;
import unnamed.SurveyAvailabilityTask;

public class ListEncuestasTabletFragment extends Fragment implements View.OnClickListener {
	
	private Context context = this.getActivity();
	public ProgressDialog progressDialog;
	
	
	/**
	 * Handed out by getItems and getSurveys as the same list objects, so a caller adding to them
	 * changes this fragment's contents.
	 */
	private ArrayList<SectionData> items = new ArrayList<SectionData>();
    private ArrayList<ContentItem> surveys = new ArrayList<ContentItem>();

    private TextView titleView;
    private TextView emptyStateView;
    private View logoView;
    private ImageView drawerIndicator;
    private ListView surveysList;
    
    //Para tablet
    private RelativeLayout headBar;

    private SurveyAdapter2 adapter;

    /**
     * Index into the configured categories list, taken from the fragment arguments; a missing
     * argument gives 0, the first category.
     */
    private int categoryId;

    /**
     * Empty until onResume reads it from the "X-API-KEY" preference.
     */
    private String apiKey = "";
	
	private String udid = "";
	private String idDevice = "";
    private String lastResponse = "";
    private String lastSurveyId = "";
    private String categoryName="";
    
    /**
     * Rebuilt on every onResume from udid, idDevice and the advertiser id, so it reflects the
     * preferences as they stand at that moment.
     */
    private String url = "";
    
    private SharedPreferences prefs;

    private ViewGroup rootView;

    /**
     * Starts at 0 and is changed only through setRequestState.
     */
    private int requestState = 0;

    // Accessors used by the background tasks
    public static int setRequestState(ListEncuestasTabletFragment fragment, int requestState) {
        fragment.requestState = requestState;
        return requestState;
    }

    public static SurveyAdapter2 setAdapter(ListEncuestasTabletFragment fragment, SurveyAdapter2 adapter) {
        fragment.adapter = adapter;
        return adapter;
    }

    public static String getUdid(ListEncuestasTabletFragment fragment) {
        return fragment.udid;
    }

    public static String setLastResponse(ListEncuestasTabletFragment fragment, String lastResponse) {
        fragment.lastResponse = lastResponse;
        return lastResponse;
    }

    public static String getApiKey(ListEncuestasTabletFragment fragment) {
        return fragment.apiKey;
    }

    public static String setLastSurveyId(ListEncuestasTabletFragment fragment, String lastSurveyId) {
        fragment.lastSurveyId = lastSurveyId;
        return lastSurveyId;
    }

    public static int getRequestState(ListEncuestasTabletFragment fragment) {
        return fragment.requestState;
    }

    public static String getLastResponse(ListEncuestasTabletFragment fragment) {
        return fragment.lastResponse;
    }

    public static ArrayList<SectionData> getItems(ListEncuestasTabletFragment fragment) {
        return fragment.items;
    }

    public static TextView getEmptyStateView(ListEncuestasTabletFragment fragment) {
        return fragment.emptyStateView;
    }

    public static ListView getSurveysList(ListEncuestasTabletFragment fragment) {
        return fragment.surveysList;
    }

    public static String getUrl(ListEncuestasTabletFragment fragment) {
        return fragment.url;
    }

    public static ArrayList<ContentItem> getSurveys(ListEncuestasTabletFragment fragment) {
        return fragment.surveys;
    }

    public static int getCategoryId(ListEncuestasTabletFragment fragment) {
        return fragment.categoryId;
    }

    public static String getIdDevice(ListEncuestasTabletFragment fragment) {
        return fragment.idDevice;
    }

    public static SurveyAdapter2 getAdapter(ListEncuestasTabletFragment fragment) {
        return fragment.adapter;
    }
    
    		@Override
    	public View onCreateView(LayoutInflater inflater, ViewGroup container,
    			Bundle savedInstanceState) {
    		
    		
    		// The layout resource comes from ConfigUtils for this activity, so this layout must
    		// contain every id looked up below or the casts and calls on null views fail.
    		View rootView = inflater.inflate(ConfigUtils.getListSurveyLayout(this.getActivity()),container, false);
    		
    		categoryId = getArguments().getInt("com.bridario.puublix2.extra.category_id",0);
            // The name is found by position, so categoryId must be a valid index into the
            // configured categories.
            categoryName = ConfigUtils.getConfig(this.getActivity()).categories.get(categoryId).name;
    		
    		
    		// Stored separately from the local rootView; the font is later applied to this
    		// rootNode subtree, not to the whole inflated view.
    		this.rootView = (ViewGroup) rootView.findViewById(R.id.rootNode);
    		
    		this.titleView = (TextView) rootView.findViewById(R.id.titleScreen);
            titleView.setText(categoryName);
            titleView.setTextColor(getResources().getColor(R.color.white));
            titleView.setTypeface(ConfigUtils.getBoldFont(this.getActivity()));
            
    		// The title text is set but hidden; the visible title comes from setScreenTitle in
    		// onResume.
    		titleView.setVisibility(View.GONE);
    		
    		emptyStateView = (TextView) rootView.findViewById(R.id.txtEncuestas);
            
            logoView = rootView.findViewById(R.id.logoEmpresa);
            
          //Para la tablet
          		headBar = (RelativeLayout) rootView.findViewById(R.id.headBar);
            
      		//Para la tablet
      		headBar.setBackgroundColor(Color.parseColor(ConfigUtils.getConfig(this.getActivity()).primaryColor));
    		
    		surveysList = (ListView) rootView.findViewById(R.id.encuestasList);
    		
    		drawerIndicator =(ImageView)rootView.findViewById(R.id.drawer_indicator);
    		
    		
    		return rootView;
    	}
    		
    		
    		/**
    		 * After the view is destroyed, the fragment found under this fragment's own tag is
    		 * removed in a new transaction. Any exception, for example a commit after the activity
    		 * state was saved, is swallowed so teardown does not crash.
    		 */
    		@Override
    	    public void onDestroyView () {

    	        super.onDestroyView();

    	        try {
    	            if (getFragmentManager().findFragmentByTag(this.getTag())!=null) {

    	                Fragment frag = getFragmentManager().findFragmentByTag(this.getTag());

    	                final FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();

    	                ft.remove(frag);

    	                ft.commit();


    	            }
    	        }
    	        catch (Exception error) {

    	        }

    	    }
    		
    		@Override
    		public void onResume() {
    		super.onResume();
    		
    		if (isAdded()) {
    			
    			
    			//Obtenemos el udid del usuario y su id_device si existe 
    			prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());  
    				
    			// Both default to "", and the empty string is what selects the fallback and the
    			// URL variant below.
    			udid = prefs.getString("udid", "");
    			idDevice = prefs.getString("id_device", "");
    				
    			// The fallback device id is used only for this visit and is not written back to
    			// the preferences.
    			if (udid.equals(""))
    				udid = AppUtils.getDeviceId(getActivity());
    	
    			//Obtenemos la apiKey
    			apiKey = prefs.getString("X-API-KEY", "");
                
                    // Re-read here as well as in onCreateView, so a resumed fragment shows the
                    // name for its current arguments.
                    categoryId = getArguments().getInt("com.bridario.puublix2.extra.category_id",0);
                    categoryName = ConfigUtils.getConfig(this.getActivity()).categories.get(categoryId).name;
    	
    			// With idDevice "" the path ends "/udid/<udid>/format/json"; with idDevice "7" it
    			// ends "/udid/<udid>/idUserDevice/7/format/json".
    			if (idDevice.equals("")) {
    		            url = "https://www.backend.example/api/surveys/getsurveys/idAdvertiser/" + ConfigUtils.getConfig(getActivity()).advertiserId + "/udid/"
    		            		+ udid + "/format/json";
    		        }       
    		        else {
    		            url = "https://www.backend.example/api/surveys/getsurveys/idAdvertiser/" + ConfigUtils.getConfig(getActivity()).advertiserId + "/udid/"
    		            		+ udid + "/idUserDevice/" + idDevice + "/format/json";
    		        }
    		}
    		
    		//Obtenemos las encuestas disponibles para este usuario
            if (isAdded()) {
                // A new task is created on every resume, so returning to the screen requests the
                // list again; any exception while starting it is ignored, and when offline only a
                // short toast appears.
                if (AppUtils.isNetworkAvailable(getActivity())) 
                        try {
                        	SurveyAvailabilityTask savtask = new SurveyAvailabilityTask(ListEncuestasTabletFragment.this);
    		    			savtask.enableProgress();
    		    			savtask.execute(new String[]{});
						} catch (Exception e) {
						} 
                    else    
                        Toast.makeText(getActivity(), R.string.no_dispone_de_una_conexion_activa_de_internet, Toast.LENGTH_SHORT).show();
            }
    		
    		// fontType 3 selects Roboto Light; 1, 2, 4, 7 and 9 select Roboto Regular; any other
    		// value leaves the fonts unchanged.
    		switch (ConfigUtils.getConfig(getActivity()).fontType) {
            
            case 1:
                FontApplier.applyFont(getActivity(), rootView, FontType.ROBOTO_REGULAR);
                break;
            case 2:
                FontApplier.applyFont(getActivity(), rootView, FontType.ROBOTO_REGULAR);
                break;
            case 3:
                FontApplier.applyFont(getActivity(), rootView, FontType.ROBOTO_LIGHT);
                break;
            case 4:
                FontApplier.applyFont(getActivity(), rootView, FontType.ROBOTO_REGULAR);
                break;
            case 7:
                FontApplier.applyFont(getActivity(), rootView, FontType.ROBOTO_REGULAR);
                break;
            case 9:
                FontApplier.applyFont(getActivity(), rootView, FontType.ROBOTO_REGULAR);
                break;
            default:
                break;

            }
            

            if (isAdded()) {
                //Ocultamos el icono del menú de la barra de navegación
                if (isAdded()) {
                    // The drawer indicator in this fragment's own head bar is hidden.
                    if (isAdded() && ((MainActivityTablet) getActivity()) != null) {
                        drawerIndicator.setVisibility(View.GONE);
                    }
                }
                // Records this fragment's "id_fragment" argument as the current navigation tag.
                // The next line casts the host to MainActivityTablet, so the fragment must be
                // hosted by that activity.
                NavigationState.currentFragmentTag = getArguments().getString("id_fragment");
                ((MainActivityTablet)getActivity()).setScreenTitle(categoryName);
            }

    		}

    		
            @Override
            public void onClick(View v) {
                    
            }

}
