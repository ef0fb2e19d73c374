/*
 * Builds and submits a tablet registration form whose inputs are generated from a JSON config kept
 * in shared preferences. onCreateView parses that config into OptionEntry records, styles the
 * fixed views, reads prefill values from the fragment arguments and then calls buildFields, which
 * places one widget per record in the personal-info or data-access section. Pressing send runs
 * validateFields and validateOptions, which copy entered text into formValues keyed by each
 * field's post name, then checks the password pair and starts RegisterTask2. onActivityResult
 * handles request code 5 by filling in the birth date, and request code 1 with result code 1 by
 * saving the registration to preferences.
 */
package net.bridario.core.v2.tablet.fragments;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.InputType;
import android.util.Patterns;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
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
import java.util.Calendar;
import java.util.HashMap;

import net.bridario.core.v1.commons.ui.WebActivity;
import net.bridario.core.v2.tablet.DateDialogTabletActivity;
import net.bridario.core.v2.tablet.MainActivityTablet;
import net.bridario.packpr2752id4066.R;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.SdkPrefs;
import unnamed.ApplyPrefsHelper;
import unnamed.AppUtils;
import unnamed.OptionEntry;
import unnamed.CheckBoxGroupListener;
import unnamed.PasswordVisibilityListener3;
import unnamed.CancelDialogListener7;
import unnamed.RegisterTask2;
import unnamed.ConfigUtils;

/**
 * Serves as the click listener for the send button, the legal-notice text and the generated
 * birth-date button, and onClick tells them apart by comparing references.
 */
public class RegisterNormalTabletFragment extends Fragment implements View.OnClickListener {

    /**
     * At construction time the fragment has no activity yet, so getActivity() yields null here;
     * onCreateView assigns the real activity before any click can read this field.
     */
    private Context context = getActivity();
    /**
     * These prefill values come from the arguments and are normalised to empty strings in
     * onCreateView, so later equals calls on them never see null.
     */
    private String registeredUser = "";
    private String registeredSurname = "";
    private String registeredEmail = "";
    private String password = "";
    private String sex = "";
    private TextView titleText;
    private RelativeLayout headBar;
    private TextView newAccountText;
    private TextView infoText;
    private TextView infoLabel;
    private TextView warningText;
    private ViewGroup rootLayout;
    private Button sendButton;
    private Button birthDateButton;
    private TextView infoMessage;
    private EditText passwordField;
    private EditText confirmPasswordField;
    private LinearLayout dataAccessLayout;
    private LinearLayout personalInfoLayout;
    private ImageView drawerIndicator;
    private String deviceId;
    /**
     * Fixed platform string that the registration task reads back through getPlatform.
     */
    private String platform = "Android";
    private String udid;
    /**
     * When true, the name, surname, email and sex inputs are locked to the argument values and the
     * password pair is never shown; onActivityResult also stores the argument values instead of
     * the typed ones.
     */
    private boolean facebookLogin = false;
    /**
     * OptionEntry fields are reused with other meanings here: key holds the display name, label
     * holds the input type, value holds the form post key, and enabled holds the required flag.
     */
    private ArrayList<OptionEntry> fields = new ArrayList<OptionEntry>();
    /**
     * Collects each OptionEntry whose value was accepted, with its icon field set to the entered
     * text; it is appended to on every send press.
     */
    private ArrayList<OptionEntry> filledFields = new ArrayList<OptionEntry>();
    private String origin = "";
    public ProgressDialog progressDialog;
    /**
     * Form data keyed by post name, plus "password"; because HashMap.put replaces existing keys,
     * pressing send again overwrites the previous values rather than adding to them.
     */
    private HashMap<String, String> formValues = new HashMap<String, String>();
    private SharedPreferences preferences;
    private LinearLayout layoutFields;
    private static String cachedValue = null;
    /**
     * Loaded from the "id" preference and written back under "idRegistro" after a successful
     * registration.
     */
    public String registrationId = "";
    String appCode = "";
    /**
     * HTTP status codes (200, 201, 500, 400, 401) handed to the registration task through the
     * static getters below.
     */
    private int codeOk = 200;
    private int codeCreated = 201;
    private int codeServerError = 500;
    private int codeBadRequest = 400;
    private int codeUnauthorized = 401;
    private String idDevice;
    /**
     * Each flag is recomputed on every send press, and the task starts only when all three are
     * true.
     */
    private boolean passwordValid = true;
    private boolean fieldsValid = true;
    private boolean optionsValid = true;
    /**
     * Starts at 0 and changes only through setRequestState.
     */
    private int requestState = 0;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        View xmlContent = inflater.inflate(R.layout.register_tablet_m1, container, false);
        // This preferences instance supplies the stored config and the "id" value, and it is also
        // the instance where onActivityResult writes the registration result.
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        context = getActivity();

        // getArguments() returns null when the fragment was created without a Bundle; the
        // resulting NullPointerException is caught and origin falls back to an empty string.
        try {
            origin = getArguments().getString("Vengo");
        } catch (Exception e) {
            origin = "";
        }

