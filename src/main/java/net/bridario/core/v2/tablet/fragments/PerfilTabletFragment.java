/*
 * Builds a tablet profile screen that shows account details, lets a user who did not sign in
 * through Facebook change the password, and offers account removal. onCreateView inflates the
 * layout, reads the API key and the Facebook flag from the default shared preferences, colours the
 * views from the ConfigUtils configuration and, for non-Facebook users only, builds the new and
 * confirm password fields in code. onActivityCreated then starts a LoginTask5 that is given this
 * fragment, and populateFields turns a JSON object of user data into label and value rows. Helper
 * classes built with this fragment (the login and update tasks, the dialog and checkbox listeners)
 * are handed the instance, and the public static accessors expose its otherwise private fields and
 * the hash.
 */
package net.bridario.core.v2.tablet.fragments;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.InputType;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.Iterator;

import net.bridario.core.v2.tablet.MainActivityTablet;
import net.bridario.packpr2752id4066.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.OptionEntry;
import unnamed.PasswordVisibilityListener2;
import unnamed.DeleteAccountListener;
import unnamed.CancelDialogListener6;
import unnamed.LoginTask5;
import unnamed.UpdateProfileTask;
import unnamed.NavigationState;
import unnamed.ConfigUtils;

/**
 * Handles its own clicks: onClick tells the logo, the confirm button and the opt-out button apart
 * by comparing view references.
 */
public class PerfilTabletFragment extends Fragment implements View.OnClickListener{

    private LinearLayout rootNode;
    private RelativeLayout headBar;
    private View logoView;
    private TextView titleScreen;

	private LinearLayout layoutInfo1;
    private LinearLayout layoutInfo3;
    private LinearLayout passwordLayout;

    /**
     * Inflated from the layout, so it exists in both branches of onCreateView, unlike the two
     * fields created in code.
     */
    private EditText currentPasswordEdit;
    /**
     * The new and confirm fields are assigned only in the non-Facebook branch of onCreateView, so
     * both getters return null before the view is created and for Facebook sessions.
     */
    public EditText getNewPasswordEdit() {
        return newPasswordEdit;
    }

    public EditText getConfirmPasswordEdit() {
        return confirmPasswordEdit;
    }

    private EditText newPasswordEdit;
    private EditText confirmPasswordEdit;

    public String getApiKey() {
    	return apiKey;
    }
    /**
     * Stays empty until onCreateView copies the X-API-KEY preference, and is also empty when that
     * preference is missing.
     */
    private String apiKey = "";
    /** Hash que devuelve editUser (201) y que se reenvia con la nueva contrasena. */
    private String hash = "";

    /** Accesos estaticos para las clases auxiliares. */
    public static String getApiKey(PerfilTabletFragment f) { return f.apiKey; }
    public static SharedPreferences getPreferences(PerfilTabletFragment f) { return f.preferences; }
    public static EditText getCurrentPasswordField(PerfilTabletFragment f) { return f.currentPasswordEdit; }
    public static EditText getNewPasswordField(PerfilTabletFragment f) { return f.newPasswordEdit; }
    public static EditText getConfirmPasswordField(PerfilTabletFragment f) { return f.confirmPasswordEdit; }
    public static TextView getNameView(PerfilTabletFragment f) { return f.nameText; }
    public static TextView getEmailView(PerfilTabletFragment f) { return f.emailText; }
    public static String getHash(PerfilTabletFragment f) { return f.hash; }
    /**
     * Returns the value it stores so a caller can assign and use the hash in one expression.
     */
    public static String setHash(PerfilTabletFragment f, String hash) { return f.hash = hash; }

	private SharedPreferences preferences;
	private TextView nameText;
	private TextView emailText;
	private TextView additionalInfoText;

    public SharedPreferences getPreferences() {
    	return preferences;
    }

	private String backgroundColor = "";
	private TextView changePasswordText;
	private Button confirmButton;
	
    public String getBackgroundColor() {
		return backgroundColor;
	}

