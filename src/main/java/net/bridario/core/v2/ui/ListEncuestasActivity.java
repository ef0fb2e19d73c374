/*
 * Shows the surveys of one category. onCreate only sets a layout chosen by ConfigUtils, and
 * onResume does the rest each time the screen resumes. It tints the status bar, reads the device
 * ids and API key from default shared preferences and builds the surveys request URL. It then
 * binds and colours the header views, starts SurveyAvailabilityTask2 when a network is available,
 * and applies the configured font. The task receives this activity, and the static accessors at
 * the end are how other classes read the URL, key and ids and write the items, adapter, request
 * state and selected name.
 */
package net.bridario.core.v2.ui;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.annotation.ColorInt;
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
import android.widget.Toast;

import java.util.ArrayList;

import net.bridario.packpr2752id4066.R;

import unnamed.ContentItem;
import unnamed.AppUtils;
import unnamed.SectionData;
import unnamed.SurveyAdapter;
import unnamed.SurveyAvailabilityTask2;
import unnamed.FontApplier;
import unnamed.FontType;
import unnamed.ConfigUtils;

public class ListEncuestasActivity extends FragmentActivity implements View.OnClickListener {

	private RelativeLayout headBar;
	private ImageView headerLogo;
	private TextView titleView;
	private TextView surveysView;
	private View companyLogo;
	private ListView surveysList;
	public ProgressDialog progressDialog;
	private Context context = this;

	private ArrayList<SectionData> items = new ArrayList<SectionData>();
	private ArrayList<ContentItem> surveyList = new ArrayList<ContentItem>();

	/**
	 * Starts at 0 for each new instance and changes only through setRequestState.
	 */
	private int requestState = 0;
	private String apiKey = "";
	private String udid = "";
	private String deviceId = "";
	private String selectedName = "";
	private String selectedKey = "";
	private String categoryName = "";
    private String surveysUrl = "";
	private int categoryId;

	private SurveyAdapter adapter;
	private SharedPreferences preferences;

	private ViewGroup rootView;