        appCode = ConfigUtils.getConfig(getActivity()).appCode;
        registrationId = preferences.getString("id", "");
        // Missing config gives an empty string, which makes the JSONObject constructor throw; the
        // empty catch then leaves fields empty and the form is built with no generated inputs.
        String fullJsonConfig = preferences.getString("fullNewJsonConfig", "");
        try {
            JSONObject jaux = new JSONObject(fullJsonConfig);
            // The field list is read only when "categoriesNew" is present, even though the array
            // actually read is "registrationField".
            if (jaux.has("categoriesNew")) {
                // Example: {"name":"First name","type":"text","post":"name","required":true}
                // becomes key "First name", label "text", value "name", enabled true. If an entry
                // lacks a key, a JSONException ends the loop, so earlier entries are kept and
                // later ones are dropped.
                JSONArray registrationFields = jaux.getJSONArray("registrationField");
                for (int i = 0; i < registrationFields.length(); i++) {
                    JSONObject aux = registrationFields.getJSONObject(i);
                    OptionEntry part = new OptionEntry();
                    String name = aux.getString("name");
                    String type = aux.getString("type");
                    String post = aux.getString("post");
                    boolean required = aux.getBoolean("required");
                    part.key = name;
                    part.label = type;
                    part.value = post;
                    part.enabled = required;
                    fields.add(part);
                }
            }
        } catch (Exception e) {
        }

