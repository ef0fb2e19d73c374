/*
 * Shows and edits the signed-in user's profile. onCreate picks a layout by theme, tints the status
 * bar and header from the config, and decodes the stored header logo. It then branches on the
 * stored Facebook-login flag: Facebook users get a profile picture and no password fields, while
 * others get new- and confirm-password fields built in code, with a show-password checkbox. After
 * that it starts FetchProfileTask2; showProfileInfo turns a JSON profile into label and value
 * rows, with labels taken from the stored config. onClick closes the screen, runs
 * ProfileUpdateTask once the password fields pass checks, or asks before unregistering; helper
 * classes receive the activity, and the static accessors expose its private fields.
 */
package net.bridario.core.v2.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.text.InputType;
import android.util.Base64;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.widget.ProfilePictureView;

import java.util.ArrayList;
import java.util.Iterator;

import net.bridario.packpr2752id4066.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ConfigUtils;
import unnamed.CancelDialogListener9;
import unnamed.DeleteUserConfirmListener;
import unnamed.FetchProfileTask2;
import unnamed.FontApplier;
import unnamed.FontType;
import unnamed.OptionEntry;
import unnamed.PasswordVisibilityListener5;
import unnamed.ProfileUpdateTask;

public class PerfilActivity extends Activity implements OnClickListener {
	
	private Context context = this;
	private ProfilePictureView profilePicture;
	private LinearLayout infoLayout1;
	private LinearLayout additionalInfoLayout,infoLayout3;
	private EditText actualPasswordInput, newPasswordInput, confirmPasswordInput;
	private TextView userIconView,nameView,emailView,additionalInfoView,changePasswordView;
	/**
	 * Filled from the "X-API-KEY" preference in onCreate, empty if unset, and exposed through
	 * getApiKey.
	 */
	private String apiKey = "";
	private Button confirmButton,optOutButton;
	private TextView titleView;
	private View logoCompany;
	private RelativeLayout headBar;
	private ImageView headerLogo;
	private SharedPreferences prefs;
	private LinearLayout rootLayout; 
	private LinearLayout passwordLayout;
	/**
	 * Text shared with helper classes through getPendingText and setPendingText.
	 */
	private String pendingText = "";
	/**
	 * Set from the "user_logged_fb" preference; it decides in onCreate whether the password fields
	 * are built.
	 */
	private boolean facebookLogged = false;
	private ArrayList<OptionEntry> profileFields = new ArrayList<OptionEntry>();
	private ArrayList<OptionEntry> extraFields = new ArrayList<OptionEntry>();

	/** Accesos estaticos a los campos privados para las clases auxiliares. */
	public static Context getContext(PerfilActivity a) { return a.context; }
	public static SharedPreferences getPrefs(PerfilActivity a) { return a.prefs; }
	public static String getApiKey(PerfilActivity a) { return a.apiKey; }
	public static String getPendingText(PerfilActivity a) { return a.pendingText; }
	/**
	 * Assigns the text and returns it, so a call can be used as an expression.
	 */
	public static String setPendingText(PerfilActivity a, String text) { return a.pendingText = text; }
	public static EditText getActualPasswordInput(PerfilActivity a) { return a.actualPasswordInput; }
	public static EditText getNewPasswordInput(PerfilActivity a) { return a.newPasswordInput; }
	public static EditText getConfirmPasswordInput(PerfilActivity a) { return a.confirmPasswordInput; }
	public static TextView getNameView(PerfilActivity a) { return a.nameView; }
	public static TextView getEmailView(PerfilActivity a) { return a.emailView; }
	/**
	 * Lets helpers end the screen with the same animation that Back uses.
	 */
	public static void closeActivity(PerfilActivity a) { a.close(); }

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// Themes 1 and 5 and any unlisted theme all use the m1 layout; only themes 2, 3 and 4 get
		// their own.
		int id = R.layout.activity_perfil_m1;
		if(ConfigUtils.getConfig(this).theme==1){
			id = R.layout.activity_perfil_m1;
		}else if(ConfigUtils.getConfig(this).theme==2){
			id = R.layout.activity_perfil_m2;
		}else if(ConfigUtils.getConfig(this).theme==3){
			id = R.layout.activity_perfil_m3;
		}else if(ConfigUtils.getConfig(this).theme==4){
			id = R.layout.activity_perfil_m4;
		}else if(ConfigUtils.getConfig(this).theme==5){
    		id = R.layout.activity_perfil_m1;
		}