	/**
	 * Returns the value just stored, like setHash.
	 */
	public String setBackgroundColor(String backgroundColor) {
		this.backgroundColor = backgroundColor;
        return backgroundColor;
	}

	private Button optOutButton;
	private ImageView imageBackIcon;
	private TextView iconText;
	private boolean loggedWithFacebook;
	/**
	 * Reassigned in onCreateView before imageBackIcon, iconText and the darkened colour read the
	 * configuration through it.
	 */
	private Context context = getActivity();
		
	private ImageView drawerIndicator;
	private LinearLayout additionalInfoLayout;

    public EditText getCurrentPasswordEdit() {
		return currentPasswordEdit;
	}

	public TextView getNameText() {
		return nameText;
	}

	public TextView getEmailText() {
		return emailText;
	}

	private ArrayList<OptionEntry> items = new ArrayList<OptionEntry>();
	private ArrayList<OptionEntry> extraItems = new ArrayList<OptionEntry>();
		
	@Override
	public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
		super.onCreate(paramBundle); 
		// Preferences are loaded first because the API key, the Facebook flag and getFieldLabel
		// all read from them.
		preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
		context = getActivity();
		
		// Obtenemos la vista y configuramos los elementos
		View localView = paramLayoutInflater.inflate(R.layout.perfil_tablet_m1, paramViewGroup, false);
		
		// Both values are read once per view creation; the Facebook flag decides below whether the
		// password section is built at all.
		apiKey = preferences.getString("X-API-KEY", "");
		loggedWithFacebook = preferences.getBoolean("user_logged_fb", false);
		