        headBar = (RelativeLayout) xmlContent.findViewById(R.id.headBar);
        // Color.parseColor throws IllegalArgumentException for strings it cannot parse, so
        // mainColor, and textColor below, must be colour strings such as "#RRGGBB".
        headBar.setBackgroundColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).mainColor));

        newAccountText = (TextView) xmlContent.findViewById(R.id.textNuevaCuenta);
        newAccountText.setTypeface(ConfigUtils.getBoldFont(getActivity()));

        infoText = (TextView) xmlContent.findViewById(R.id.textInfo);
        infoText.setTypeface(ConfigUtils.getMediumFont(getActivity()));

        GradientDrawable def = ConfigUtils.createRoundedBorderDrawableDefault(getActivity(), ConfigUtils.getConfig(getActivity()).mainColor, ConfigUtils.getConfig(getActivity()).textColor);
        GradientDrawable press = ConfigUtils.createRoundedBorderDrawableDefault(getActivity(), ConfigUtils.getConfig(getActivity()).pressedColor, ConfigUtils.getConfig(getActivity()).textColor);
        StateListDrawable back = ConfigUtils.createPressedFocusDrawable(ConfigUtils.createRoundedBorderDrawable(getActivity(), "#EEEEEE", "#808080", 2), ConfigUtils.createRoundedBorderDrawable(getActivity(), "#EEEEEE", "#808080", 2));
        StateListDrawable stateLisDrawable = ConfigUtils.createPressedFocusDrawable(def, press);
        // This pressed/focus selector uses mainColor normally and pressedColor when pressed, and
        // it becomes the send button's background.
        StateListDrawable state = ConfigUtils.createPressedFocusDrawable(def, press);
        StateListDrawable e = ConfigUtils.createPressedFocusDrawable(def, press);

        rootLayout = (ViewGroup) xmlContent.findViewById(R.id.rootNode);

        layoutFields = (LinearLayout) xmlContent.findViewById(R.id.layoutFields);

        sendButton = (Button) xmlContent.findViewById(R.id.btnEnviar);
        sendButton.setOnClickListener(this);
        sendButton.setTextColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).textColor));
        sendButton.setBackgroundDrawable(state);

        // Tapping this text opens the legal page in WebActivity, handled in onClick.
        warningText = (TextView) xmlContent.findViewById(R.id.txtAviso);
        warningText.setOnClickListener(this);
        warningText.setTextColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).mainColor));

        // infoText, infoLabel and infoMessage all point to the same TextView, so the text set here
        // is replaced later by the loginEnabled check near the end of onCreateView.
        infoLabel = (TextView) xmlContent.findViewById(R.id.textInfo);
        infoLabel.setText(R.string.infoRegistro);

        infoMessage = (TextView) xmlContent.findViewById(R.id.textInfo);

        TextView icono = ((TextView) xmlContent.findViewById(R.id.txtRegistroIcono));
        icono.setTypeface(ConfigUtils.getCategoriesFont(getActivity()));
        icono.setTextColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).mainColor));

        dataAccessLayout = (LinearLayout) xmlContent.findViewById(R.id.layDataAccess);

        personalInfoLayout = (LinearLayout) xmlContent.findViewById(R.id.layPersonalInformation);

        drawerIndicator = (ImageView) xmlContent.findViewById(R.id.drawer_indicator);

        titleText = (TextView) xmlContent.findViewById(R.id.titleScreen);
        titleText.setTextColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).textColor));
        titleText.setTypeface(ConfigUtils.getBoldFont(getActivity()));

        // The cast assumes the host is MainActivityTablet; while attached, the drawer indicator is
        // always hidden on this screen.
        if (isAdded()) {
            if (isAdded()) {
                final MainActivityTablet mainActivity = (MainActivityTablet) getActivity();
                if (mainActivity != null) {
                    drawerIndicator.setVisibility(View.GONE);
                }
            }
        }

        // Bundle.getString returns null for missing keys, so a Bundle that exists but lacks keys
        // gets through here and is handled by the null checks below. A missing Bundle throws, and
        // the catch resets every value.
        try {
            registeredUser = getArguments().getString("usuarioRegistro");
            registeredSurname = getArguments().getString("apellidoRegistro");
            registeredEmail = getArguments().getString("emailRegistro");
            password = getArguments().getString("password");
            sex = getArguments().getString("Sexo");
            facebookLogin = getArguments().getBoolean("Facebook", false);
        } catch (Exception e1) {
            registeredUser = "";
            registeredSurname = "";
            registeredEmail = "";
            password = "";
            sex = "";
            facebookLogin = false;
        }

        // Turning nulls into "" matters because buildFields and the sex checks call equals on
        // these strings and would throw NullPointerException on null.
        if (registeredUser == null) {
            registeredUser = "";
        }
        if (registeredSurname == null) {
            registeredSurname = "";
        }
        if (registeredEmail == null) {
            registeredEmail = "";
        }
        if (password == null) {
            password = "";
        }
        if (sex == null) {
            sex = "";
        }

        // Keeps the soft keyboard hidden when the screen opens, so no generated input grabs the
        // keyboard right away.
        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // This call must come after the argument values are normalised, because it uses them to
        // prefill and lock inputs.
        buildFields(registeredUser, registeredSurname, registeredEmail, facebookLogin, sex);

        // Sets the final text of the shared info view, which decides between the normal and the
        // no-login registration message.
        if (ConfigUtils.getConfig(getActivity()).loginEnabled) {
            infoMessage.setText(getActivity().getResources().getString(R.string.infoRegistro));
        } else {
            infoMessage.setText(getActivity().getResources().getString(R.string.infoRegistroNoLogin));
        }

        return xmlContent;
    }

    /**
     * Turns each OptionEntry into a widget. Text, number and phone inputs and the date button go
     * to personalInfoLayout; email inputs and the password pair go to dataAccessLayout; the sex
     * row goes to personalInfoLayout. A white spacer is added to layoutFields for every entry,
     * including entries whose type matches no case.
     */
    private void buildFields(String registeredUser, String registeredSurname, String registeredEmail,
                             boolean facebookLogin, String sex) {

        for (int i = 0; i < fields.size(); i++) {
            final OptionEntry part = fields.get(i);
            // A new EditText is created on each pass but is added to a layout only for text,
            // email, number and phone types; the date, password and sex cases build their own
            // views.
            final EditText editField = new EditText(getActivity());
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                    (int) ConfigUtils.dpToPx(getActivity(), 50f));
            // These margins are raw pixels and are not converted from dp, unlike the 50 dp height.
            lp.setMargins(0, 15, 0, 0);
            editField.setLayoutParams(lp);
            editField.setTextSize(14);
            editField.setTextColor(getActivity().getResources().getColor(R.color.almost_black));
            editField.setHintTextColor(Color.parseColor("#d2d2d2"));
            editField.setPadding(25, 0, 0, 0);
            editField.setBackgroundResource(R.drawable.bg_app_gray_register_corners);
            // The OptionEntry tag lets the validators recover each input's post key and required
            // flag from the view itself.
            editField.setTag(part);
            // The hint shows the config's display name, which is the key field.
            editField.setHint(part.key);

            switch (part.label) {
                case "text":
                    editField.setInputType(InputType.TYPE_CLASS_TEXT);
                    // The prefill depends on the post key, not the display name: "name" gets
                    // registeredUser, "surname" gets registeredSurname, and any other text field
                    // starts empty.
                    if (part.value.equals("name")) {
                        editField.setText(registeredUser);
                    } else if (part.value.equals("surname")) {
                        editField.setText(registeredSurname);
                    }
                    // The empty branch leaves the input editable. It is disabled only when
                    // facebookLogin is true and the post key is "name" or "surname".
                    if (!(facebookLogin) || !(part.value.equals("name") || part.value.equals("surname"))) {

                    } else {
                        editField.setEnabled(false);
                    }
                    personalInfoLayout.addView(editField);
                    break;

                case "email":
                    editField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                    // Every email-type input is prefilled with registeredEmail, but it is locked
                    // only under facebookLogin when its post key is "email".
                    editField.setText(registeredEmail);
                    if ((facebookLogin) && (part.value.equals("email"))) {
                        editField.setEnabled(false);
                    }
                    dataAccessLayout.addView(editField);
                    break;

                case "date":
                    final GradientDrawable def2 = ConfigUtils.createRoundedBorderDrawableDefault(getActivity(), ConfigUtils.getConfig(getActivity()).mainColor, ConfigUtils.getConfig(getActivity()).textColor);
                    final GradientDrawable press2 = ConfigUtils.createRoundedBorderDrawableDefault(getActivity(), ConfigUtils.getConfig(getActivity()).pressedColor, ConfigUtils.getConfig(getActivity()).textColor);

                    StateListDrawable dr = ConfigUtils.createPressedFocusDrawable(def2, press2);

                    // Only one birthDateButton reference is kept, so if the config lists several
                    // date entries, only the last button is matched in onClick and updated by
                    // onActivityResult.
                    birthDateButton = new Button(getActivity());
                    birthDateButton.setLayoutParams(new ViewGroup.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT));
                    // This upper-cased display name is the button's starting text; validateOptions
                    // treats the date as unset only when the text equals the fecha_de_nacimiento
                    // string resource.
                    birthDateButton.setText(part.key.toUpperCase());
                    birthDateButton.setTextSize(15);
                    birthDateButton.setShadowLayer(1, 0, 1, Color.BLACK);
                    birthDateButton.setTextColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).textColor));
                    birthDateButton.setTag(part);
                    birthDateButton.setPadding(20, 25, 20, 25);
                    birthDateButton.setBackgroundDrawable(dr);
                    birthDateButton.setGravity(Gravity.CENTER);
                    birthDateButton.setOnClickListener(this);
                    personalInfoLayout.addView(birthDateButton);
                    break;

                case "number":
                    // Number fields use the phone keypad input type, the same as the "phone" case.
                    editField.setInputType(InputType.TYPE_CLASS_PHONE);
                    personalInfoLayout.addView(editField);
                    break;

                // Builds a horizontal row: the left column (weight 1) stacks the password and the
                // confirmation inputs, and the right column holds a visibility toggle.
                case "password":
                    LinearLayout layout = new LinearLayout(getActivity());
                    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams.setMargins(0, 15, 0, 0);
                    layout.setLayoutParams(layoutParams);
                    layout.setOrientation(LinearLayout.HORIZONTAL);

                    LinearLayout firstNode = new LinearLayout(getActivity());
                    LinearLayout.LayoutParams layoutParams1 = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.MATCH_PARENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT, 1);
                    firstNode.setOrientation(LinearLayout.VERTICAL);
                    firstNode.setLayoutParams(layoutParams1);

                    LinearLayout secondNode = new LinearLayout(getActivity());
                    secondNode.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
                    LinearLayout.LayoutParams layoutParams2 = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    layoutParams2.gravity = Gravity.CENTER_VERTICAL;
                    CheckBox ver = new CheckBox(getActivity());
                    ver.setButtonDrawable(getActivity().getResources().getDrawable(R.drawable.show_pass));
                    ver.setPadding(10, 10, 10, 10);
                    ver.setLayoutParams(layoutParams2);
                    // The toggle starts checked; PasswordVisibilityListener3 receives this
                    // fragment and the checkbox to react to taps.
                    ver.setChecked(true);
                    ver.setOnClickListener(new PasswordVisibilityListener3(this, ver));
                    secondNode.addView(ver);
                    // passwordField is assigned even when the row is not shown for facebookLogin,
                    // so onClick still finds it non-null and reads its text, which is empty.
                    passwordField = new EditText(getActivity());
                    passwordField.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, (int) ConfigUtils.dpToPx(getActivity(), 50f)));
                    passwordField.setTextSize(14);
                    passwordField.setTextColor(getActivity().getResources().getColor(R.color.almost_black));
                    passwordField.setHintTextColor(Color.parseColor("#d2d2d2"));
                    passwordField.setPadding(25, 0, 0, 0);
                    passwordField.setBackgroundResource(R.drawable.bg_app_gray_register_corners);
                    passwordField.setTag(part);
                    passwordField.setHint(part.key);
                    passwordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    firstNode.addView(passwordField);

                    View sep = new View(getActivity());
                    sep.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.MATCH_PARENT,
                            20));
                    sep.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    firstNode.addView(sep);

                    confirmPasswordField = new EditText(getActivity());
                    confirmPasswordField.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT, (int) ConfigUtils.dpToPx(getActivity(), 50f)));
                    confirmPasswordField.setTextSize(14);
                    confirmPasswordField.setTextColor(getActivity().getResources().getColor(R.color.almost_black));
                    confirmPasswordField.setHintTextColor(Color.parseColor("#d2d2d2"));
                    confirmPasswordField.setPadding(25, 0, 0, 0);
                    confirmPasswordField.setBackgroundResource(R.drawable.bg_app_gray_register_corners);
                    // This input is tagged with a String rather than an OptionEntry. It sits
                    // inside the nested row, so the validators, which only scan direct children of
                    // each section, never reach it.
                    confirmPasswordField.setTag("ConfirmarPass");
                    confirmPasswordField.setHint(getActivity().getResources().getString(R.string.confirm_password));
                    confirmPasswordField.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
                    firstNode.addView(confirmPasswordField);

                    layout.addView(firstNode);
                    layout.addView(secondNode);

                    // Under facebookLogin the row is never attached, so no password is asked for.
                    if (!facebookLogin) {
                        dataAccessLayout.addView(layout);
                    }

                    break;

                // Builds a row made of a label, then a male and a female checkbox with spacers
                // between them. CheckBoxGroupListener receives the row and the entry, so it can
                // act on the checkboxes as a group.
                case "sex":
                    final LinearLayout sexLayout = new LinearLayout(getActivity());
                    LinearLayout.LayoutParams sexLayoutParams = new LinearLayout.LayoutParams(
                            LinearLayout.LayoutParams.WRAP_CONTENT,
                            LinearLayout.LayoutParams.WRAP_CONTENT);
                    sexLayoutParams.gravity = Gravity.LEFT;
                    sexLayout.setOrientation(LinearLayout.HORIZONTAL);
                    sexLayout.setPadding(10, 10, 10, 10);
                    sexLayout.setLayoutParams(sexLayoutParams);

                    personalInfoLayout.addView(sexLayout);

                    final TextView categoriesList = new TextView(getActivity());
                    categoriesList.setTextSize(14);
                    categoriesList.setText(part.key + ": ");
                    categoriesList.setTextColor(Color.parseColor("#1a1a1a"));
                    categoriesList.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    categoriesList.setGravity(Gravity.LEFT);
                    sexLayout.addView(categoriesList);

                    View separator = new View(getActivity());
                    separator.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
                    separator.setBackgroundColor(Color.parseColor("#FFFFFF"));
                    sexLayout.addView(separator);

                    // k == 0 builds the male option and k == 1 builds the female option.
                    for (int k = 0; k < 2; k++) {
                        final CheckBox radioButton = new CheckBox(getActivity());
                        Drawable radioButtonImage = getActivity().getResources().getDrawable(R.drawable.selector_option);
                        radioButton.setButtonDrawable(radioButtonImage);
                        radioButton.setPadding(25, 0, 0, 0);
                        if (k == 0) {
                            radioButton.setText(getActivity().getResources().getString(R.string.hombre));
                            // An empty sex defaults to male. With sex "" the first box is checked
                            // and formValues gets "Hombre" under the entry's post key. With
                            // "female" the second box is checked with "Mujer". Any other value
                            // leaves both unchecked and adds nothing.
                            if ((sex.equals("male")) || (sex.equals(""))) {
                                radioButton.setChecked(true);
                                formValues.put(part.value, "Hombre");
                            }
                        } else {
                            radioButton.setText(getActivity().getResources().getString(R.string.mujer));
                            if (sex.equals("female")) {
                                radioButton.setChecked(true);
                                formValues.put(part.value, "Mujer");
                            }
                        }
                        // Both boxes are locked only when the argument named a sex explicitly; the
                        // empty default stays editable.
                        if ((sex.equals("female")) || (sex.equals("male"))) {
                            radioButton.setEnabled(false);
                        }
                        radioButton.setTag(part);
                        radioButton.setTextColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).mainColor));
                        radioButton.setOnClickListener(new CheckBoxGroupListener(this, sexLayout, part));
                        radioButton.setTextSize(14);
                        // The two checkboxes get view ids 1 and 2 in build order.
                        radioButton.setId(k + 1);
                        sexLayout.addView(radioButton);

                        View separators = new View(getActivity());
                        separators.setLayoutParams(new ViewGroup.LayoutParams(20, 20));
                        separators.setBackgroundColor(Color.parseColor("#FFFFFF"));
                        sexLayout.addView(separators);
                    }
                    break;

                case "phone":
                    editField.setInputType(InputType.TYPE_CLASS_PHONE);
                    personalInfoLayout.addView(editField);
                    break;
            }
            // The spacer goes to layoutFields, not to the section that received the widget.
            View separador = new View(getActivity());
            separador.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    20));
            separador.setBackgroundColor(Color.parseColor("#FFFFFF"));
            layoutFields.addView(separador);
        }

    }

    @Override
    public void onDestroyView() {
        // After the view is torn down, this also tries to remove the fragment found under its own
        // tag; any failure, such as a missing activity, is swallowed.
        super.onDestroyView();

        try {
            Fragment f = getFragmentManager().findFragmentByTag(getTag());
            FragmentManager fm = getActivity().getSupportFragmentManager();
            FragmentTransaction ft = fm.beginTransaction();
            ft.remove(f);
            ft.commit();
        } catch (Exception e) {
        }
    }

    @Override
    public void onClick(View view) {
        // Both validators run before the password check, so their side effects (formValues,
        // filledFields, red hints and toasts) happen even when the password check later fails.
        if (view == sendButton) {
            String pass;
            String confirmPass;
            fieldsValid = validateFields();
            optionsValid = validateOptions();
            // A missing field reads as an empty string, so the comparison below never touches a
            // null view.
            pass = passwordField != null ? passwordField.getText().toString() : "";
            confirmPass = confirmPasswordField != null ? confirmPasswordField.getText().toString() : "";
            boolean passTrue = false;
            // The password check is skipped under facebookLogin or when the config had no password
            // entry.
            if (facebookLogin || passwordField == null) {
                passTrue = true;
            } else {
                // Both inputs must be non-empty and equal: "abc"/"abc" passes, while "abc"/"abd"
                // and ""/"" fail.
                if ((pass.equals(confirmPass)) && (!pass.equals("")) && (!confirmPass.equals(""))) {
                    passTrue = true;
                }
            }
            if (passTrue) {
                passwordValid = true;
                if (passwordField != null) {
                    passwordField.setTextColor(Color.BLACK);
                    confirmPasswordField.setTextColor(Color.BLACK);
                    // The raw text is stored under the fixed key "password", separate from any
                    // config post key, and it is not trimmed.
                    formValues.put("password", passwordField.getText().toString());
                }
            } else {
                // To reach this branch, facebookLogin must be false and passwordField non-null,
                // and confirmPasswordField is created alongside it, so both inputs can be
                // recoloured safely.
                passwordValid = false;
                passwordField.setTextColor(getResources().getColor(R.color.redHint));
                confirmPasswordField.setTextColor(getResources().getColor(R.color.redHint));
                passwordField.setHintTextColor(getResources().getColor(R.color.redHint));
                confirmPasswordField.setHintTextColor(getResources().getColor(R.color.redHint));
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.no_password_match), Toast.LENGTH_SHORT).show();
            }
            if ((fieldsValid) && (passwordValid) && (optionsValid)) {
                // The device identifiers are read fresh on each send, just before the task starts,
                // and are later saved as "xid" and "udid".
                deviceId = SdkPrefs.getXid(getActivity());
                udid = AppUtils.getDeviceId(getActivity());
                // Como en RegisterSinglePush y LoginTabletFragment: el xid solo se exige con Xtify configurado
                if (!preferences.getString("xtify", "").equals("") && ((preferences.getString("xid", "").equals(""))
                        || (preferences.getString("xid", "") == null))) {
                    // Registration does not start in this case; the user sees the missing-id error
                    // instead.
                    Toast.makeText(getActivity(), R.string.error_no_xid, Toast.LENGTH_LONG).show();
                } else {
                    // The task gets this fragment and reads the form data through the static
                    // accessors below.
                    RegisterTask2 task = new RegisterTask2(this);
                    task.enableProgress();
                    task.execute("http://www.appbackend.example/login/regdevice");
                }

            } else {
                // This single toast covers any failed validator, on top of the more specific
                // toasts they may already have shown.
                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.parametros2), Toast.LENGTH_SHORT).show();
            }

        } else if (view == birthDateButton) {
            // Request code 5 links this launch to the date branch in onActivityResult.
            Intent i = new Intent(getActivity(), DateDialogTabletActivity.class);
            this.startActivityForResult(i, 5);
        } else if (view == warningText) {
            Intent intent = new Intent();
            intent.setClass(getActivity(), WebActivity.class);
            intent.putExtra(
                    "com.bridario.puublix2.extra.web_activity_titulo", getString(R.string.avisoLegal));
            // The page address comes from replacing a fixed host fragment in the template with the
            // configured subdomain followed by a fixed suffix; it uses the context field set in
            // onCreateView.
            intent.putExtra(
                    "com.bridario.puublix2.extra.web_activity_url", "http://www.appmaker.example/policy/privacy".replace("www.appmaker", ConfigUtils.getConfig(context).subdomain + ".appsite"));
            startActivity(intent);
        }

    }

    @Override
    public void onActivityResult(
            int requestCode, int resultCode, Intent data) {
        switch (requestCode) {
            // The returned Calendar is formatted into the button's text, which validateOptions
            // later reads back as the date value.
            case 5:
                if (resultCode == android.app.Activity.RESULT_OK) {
                    // A RESULT_OK result is assumed to carry this extra; without it the cast gives
                    // null and the following line throws.
                    Calendar salida = (Calendar) data.getSerializableExtra("com.bridario.puublix.extra2.calendar_date");
                    birthDateButton.setText(AppUtils.formatDate(salida.getTimeInMillis()));
                }
                break;
            case 1:
                // Only result code 1 counts as success for request code 1; any other result leaves
                // preferences untouched.
                if (resultCode == 1) {
                    SharedPreferences.Editor prefsEditor = preferences.edit();
                    // The formValues lookups can return null when a config did not include that
                    // post key, and null is stored as such.
                    prefsEditor.putString("password", formValues.get("password"));
                    prefsEditor.putString("id_device", idDevice);
                    prefsEditor.putBoolean("is_user_registered", true);
                    prefsEditor.putString("usuarioRegistro", formValues.get("name"));
                    prefsEditor.putString("apellidoRegistro", formValues.get("surname"));
                    prefsEditor.putString("emailRegistro", formValues.get("email"));
                    // In an editor, later puts for the same key win, so under facebookLogin these
                    // argument values replace the typed ones written just above.
                    if (facebookLogin) {
                        prefsEditor.putBoolean("is_user_logged", true);
                        prefsEditor.putBoolean("user_logged_fb", true);
                        prefsEditor.putString("password", password);
                        prefsEditor.putString("usuarioRegistro", registeredUser);
                        prefsEditor.putString("apellidoRegistro", registeredSurname);
                        prefsEditor.putString("emailRegistro", registeredEmail);
                    }
                    // Stores the identifiers captured when send was pressed and the id loaded at
                    // creation, so everything is saved together.
                    prefsEditor.putString("xid", deviceId);
                    prefsEditor.putString("idRegistro", registrationId);
                    prefsEditor.putString("udid", udid);
                    ApplyPrefsHelper.apply(prefsEditor);
                    // After facebookLogin the host activity is notified directly; otherwise the
                    // user sees the confirmation dialog.
                    if (facebookLogin) {
                        ((MainActivityTablet) getActivity()).onUserRegistered();
                    } else {
                        showRegisteredDialog();
                    }
                }
        }
    }

    /**
     * Matches against the platform's built-in email pattern; a value that does not match is
     * rejected even when the field is optional.
     */
    private static boolean isValidEmail(String email) {
        return Patterns.EMAIL_ADDRESS.matcher(email).matches();
    }

    /**
     * Scans the direct children of both sections, but only EditText children are processed. Other
     * children, such as the password row, the date button and the sex row, fail the cast and are
     * skipped by the empty catch. It returns false if any required field is blank or any email is
     * malformed.
     */
    private boolean validateFields() {
        boolean valid = true;
        for (int i = 0; i < dataAccessLayout.getChildCount(); i++) {
            try {
                final EditText field = (EditText) dataAccessLayout.getChildAt(i);
                final OptionEntry part = (OptionEntry) field.getTag();
                String t = field.getText().toString().trim();
                // For a required field, blank input only turns the hint red; non-blank text is
                // accepted, with email types also checked against the pattern.
                if (part.enabled) {
                    if (t.equals("")) {
                        valid = false;
                        field.setHintTextColor(getResources().getColor(R.color.redHint));
                    } else {
                        // The pattern test uses the trimmed text, but the stored value is the
                        // untrimmed text.
                        if (part.label.equals("email")) {
                            if (isValidEmail(t)) {
                                part.icon = field.getText().toString();
                                filledFields.add(part);
                                formValues.put(part.value, field.getText().toString());
                            } else {
                                valid = false;
                                field.setTextColor(getResources().getColor(R.color.redHint));
                                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.intro_set_correct_email), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            part.icon = field.getText().toString();
                            filledFields.add(part);
                            formValues.put(part.value, field.getText().toString());
                        }
                    }
                } else {
                    // An optional non-email field is stored even when it is blank. An optional
                    // email field must still match, so leaving it blank makes the form invalid.
                    if (!part.label.equals("email")) {
                        part.icon = field.getText().toString();
                        filledFields.add(part);
                        formValues.put(part.value, field.getText().toString());
                    } else {
                        if (isValidEmail(t)) {
                            part.icon = field.getText().toString();
                            filledFields.add(part);
                            formValues.put(part.value, field.getText().toString());
                        } else {
                            valid = false;
                            field.setTextColor(getResources().getColor(R.color.redHint));
                            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.intro_set_correct_email), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } catch (Exception e) {
            }

        }

        // This second loop repeats the same rules for personalInfoLayout, where text, number and
        // phone inputs live.
        for (int i = 0; i < personalInfoLayout.getChildCount(); i++) {
            try {
                final EditText field = (EditText) personalInfoLayout.getChildAt(i);
                final OptionEntry part = (OptionEntry) field.getTag();
                String t = field.getText().toString().trim();
                if (part.enabled) {
                    if (t.equals("")) {
                        valid = false;
                        field.setHintTextColor(getResources().getColor(R.color.redHint));
                    } else {
                        if (part.label.equals("email")) {
                            if (isValidEmail(t)) {
                                part.icon = field.getText().toString();
                                filledFields.add(part);
                                formValues.put(part.value, field.getText().toString());
                            } else {
                                valid = false;
                                field.setTextColor(getResources().getColor(R.color.redHint));
                                Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.intro_set_correct_email), Toast.LENGTH_SHORT).show();
                            }
                        } else {
                            part.icon = field.getText().toString();
                            filledFields.add(part);
                            formValues.put(part.value, field.getText().toString());
                        }
                    }
                } else {
                    if (!part.label.equals("email")) {
                        part.icon = field.getText().toString();
                        filledFields.add(part);
                        formValues.put(part.value, field.getText().toString());
                    } else {
                        if (isValidEmail(t)) {
                            part.icon = field.getText().toString();
                            filledFields.add(part);
                            formValues.put(part.value, field.getText().toString());
                        } else {
                            valid = false;
                            field.setTextColor(getResources().getColor(R.color.redHint));
                            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.intro_set_correct_email), Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } catch (Exception e) {
            }

        }
        return valid;
    }

    /**
     * Collects checkbox and date values from the direct children of personalInfoLayout. It returns
     * false only when a required date still shows the fecha_de_nacimiento placeholder text.
     */
    private boolean validateOptions() {
        boolean valid = true;
        for (int i = 0; i < personalInfoLayout.getChildCount(); i++) {
            try {
                // Children that are not CheckBox throw here and fall through to the Button attempt
                // in the catch.
                final CheckBox field = (CheckBox) personalInfoLayout.getChildAt(i);
                final OptionEntry part = (OptionEntry) field.getTag();
                if (field.isChecked()) {
                    part.icon = field.getText().toString();
                    filledFields.add(part);
                    formValues.put(part.value, field.getText().toString());
                }

            } catch (Exception e) {
                // Not a check box: treat the child as the date button
                try {
                    // EditText and LinearLayout children also fail this cast and are skipped
                    // silently; the date button passes it.
                    final Button field = (Button) personalInfoLayout.getChildAt(i);
                    final OptionEntry part = (OptionEntry) field.getTag();
                    if (part.enabled) {
                        // Example: if the button still reads exactly the fecha_de_nacimiento
                        // string, a required date fails. Once onActivityResult has set a formatted
                        // date, that text is stored.
                        if (field.getText().equals(getActivity().getResources().getString(R.string.fecha_de_nacimiento))) {
                            valid = false;
                            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.intro_set_correct_date), Toast.LENGTH_SHORT).show();
                            valid = false;
                        } else {
                            part.icon = field.getText().toString();
                            filledFields.add(part);
                            formValues.put(part.value, field.getText().toString());
                        }
                    } else {
                        // An optional date left at the placeholder is sent as an empty string
                        // rather than left out.
                        if (field.getText().equals(getActivity().getResources().getString(R.string.fecha_de_nacimiento))) {
                            part.icon = "";
                            filledFields.add(part);
                            formValues.put(part.value, "");
                        } else {
                            part.icon = field.getText().toString();
                            filledFields.add(part);
                            formValues.put(part.value, field.getText().toString());
                        }
                    }
                } catch (Exception e1) {
                }
            }
        }
        return valid;
    }


    /**
     * Shows the success dialog used after a non-Facebook registration.
     */
    public final void showRegisteredDialog() {
        Dialog dialog = new Dialog(getActivity());
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        dialog.setContentView(R.layout.registered_dialog);
        // Because the dialog is not cancelable, the back key and outside taps leave it open;
        // CancelDialogListener7 receives the dialog for the OK button.
        dialog.setCancelable(false);
        dialog.setOwnerActivity(getActivity());
        dialog.show();
        // Attributes are adjusted after show(), copying the window's current ones so that only the
        // width (full) and height (wrap) change.
        WindowManager.LayoutParams wmlp = new WindowManager.LayoutParams();
        Window window = dialog.getWindow();
        wmlp.copyFrom(window.getAttributes());
        wmlp.width = WindowManager.LayoutParams.FILL_PARENT;
        wmlp.height = WindowManager.LayoutParams.WRAP_CONTENT;
        window.setAttributes(wmlp);

        final GradientDrawable def2 = ConfigUtils.createRoundedBorderDrawableDefault(getActivity(), ConfigUtils.getConfig(getActivity()).mainColor, ConfigUtils.getConfig(getActivity()).textColor);
        final GradientDrawable press2 = ConfigUtils.createRoundedBorderDrawableDefault(getActivity(), ConfigUtils.getConfig(getActivity()).pressedColor, ConfigUtils.getConfig(getActivity()).textColor);

        StateListDrawable dr = ConfigUtils.createPressedFocusDrawable(def2, press2);
        Button okButton = (Button) dialog.findViewById(R.id.btnOK);
        okButton.setBackgroundDrawable(dr);
        okButton.setTextColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).textColor));
        okButton.setOnClickListener(new CancelDialogListener7(this, dialog));
    }


    // Accessors used by the listeners and the registration task
    public static int setRequestState(RegisterNormalTabletFragment fragment, int value) {
        // Returns the assigned value, so a caller can set and read in one expression.
        return fragment.requestState = value;
    }

    public static String setIdDevice(RegisterNormalTabletFragment fragment, String value) {
        // Stores the device id that onActivityResult saves under "id_device".
        return fragment.idDevice = value;
    }

    public static HashMap<String, String> getValues(RegisterNormalTabletFragment fragment) {
        // Returns the live map rather than a copy, so the caller's changes show up in this
        // fragment.
        return fragment.formValues;
    }

    public static int getCodeConflict(RegisterNormalTabletFragment fragment) {
        // Returns the same value as getCodeUnauthorized, which is 401.
        return fragment.codeUnauthorized;
    }

    /**
     * Same map as getValues, exposed as a raw HashMap type.
     */
    public static HashMap getFormValues(RegisterNormalTabletFragment fragment) {
        return fragment.formValues;
    }

    public static EditText getPasswordField(RegisterNormalTabletFragment fragment) {
        // May return null when the config has no password entry.
        return fragment.passwordField;
    }

    public static EditText getConfirmPasswordField(RegisterNormalTabletFragment fragment) {
        return fragment.confirmPasswordField;
    }

    public static String getDeviceId(RegisterNormalTabletFragment fragment) {
        return fragment.deviceId;
    }

    public static String getPlatform(RegisterNormalTabletFragment fragment) {
        return fragment.platform;
    }

    public static String getUdid(RegisterNormalTabletFragment fragment) {
        return fragment.udid;
    }

    public static boolean isFacebookLogin(RegisterNormalTabletFragment fragment) {
        return fragment.facebookLogin;
    }

    public static String getPassword(RegisterNormalTabletFragment fragment) {
        // Returns the argument password, not the typed one; the typed value is in formValues under
        // "password".
        return fragment.password;
    }

    public static String getRegisteredUser(RegisterNormalTabletFragment fragment) {
        return fragment.registeredUser;
    }

    public static String getRegisteredSurname(RegisterNormalTabletFragment fragment) {
        return fragment.registeredSurname;
    }

    public static String getRegisteredEmail(RegisterNormalTabletFragment fragment) {
        return fragment.registeredEmail;
    }

    public static String getSex(RegisterNormalTabletFragment fragment) {
        return fragment.sex;
    }

    public static int getCodeOk(RegisterNormalTabletFragment fragment) {
        return fragment.codeOk;
    }

    public static int getCodeBadRequest(RegisterNormalTabletFragment fragment) {
        return fragment.codeBadRequest;
    }

    public static int getCodeUnauthorized(RegisterNormalTabletFragment fragment) {
        return fragment.codeUnauthorized;
    }

    public static int getCodeServerError(RegisterNormalTabletFragment fragment) {
        return fragment.codeServerError;
    }

    public static int getRequestState(RegisterNormalTabletFragment fragment) {
        // Reads the value last set through setRequestState, which is 0 until then.
        return fragment.requestState;
    }

    public static String getIdDevice(RegisterNormalTabletFragment fragment) {
        return fragment.idDevice;
    }

    public static SharedPreferences getPreferences(RegisterNormalTabletFragment fragment) {
        // This is the instance written in onActivityResult, so readers see the saved registration
        // after it is applied.
        return fragment.preferences;
    }
}