	@Override
	protected void onResume() {
		super.onResume();

        // setStatusBarColor only exists from API 21, so older devices keep their default status
        // bar.
        if (Build.VERSION.SDK_INT >= 21) {
            //barra status color

            Window window = getWindow();

            // add FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS flag to the window
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            // darken the primary colour for the status bar
            float[] hsv = new float[3];
            Color.colorToHSV(Color.parseColor(ConfigUtils.getConfig(getApplicationContext()).primaryColor), hsv);
            // Only the HSV value channel is scaled, so hue and saturation stay the same. For
            // example, a value of 1.0 becomes 0.8, giving a darker shade of the primary colour.
            hsv[2] *= 0.8f;

            @ColorInt int color = Color.HSVToColor(hsv);

            // finally change the color
            window.setStatusBarColor(color);
        }

		preferences = PreferenceManager.getDefaultSharedPreferences(context);
		udid = preferences.getString("udid", "");
		deviceId = preferences.getString("id_device", "");

        // An empty stored udid falls back to AppUtils.getDeviceId before it is put into the
        // URL.
        if(udid.equals("")){
            udid = AppUtils.getDeviceId(getApplicationContext());
        }

		apiKey = preferences.getString("X-API-KEY", "");
		// Defaults to 0 when the intent carries no category id. The id is then looked up in the
		// configured categories to get the screen title.
		categoryId = getIntent().getIntExtra("com.bridario.puublix2.extra.category_id", 0);

		// With no stored id_device, the URL carries only the advertiser and udid segments.
		// Otherwise an extra idUserDevice segment goes before the format segment.
		if (deviceId.equals("")){
            surveysUrl = "https://www.api-server.example/api/surveys/getsurveys/idAdvertiser/"+ConfigUtils.getConfig(context).advertiserId+"/udid/"+udid+"/format/json";
		}else {
            surveysUrl = "https://www.api-server.example/api/surveys/getsurveys/idAdvertiser/"+ConfigUtils.getConfig(context).advertiserId+"/udid/"+udid+"/idUserDevice/"+deviceId+"/format/json";
		}
		// The configuration must hold a category for this id, since its name is read directly with
		// no fallback.
		categoryName = ConfigUtils.getConfig(this).categories.get(categoryId).name;

		rootView = (ViewGroup)findViewById(R.id.rootNode);

		headerLogo = (ImageView)findViewById(R.id.logoHeader);
		// The header logo comes from a Base64 string stored under "ic_header" and is decoded into
		// a bitmap on every resume.
		byte[] decodedString = Base64.decode(preferences.getString("ic_header", ""), Base64.DEFAULT);
		Bitmap bitmap = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
		headerLogo.setImageBitmap(bitmap);

		titleView = (TextView)findViewById(R.id.titleScreen);
		titleView.setText(categoryName);
		titleView.setTextColor(Color.parseColor(ConfigUtils.getConfig(this).accentColor));

		surveysView = (TextView)findViewById(R.id.txtEncuestas);
		companyLogo = (View)findViewById(R.id.logoEmpresa);
		companyLogo.setOnClickListener(this);

		headBar = (RelativeLayout)findViewById(R.id.headBar);
		headBar.setBackgroundColor(Color.parseColor(ConfigUtils.getConfig(context).primaryColor));
		
		surveysList = (ListView)findViewById(R.id.encuestasList);
		
		// Without a network only a toast is shown and no request is made. Any exception while
		// creating or starting the task is caught and ignored, so the screen then shows no survey
		// data and no message.
		if (AppUtils.isNetworkAvailable(context)){
			try{
				// Every field the static accessors expose is assigned above this point, including
				// surveysUrl, surveysView and surveysList. Anything reading them through the
				// accessors after execute sees this resume's values.
				SurveyAvailabilityTask2 surveyAvailabilityTask = new SurveyAvailabilityTask2(this);
				surveyAvailabilityTask.setShowProgress();
				surveyAvailabilityTask.execute();
			}catch(Exception e){}
		}else{
			Toast.makeText(context, R.string.no_dispone_de_una_conexion_activa_de_internet, Toast.LENGTH_SHORT).show();
		}

		// Font codes 1, 2, 4, 7 and 9 get Roboto Regular, and 3 gets Roboto Light. Any other code
		// leaves the layout's fonts unchanged. The font is applied to rootView.
		switch (ConfigUtils.getConfig(context).fontType) {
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
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout is chosen by ConfigUtils at runtime. onResume expects it to contain
		// rootNode, logoHeader, titleScreen, txtEncuestas, logoEmpresa, headBar and encuestasList.
		setContentView(ConfigUtils.getListSurveyLayout(this));
	}
	
	@Override
	public void onClick(View v) {
		// Only the company logo is handled, and it closes the screen the same way back does.
		if(v == companyLogo){
			closeActivity();
		}
	}
	
	@Override
	public void onBackPressed() {
		closeActivity();
	}
	
	/**
	 * overridePendingTransition is called right after finish so that the custom animations replace
	 * the default exit transition.
	 */
	private void closeActivity(){
		finish();
		overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_open_exit);
	}
	

	// Accesos usados por SurveyAvailabilityTask2 y SurveyListTask
	public static Context getContext(ListEncuestasActivity a) { return a.context; }
	/**
	 * These static methods take the instance because the fields are private. The list, view and
	 * items accessors return the live objects, so changes made through them affect this screen
	 * directly.
	 */
	public static String getApiKey(ListEncuestasActivity a) { return a.apiKey; }
	public static String getUdid(ListEncuestasActivity a) { return a.udid; }
	public static String getDeviceId(ListEncuestasActivity a) { return a.deviceId; }
	public static int getCategoryId(ListEncuestasActivity a) { return a.categoryId; }
	public static String getSurveysUrl(ListEncuestasActivity a) { return a.surveysUrl; }
	public static int getRequestState(ListEncuestasActivity a) { return a.requestState; }
	/**
	 * The only writer of requestState.
	 */
	public static void setRequestState(ListEncuestasActivity a, int requestState) { a.requestState = requestState; }
	public static String getSelectedName(ListEncuestasActivity a) { return a.selectedName; }
	public static void setSelectedName(ListEncuestasActivity a, String name) { a.selectedName = name; }
	public static ArrayList<SectionData> getItems(ListEncuestasActivity a) { return a.items; }
	public static TextView getSurveysView(ListEncuestasActivity a) { return a.surveysView; }
	public static ListView getSurveysList(ListEncuestasActivity a) { return a.surveysList; }
	public static void setAdapter(ListEncuestasActivity a, SurveyAdapter adapter) { a.adapter = adapter; }
}