		rootNode = (LinearLayout)localView.findViewById(R.id.rootNode);
		headBar = (RelativeLayout)localView.findViewById(R.id.headBar);
		// Color.parseColor throws IllegalArgumentException when the configured colour string is
		// not a valid colour, and the same holds for every parseColor call on config values here.
		headBar.setBackgroundColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).primaryColor));
		
		logoView = localView.findViewById(R.id.logoEmpresa);
		logoView.setOnClickListener(this);
		
		titleScreen = (TextView)localView.findViewById(R.id.titleScreen);
		titleScreen.setTextColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).textColor));
		titleScreen.setText(getActivity().getResources().getString(R.string.my_info));
        titleScreen.setTypeface(ConfigUtils.getBoldFont(getActivity()));
		
		StateListDrawable gradTablet = ConfigUtils.createPressedFocusDrawable(
				ConfigUtils.createRoundedBorderDrawableDefault(getActivity(), ConfigUtils.getConfig(getActivity()).primaryColor, "#DEDEDE"), 
				ConfigUtils.createRoundedBorderDrawableDefault(getActivity(), ConfigUtils.getConfig(getActivity()).secondaryColor, "#DEDEDE"));
		
		layoutInfo1 = (LinearLayout)localView.findViewById(R.id.layoutInfo1);
		additionalInfoLayout = (LinearLayout)localView.findViewById(R.id.layoutInfoAdicional);
		layoutInfo3 = (LinearLayout)localView.findViewById(R.id.layoutInfo3);
		passwordLayout = (LinearLayout)localView.findViewById(R.id.layoutPassword);
		
		currentPasswordEdit = (EditText)localView.findViewById(R.id.editActualPassword);
		currentPasswordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);

        nameText = (TextView)localView.findViewById(R.id.textName);
        nameText.setTypeface(ConfigUtils.getMediumFont(getActivity()));
        nameText.setTextColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).textColor));

        emailText = (TextView)localView.findViewById(R.id.textEmail);
        emailText.setTypeface(ConfigUtils.getMediumFont(getActivity()));
        // Prefixing B3 turns a colour such as #333333 into #B3333333, an alpha of 0xB3 (179 of
        // 255, about 70 % opacity), so the email reads lighter than the name.
        emailText.setTextColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).textColor.replace("#", "#B3")));

        additionalInfoText = (TextView)localView.findViewById(R.id.textInfoAdicional);
        additionalInfoText.setTypeface(ConfigUtils.getMediumFont(getActivity()));

		changePasswordText = (TextView)localView.findViewById(R.id.textChangePassword);
		changePasswordText.setTypeface(ConfigUtils.getMediumFont(getActivity()));
				
		// Pairs a rounded drawable in the primary colour with one in the secondary colour, both
		// built with the same #DEDEDE argument, into one state drawable for the confirm button.
		StateListDrawable confirmGradTablet = ConfigUtils.createPressedFocusDrawable(
				ConfigUtils.createRoundedBorderDrawableDefault(getActivity(), ConfigUtils.getConfig(getActivity()).primaryColor, "#DEDEDE"), 
				ConfigUtils.createRoundedBorderDrawableDefault(getActivity(), ConfigUtils.getConfig(getActivity()).secondaryColor, "#DEDEDE"));
		confirmButton = (Button)localView.findViewById(R.id.btnConfirmar);
		confirmButton.setTextSize(17);
		confirmButton.setTypeface(ConfigUtils.getMediumFont(getActivity()));
		confirmButton.setTextColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).textColor));
		confirmButton.setBackgroundDrawable(confirmGradTablet);
		confirmButton.setOnClickListener(this);

		// Same pairing as the confirm button, but with the fully transparent #00000000 in place of
		// #DEDEDE.
		StateListDrawable optOutGradTablet = ConfigUtils.createPressedFocusDrawable(
				ConfigUtils.createRoundedBorderDrawableDefault(getActivity(), ConfigUtils.getConfig(getActivity()).primaryColor, "#00000000"), 
				ConfigUtils.createRoundedBorderDrawableDefault(getActivity(), ConfigUtils.getConfig(getActivity()).secondaryColor, "#00000000"));
		optOutButton = (Button)localView.findViewById(R.id.btnOptOut);
		optOutButton.setTextSize(17);
		optOutButton.setTypeface(ConfigUtils.getMediumFont(getActivity()));
		optOutButton.setTextColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).textColor));
		optOutButton.setBackgroundDrawable(optOutGradTablet);
		optOutButton.setOnClickListener(this);
		
		imageBackIcon = (ImageView)localView.findViewById(R.id.imageBackIcon);	
		imageBackIcon.setColorFilter(Color.parseColor(ConfigUtils.getConfig(context).primaryColor));
		
		iconText = (TextView)localView.findViewById(R.id.txtIconPerfil);
		iconText.setTypeface(ConfigUtils.getCategoriesFont(context));
		
		// Scaling the HSV value channel by 0.8 scales every RGB channel by 0.8 while hue and
		// saturation stay the same; for example a primary of #3366CC (value 0.8) becomes about
		// #2952A3 (value 0.64).
		float[] darkenHSV = new float[3];
		Color.colorToHSV(Color.parseColor(ConfigUtils.getConfig(context).primaryColor), darkenHSV);
		darkenHSV[2] *= 0.80f; //Reducir brillo
		int darkenColor = Color.HSVToColor(darkenHSV);
		layoutInfo1.setBackgroundColor(darkenColor);
		
		//Obtenemos el objeto drawer indicator que sirve para mostrar el drawer 		
		drawerIndicator = (ImageView)localView.findViewById(R.id.drawer_indicator);	
				
		//Obtenemos el objeto de layout del título del screen y lo escondemos
		titleScreen = (TextView)localView.findViewById(R.id.titleScreen);
		// The in-layout title stays hidden; onResume shows the same my_info text through
		// MainActivityTablet.setScreenTitle.
		titleScreen.setVisibility(View.GONE);
		
		// Si la activity está disponible escondemos el drawer indicator
		if(this.isAdded() && isAdded()) {
			// The cast throws ClassCastException if the host activity is not a MainActivityTablet.
			MainActivityTablet mainActivity = (MainActivityTablet)getActivity();
			if(mainActivity != null){
				drawerIndicator.setVisibility(View.GONE);
			}
		}		
		
		// Facebook users get no password section: layoutInfo3 is hidden and the new and confirm
		// fields are never created.
		if(loggedWithFacebook){
			layoutInfo3.setVisibility(View.GONE);
		} else {
		
			// Layaout de password
			LinearLayout boxLayout1 = new LinearLayout(getActivity());
			ViewGroup.LayoutParams paramsLay1 = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.WRAP_CONTENT);
			boxLayout1.setLayoutParams(paramsLay1);
			boxLayout1.setOrientation(LinearLayout.HORIZONTAL);
						
			// Linearlayout que contiene los Edittext
			LinearLayout boxLayout1g = new LinearLayout(getActivity());
			// The weight of 1.0 lets the fields column take the space that passwordLayout leaves
			// after the checkbox column.
			android.widget.LinearLayout.LayoutParams paramsLay1Linear = new android.widget.LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT,
					android.widget.LinearLayout.LayoutParams.WRAP_CONTENT, 1.0f);
			boxLayout1g.setOrientation(LinearLayout.VERTICAL);
			boxLayout1g.setLayoutParams(paramsLay1Linear);
						
			// LinearLayaout con el checkbox 
			LinearLayout boxLayout2 = new LinearLayout(getActivity());
			ViewGroup.LayoutParams paramsLay2 = new ViewGroup.LayoutParams(
					ViewGroup.LayoutParams.WRAP_CONTENT,
					ViewGroup.LayoutParams.MATCH_PARENT);
			boxLayout2.setLayoutParams(paramsLay2);
						
			// Checkbox que permite mostrar u ocular el password
			android.widget.LinearLayout.LayoutParams checkParams = new android.widget.LinearLayout.LayoutParams(
					android.widget.LinearLayout.LayoutParams.WRAP_CONTENT,
					android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
			checkParams.gravity = Gravity.CENTER_VERTICAL;
			
			// Declared final because it is passed to the click listener below.
			final CheckBox show_pass = new CheckBox(getActivity());
			show_pass.setButtonDrawable(getActivity().getResources().getDrawable(R.drawable.show_pass));
			show_pass.setPadding(10, 10, 10, 10);
			show_pass.setLayoutParams(checkParams);
			show_pass.setChecked(true);
			
			// The listener is given both this fragment and the checkbox, so it can reach the
			// password fields through the fragment's getters.
			show_pass.setOnClickListener(new PasswordVisibilityListener2(this, show_pass));
						
			boxLayout2.addView(show_pass);	
			
			// Editeettext para nueva contraseña
			newPasswordEdit = new EditText(getActivity());
			// The height is 50 dp converted to pixels and truncated to an int, so it keeps the
			// same physical size across screen densities.
			newPasswordEdit.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
					(int)ConfigUtils.dpToPx(getActivity(), 50)));
			newPasswordEdit.setTextSize(17);
			newPasswordEdit.setTextColor(getResources().getColor(R.color.almost_black));
			newPasswordEdit.setHintTextColor(Color.parseColor("#d2d2d2"));
			newPasswordEdit.setPadding(25, 0, 0, 0);
			newPasswordEdit.setBackgroundResource(R.drawable.bg_app_gray_register_corners);						
			newPasswordEdit.setHint(getActivity().getResources().getString(R.string.new_password));
			// Combining TYPE_CLASS_TEXT with TYPE_TEXT_VARIATION_PASSWORD makes the field mask
			// what is typed.
			newPasswordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
						
			boxLayout1g.addView(newPasswordEdit);
						
			View separator = new View(getActivity());
			separator.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 20));
			separator.setBackgroundColor(Color.parseColor("#FFFFFF"));
						
			boxLayout1g.addView(separator);
						
			// Editeettext para confirmar contraseña
			confirmPasswordEdit = new EditText(getActivity());
			confirmPasswordEdit.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 
					(int)ConfigUtils.dpToPx(getActivity(), 50)));
			confirmPasswordEdit.setTextSize(17);
			confirmPasswordEdit.setTextColor(getResources().getColor(R.color.almost_black));
			confirmPasswordEdit.setHintTextColor(Color.parseColor("#d2d2d2"));
			confirmPasswordEdit.setPadding(25, 0, 0, 0);
			confirmPasswordEdit.setBackgroundResource(R.drawable.bg_app_gray_register_corners);	
			confirmPasswordEdit.setTag("ConfirmarPass");
			confirmPasswordEdit.setHint(getActivity().getResources().getString(R.string.confirm_password));
			confirmPasswordEdit.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD | InputType.TYPE_CLASS_TEXT);
						
			boxLayout1g.addView(confirmPasswordEdit);
			
			// The fields column is added first and the checkbox column second, which puts the
			// show-password toggle after the two fields.
			passwordLayout.addView(boxLayout1g);
			passwordLayout.addView(boxLayout2);
			
			layoutInfo3.setVisibility(View.VISIBLE);			
		}
		
		return localView;
	}

	@Override
	public void onActivityCreated(Bundle paramBundle) {
		super.onActivityCreated(paramBundle);
		
		// Runs every time the activity is created, so the request repeats whenever the fragment is
		// re-created; stop() is called on the task before execute().
		LoginTask5 login = new LoginTask5(this);		
		login.stop();
		login.execute("https://www.backend.example/login/logindevice/format/json");
		
		// Keeps the soft keyboard hidden when the screen opens, even though the current password
		// field can take focus.
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);	
	}

	@Override
	public void onResume() {
	    super.onResume(); 
		// getArguments() must be non-null and hold id_fragment, otherwise this throws; the value
		// goes into the static NavigationState.currentFragmentTag, which is shared across the app.
		NavigationState.currentFragmentTag = getArguments().getString("id_fragment");
		((MainActivityTablet)getActivity()).setScreenTitle(getActivity().getResources().getString(R.string.my_info));
	}
	
	/**
	 * Appends views to additionalInfoLayout and never removes any, so each call adds another set
	 * of rows. Keys are visited in the JSONObject's own order, which org.json does not fix; the
	 * eight listed keys are skipped, and every other key with a non-empty value gets a value row,
	 * preceded by a label row when getFieldLabel finds one.
	 */
	public final void populateFields(JSONObject jsonResponse)
	{			
		Iterator<String> iterator = jsonResponse.keys();

		String key = "";
		while(iterator.hasNext()) {
			key = (String)iterator.next();
			
			if(key.equals("name") || key.equals("surname") || key.equals("idAdvertiser") || key.equals("cp") 
					|| key.equals("currentPoints") || key.equals("email") || key.equals("created_at") || key.equals("idUserDevice"))
				continue;
			
			try {
				// getString returns non-string values such as numbers as text; a JSONException is
				// only logged, so just that key is skipped and the loop goes on.
				String data = jsonResponse.getString(key);
				
				if(!data.isEmpty()){
					//Registro de los textview:
					LinearLayout.LayoutParams paramsLinear = new LinearLayout.LayoutParams(android.widget.LinearLayout.LayoutParams.MATCH_PARENT, 
							android.widget.LinearLayout.LayoutParams.WRAP_CONTENT);
						
					//TextView con la etiqueta del campo
					String name = getFieldLabel(key); 
					
					// With no matching label the value row is shown alone, so an unknown key still
					// appears but without a heading.
					if(!name.isEmpty()){
						TextView nameTextView = new TextView(getActivity());
						nameTextView.setLayoutParams(paramsLinear);
						nameTextView.setPadding(ConfigUtils.getGridSpacing(getActivity()), ConfigUtils.getGridSpacing(getActivity()), ConfigUtils.getGridSpacing(getActivity()), ConfigUtils.getGridSpacing(getActivity()));
						nameTextView.setText(name);
						nameTextView.setTextColor(Color.parseColor("#000000"));
						nameTextView.setTextSize(19);
						nameTextView.setTypeface(ConfigUtils.getMediumFont(getActivity()));

						additionalInfoLayout.addView(nameTextView);
					}
						
					TextView dataTextView = new TextView(getActivity());
					dataTextView.setLayoutParams(paramsLinear);
					dataTextView.setPadding(ConfigUtils.getGridSpacing(getActivity()), ConfigUtils.getGridSpacing(getActivity()), ConfigUtils.getGridSpacing(getActivity()), ConfigUtils.getGridSpacing(getActivity()));
					dataTextView.setText(data);
					dataTextView.setTextColor(Color.parseColor("#808080"));
					dataTextView.setTextSize(17);
					dataTextView.setTypeface(ConfigUtils.getMediumFont(getActivity()));

					additionalInfoLayout.addView(dataTextView);
				}							
					
			} catch (JSONException localJSONException) {
				localJSONException.printStackTrace();
			}
		}		
	}
	
	/**
	 * Parses the fullNewJsonConfig preference on every call and returns the name of the first
	 * registrationField entry whose post equals the key; for example, key "phone" with an entry
	 * {"post":"phone","name":"Phone"} gives "Phone". The search runs only when the config has a
	 * categoriesNew key, and a missing preference, invalid JSON or a missing array or member ends
	 * in the catch.
	 */
	private String getFieldLabel(String tag){
		String stringResult = "";
		String jsonConfig = preferences.getString("fullNewJsonConfig", "");
		
		try {
			JSONObject jsonObject = new JSONObject(jsonConfig);			
			
			if (jsonObject.has("categoriesNew")) {
				JSONArray jsonArr = jsonObject.getJSONArray("registrationField");
				JSONObject registrationField = null;
				
				for (int index = 0; index < jsonArr.length(); index++) {
					registrationField = jsonArr.getJSONObject(index);
					
				    // The first entry with a matching post wins; later duplicates are never read.
				    if(tag.equals(registrationField.getString("post")))
				    	return registrationField.getString("name");
		        }											
			}
		} catch (Exception exception) { }			

		// Reached when nothing matched or any exception was swallowed, giving the empty label that
		// populateFields treats as no label.
		return stringResult;
	}

	@Override
	public void onClick(View v) {
		// Clicks on the logo reach this method but fall through with no action.
		if(v != logoView){
			if(v == confirmButton){
				String new_password = "";
				String confirm_password = "";
		
				// Only the trimmed current password is checked for emptiness here; its value is
				// not compared with anything in this method.
				if(currentPasswordEdit.getText().toString().trim().isEmpty())
				{
					Toast.makeText(getActivity(), R.string.please_fill_password, Toast.LENGTH_SHORT).show();
				}
				else {
					new_password = newPasswordEdit.getText().toString().trim();
					confirm_password = confirmPasswordEdit.getText().toString().trim(); 				
				
					// Both trimmed fields must be equal and non-empty: "abc " and "abc" pass
					// because trimming drops the space, while "abc" and "" fail and show the same
					// toast as an empty current password.
					if(newPasswordEdit.getText().toString().trim().equals(confirmPasswordEdit.getText().toString().trim()) && 
							!newPasswordEdit.getText().toString().trim().equals("") && !confirmPasswordEdit.getText().toString().trim().equals(""))
					{					
						// The task receives only the fragment, not the password strings, so it
						// must read the values it sends from the fragment's fields.
						UpdateProfileTask localEdiUser = new UpdateProfileTask(this);		
						localEdiUser.enableProgress();	
						localEdiUser.execute("https://www.backend.example/login/editUser");
						
					} else {
						Toast.makeText(getActivity(), R.string.please_fill_password, Toast.LENGTH_SHORT).show();
					}				
				}	
			} else if(v == optOutButton){
				
				// Account removal happens only after the user confirms; both dialog listeners are
				// given this fragment.
				AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
			    builder.setTitle(R.string.menu_unregister);
			    builder.setMessage(R.string.menu_unregister_message);
			    
			    // Add the buttons
			    builder.setPositiveButton(R.string.accept, new DeleteAccountListener(this));
			    builder.setNegativeButton(R.string.cancel, new CancelDialogListener6(this));			   
			    
			    // Create the AlertDialog
			    AlertDialog dialog = builder.show();				
			}
		}
	}
}