		setContentView(id);
		// The system-bar flag and setStatusBarColor exist from API 21 on; older devices keep the
		// default status bar.
		if (Build.VERSION.SDK_INT >= 21) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			float[] hsv = new float[3];
			Color.colorToHSV(Color.parseColor(ConfigUtils.getConfig(getApplicationContext()).primaryColor), hsv);
			// Darkens the color by scaling its HSV value: a value of 1.0 becomes 0.8, so "#FF0000"
			// turns into "#CC0000".
			hsv[2] *= 0.8f; // value component
			int color = Color.HSVToColor(hsv);
			getWindow().setStatusBarColor(color);
		}
		
		prefs = PreferenceManager.getDefaultSharedPreferences(context);
		apiKey = prefs.getString("X-API-KEY", "");
		facebookLogged = prefs.getBoolean("user_logged_fb",false);
		// rootLayout must be set before the switch below, which passes it to FontApplier. Theme 3
		// gets Roboto Light, themes 1, 2, 4, 7 and 9 get Roboto Regular, and others keep their
		// fonts.
		rootLayout = ((LinearLayout)this.findViewById(R.id.rootNode));
		switch (ConfigUtils.getConfig(context).theme) {
		case 1:
			FontApplier.applyFont(
					context, rootLayout, FontType.ROBOTO_REGULAR);
			break;
		case 2:
			FontApplier.applyFont(
					context, rootLayout, FontType.ROBOTO_REGULAR);
			break;
		case 3:
			FontApplier.applyFont(
					context, rootLayout, FontType.ROBOTO_LIGHT);
			break;
		case 4:
			FontApplier.applyFont(
					context, rootLayout, FontType.ROBOTO_REGULAR);
			break;
		case 7:
			FontApplier.applyFont(
					context, rootLayout, FontType.ROBOTO_REGULAR);
			break;
		case 9:
			FontApplier.applyFont(
					context, rootLayout, FontType.ROBOTO_REGULAR);
			break;
		}
		headBar = (RelativeLayout)findViewById(R.id.headBar);
		headBar.setBackgroundColor(Color.parseColor(ConfigUtils.getConfig(this).primaryColor));
		headerLogo = (ImageView)findViewById(R.id.logoHeader);
		// The header logo is kept as a Base64 string under "ic_header". Malformed Base64 throws
		// here, and bytes that do not form an image make decodeByteArray return null, leaving the
		// ImageView empty.
		byte[] decodedString = Base64.decode(prefs.getString("ic_header",""), Base64.DEFAULT);
		Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
		headerLogo.setImageBitmap(decodedByte);
		logoCompany = findViewById(R.id.logoEmpresa);
		logoCompany.setOnClickListener(this);
		profilePicture = (ProfilePictureView) findViewById(R.id.profile_pic);
		titleView = ((TextView)findViewById(R.id.titleScreen));
		titleView.setText(context.getResources().getString(R.string.my_info));
		titleView.setTextColor(Color.parseColor(ConfigUtils.getConfig(this).textColor));
		
		// Combines a primary-colored and a secondary-colored rounded drawable, each with "#DEDEDE"
		// as its second color, into one state list for the first info block.
		StateListDrawable states =  ConfigUtils.createPressedFocusDrawable(ConfigUtils.createRoundedBorderDrawableDefault(context, ConfigUtils.getConfig(context).primaryColor, "#DEDEDE"),
				ConfigUtils.createRoundedBorderDrawableDefault(context, ConfigUtils.getConfig(context).secondaryColor, "#DEDEDE"));

		infoLayout1 = (LinearLayout) findViewById(R.id.layoutInfo1);
		infoLayout1.setBackgroundDrawable(states);
		additionalInfoLayout =  (LinearLayout) findViewById(R.id.layoutInfoAdicional); 
		infoLayout3 = (LinearLayout)findViewById(R.id.layoutInfo3);
		passwordLayout = (LinearLayout)findViewById(R.id.layoutPassword);
		actualPasswordInput = (EditText) findViewById(R.id.editActualPassword);
		actualPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
		userIconView = ((TextView) findViewById(R.id.textUserIcon));
		userIconView.setTypeface(ConfigUtils.getCategoriesFont(context));
		userIconView.setTextColor(Color.parseColor(ConfigUtils.getConfig(context).textColor));
		nameView = ((TextView) findViewById(R.id.textName));
		nameView.setTypeface(ConfigUtils.getMediumFont(context));
		nameView.setTextColor(Color.parseColor(ConfigUtils.getConfig(context).textColor));
		emailView = ((TextView) findViewById(R.id.textEmail));
		emailView.setTypeface(ConfigUtils.getMediumFont(context));
		// Prefixing "#B3" adds an alpha byte, so "#FFFFFF" becomes "#B3FFFFFF" (about 70% opaque).
		// textColor must be six-digit "#RRGGBB" or parseColor throws.
		emailView.setTextColor(Color.parseColor(ConfigUtils.getConfig(context).textColor.replace("#", "#B3")));
		additionalInfoView = ((TextView) findViewById(R.id.textInfoAdicional));
		additionalInfoView.setTypeface(ConfigUtils.getMediumFont(context));
		changePasswordView = ((TextView) findViewById(R.id.textChangePassword));
		changePasswordView.setTypeface(ConfigUtils.getMediumFont(context));
		// A new state list is built rather than reusing the one on infoLayout1, because one
		// Drawable instance holds the state and callback of a single view.
		states =  ConfigUtils.createPressedFocusDrawable(ConfigUtils.createRoundedBorderDrawableDefault(context, ConfigUtils.getConfig(context).primaryColor, "#DEDEDE"),
				ConfigUtils.createRoundedBorderDrawableDefault(context, ConfigUtils.getConfig(context).secondaryColor, "#DEDEDE"));

		confirmButton = (Button) findViewById(R.id.btnConfirmar);
		confirmButton.setTypeface(ConfigUtils.getMediumFont(context));
		confirmButton.setTextColor(Color.parseColor(ConfigUtils.getConfig(context).textColor));
		confirmButton.setBackgroundDrawable(states);
		confirmButton.setOnClickListener(this);		
		
		
		 // Same pattern for the opt-out button, but with fully transparent "#00000000" as the
		 // second color.
		 states =  ConfigUtils.createPressedFocusDrawable(ConfigUtils.createRoundedBorderDrawableDefault(context, ConfigUtils.getConfig(context).primaryColor, "#00000000"),
					ConfigUtils.createRoundedBorderDrawableDefault(context, ConfigUtils.getConfig(context).secondaryColor, "#00000000"));

			optOutButton = (Button) findViewById(R.id.btnOptOut);
			optOutButton.setTypeface(ConfigUtils.getMediumFont(context));
			optOutButton.setTextColor(Color.parseColor(ConfigUtils.getConfig(context).textColor));
			optOutButton.setBackgroundDrawable(states);
			optOutButton.setOnClickListener(this);		
		
		// newPasswordInput and confirmPasswordInput are created only in the non-Facebook branch;
		// for Facebook users they stay null and infoLayout3 is hidden.
		if(facebookLogged){
			
			infoLayout3.setVisibility(View.GONE);
			userIconView.setVisibility(View.GONE);
			profilePicture.setVisibility(View.VISIBLE);
			// The profile id given to the picture view is read from the "password" preference.
			profilePicture.setProfileId(prefs.getString("password",""));
		}else{
			
			// Builds a horizontal row: a weighted vertical column with the two password fields and
			// a spacer, then a wrap-width column with the show-password checkbox.
			LinearLayout contentPass = new LinearLayout(context);
			contentPass.setLayoutParams(new ViewGroup.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
			contentPass.setOrientation(LinearLayout.HORIZONTAL);
			
			LinearLayout contentEdits = new LinearLayout(context);
			// Weight 1 lets the field column take whatever row width the checkbox column leaves.
			LinearLayout.LayoutParams paramEdits = new LinearLayout.LayoutParams(
					LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1);
			contentEdits.setOrientation(LinearLayout.VERTICAL);
			contentEdits.setLayoutParams(paramEdits);
			
			
			
			LinearLayout contentCheck = new LinearLayout(context);
			contentCheck.setLayoutParams(new ViewGroup.LayoutParams(
					LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
			
			LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
	                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			params.gravity = Gravity.CENTER_VERTICAL;
			
			CheckBox convert = new CheckBox(context);
			convert.setButtonDrawable(context.getResources().getDrawable(R.drawable.show_pass));
			convert.setPadding(10, 10, 10, 10);
			
			convert.setLayoutParams(params);
			// Starts checked; PasswordVisibilityListener5 receives the activity and this checkbox
			// to handle taps.
			convert.setChecked(true);
			convert.setOnClickListener(new PasswordVisibilityListener5(PerfilActivity.this,convert));
			contentCheck.addView(convert);
			newPasswordInput = new EditText(context);
			newPasswordInput.setLayoutParams(new ViewGroup.LayoutParams(
					LayoutParams.MATCH_PARENT, (int)(ConfigUtils.dpToPx(context, 50))));
			newPasswordInput.setTextSize(14);
			newPasswordInput.setHintTextColor(Color.parseColor("#666666"));
			newPasswordInput.setPadding(25, 0, 0, 0);
			newPasswordInput.setBackgroundResource(R.drawable.bg_app_button_with_rounded_white_corners);
			newPasswordInput.setHint(context.getResources().getString(R.string.new_password));
			newPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			contentEdits.addView(newPasswordInput);


			// A 20-pixel white spacer between the two fields.
			View separador = new View(context);
			separador.setLayoutParams(new ViewGroup.LayoutParams(
					LayoutParams.MATCH_PARENT, 20));
			separador.setBackgroundColor(Color.parseColor("#FFFFFF"));
			contentEdits.addView(separador);

			
			confirmPasswordInput = new EditText(context);
			confirmPasswordInput.setLayoutParams(new ViewGroup.LayoutParams(
					LayoutParams.MATCH_PARENT, (int)(ConfigUtils.dpToPx(context, 50))));
			confirmPasswordInput.setTextSize(14);
			confirmPasswordInput.setHintTextColor(Color.parseColor("#666666"));
			confirmPasswordInput.setPadding(25, 0, 0, 0);
			confirmPasswordInput.setBackgroundResource(R.drawable.bg_app_button_with_rounded_white_corners);
			// The tag lets this field be found with findViewWithTag("ConfirmarPass").
			confirmPasswordInput.setTag("ConfirmarPass");
			confirmPasswordInput.setHint(context.getResources().getString(R.string.confirm_password));
			confirmPasswordInput.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
			contentEdits.addView(confirmPasswordInput);


			
			// Fields are added first and the checkbox second, so the checkbox sits to the right.
			passwordLayout.addView(contentEdits);
			passwordLayout.addView(contentCheck);
			
			infoLayout3.setVisibility(View.VISIBLE);
			userIconView.setVisibility(View.VISIBLE);
			profilePicture.setVisibility(View.GONE);
		}
		// The profile fetch starts on every onCreate, with this activity handed to the task.
		FetchProfileTask2 getProfile = new FetchProfileTask2(this);
		getProfile.cancel();
		getProfile.execute("https://www.backend.example/login/logindevice/format/json");
		
		// Keeps the keyboard hidden when the screen opens, even when password fields are present.
		getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN
        );
		
	}

	/**
	 * Appends rows for each profile key except the eight core ones, and skips empty values. Rows
	 * are only ever added, so a second call duplicates them. Example:
	 * {"name":"N","city":"C","zip":""} adds just a "C" row, with a label above it if
	 * findFieldLabel maps "city" to a name.
	 */
	public final void showProfileInfo(JSONObject jsonResponse){
		
		Iterator keys = jsonResponse.keys();
		while (keys.hasNext()) {

			String key = (String) keys.next();
			if (!(key.equals("name") || key.equals("surname")
					|| key.equals("idAdvertiser") || key.equals("cp")
					|| key.equals("currentPoints") || key.equals("email")
					|| key.equals("created_at") || key.equals("idUserDevice"))) {
				// Each key has its own try, so a failing key is logged and the loop goes on to the
				// next one.
				try {
					String value = jsonResponse.getString(key);
					if (value.isEmpty())
						continue;
					// The label and value views of one key share this LayoutParams object.
					LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
							LayoutParams.MATCH_PARENT,
							LayoutParams.WRAP_CONTENT);
					String namePost = findFieldLabel(key);
					// A key with no configured label still shows its value, just without a
					// heading.
					if(!namePost.isEmpty()){
						TextView nombreCampo = new TextView(context);
						nombreCampo.setLayoutParams(params);
						nombreCampo.setPadding(ConfigUtils.getGridSpacing(context),
								ConfigUtils.getGridSpacing(context), ConfigUtils.getGridSpacing(context),
								ConfigUtils.getGridSpacing(context));
						nombreCampo.setText(namePost);
						nombreCampo.setTextColor(Color.parseColor("#000000"));
						nombreCampo.setTextSize(14);
						nombreCampo
								.setTypeface(ConfigUtils.getMediumFont(context));
						additionalInfoLayout.addView(nombreCampo);
					}
					
					TextView valorCampo = new TextView(context);
					valorCampo.setLayoutParams(params);
					valorCampo.setPadding(ConfigUtils.getGridSpacing(context),
							ConfigUtils.getGridSpacing(context), ConfigUtils.getGridSpacing(context),
							ConfigUtils.getGridSpacing(context));
					valorCampo.setText(value);
					valorCampo.setTextColor(Color.parseColor("#808080"));
					valorCampo.setTextSize(12);
					valorCampo.setTypeface(ConfigUtils.getMediumFont(context));
					
					additionalInfoLayout.addView(valorCampo);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
			
			
		}
	}
	
	/**
	 * Reads the "fullNewJsonConfig" preference; only when that JSON has a "categoriesNew" key does
	 * it scan "registrationField" and return the name of the first entry whose post equals field.
	 * Any exception, such as an unparsable config or a missing array or key, is swallowed and
	 * yields "".
	 */
	private String findFieldLabel(String field) {

		String result = "";
		String responseBackendConfig = prefs.getString(
				"fullNewJsonConfig", "");
		try {
			JSONObject jsonConfig = new JSONObject(responseBackendConfig);
			if (jsonConfig.has("categoriesNew")) {
				JSONArray  mValues = jsonConfig
						.getJSONArray("registrationField");
				
				JSONObject fields;
				for (int i = 0; i < mValues.length(); i++) {
					fields = mValues.getJSONObject(i);
					if(field.equals(fields.getString("post"))){
						result = fields.getString("name");
						break;
					}
				}
			}
		} catch (Exception e) {
			
		}

		return result;
	}

	@Override
	public void onClick(View view) {
		if(view==logoCompany){
			close();
		}else if(view==confirmButton){
			// The current password must be non-blank before the new ones are checked.
			if(actualPasswordInput.getText().toString().trim().isEmpty()){
				Toast.makeText(context, R.string.please_fill_password, Toast.LENGTH_SHORT).show();
				return;
			}
			newPasswordInput.getText().toString().trim();
			confirmPasswordInput.getText().toString().trim();
			// After trimming, the new and confirmation texts must be equal and non-empty: " secret
			// " and "secret" pass, while two blank fields, or "a" and "b", get the same
			// fill-password toast.
			if(newPasswordInput.getText().toString().trim().equals(confirmPasswordInput.getText().toString().trim()) && 
					!newPasswordInput.getText().toString().trim().equals("") && 
					!confirmPasswordInput.getText().toString().trim().equals("")){
				// The task receives the activity, not the field values, shows progress, and is
				// executed with the edit-user URL.
				ProfileUpdateTask profileUpdate = new ProfileUpdateTask(PerfilActivity.this);
				profileUpdate.enableProgress();
				profileUpdate.execute("https://www.backend.example/login/editUser");
			}else{
				Toast.makeText(context, R.string.please_fill_password, Toast.LENGTH_SHORT).show();
			}
		}else if(view==optOutButton){
			// Unregistering needs explicit confirmation: DeleteUserConfirmListener handles accept
			// and CancelDialogListener9 handles cancel.
			AlertDialog.Builder dialog = new AlertDialog.Builder(this);
			dialog.setTitle(R.string.menu_unregister);
			dialog.setMessage(R.string.menu_unregister_message);
			dialog.setPositiveButton(R.string.accept, new DeleteUserConfirmListener(this));

			dialog.setNegativeButton(R.string.cancel, new CancelDialogListener9(this));
	        dialog.show();
		}
	    
		
	}
	
	@Override
	public void onBackPressed() {
        // Back goes through close() without calling super, so the custom animation applies.
        close();
    }
	
	/**
	 * overridePendingTransition must come right after finish() for these animations to replace the
	 * default exit.
	 */
	private void close(){
		
        finish();
        overridePendingTransition(R.anim.activity_close_enter,R.anim.activity_open_exit);
	}
}
