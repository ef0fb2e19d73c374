/*
 * Loads one survey for the device and submits its answers. onCreateView reads udid, survey id and
 * device id from the arguments and the API key from preferences. It then builds the request URL,
 * styles the header, and starts a LoadSurveysTask built with this fragment when it is attached and
 * online. The static accessors expose its views, ids, URL, lists and answers map outside the
 * class. setSelectedIndex and markAnswered are the only outside writers. The finish button checks
 * the answers map once markAnswered has been called and then starts a SurveySendTask built with
 * this fragment.
 */
package net.bridario.core.v2.tablet.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.bridario.core.v2.tablet.MainActivityTablet;
import net.bridario.packpr2752id4066.R;

import unnamed.AppUtils;
import unnamed.ConfigUtils;
import unnamed.ContentItem;
import unnamed.KeyValue;
import unnamed.LoadSurveysTask;
import unnamed.NavigationState;
import unnamed.RatingTouchListener2;
import unnamed.SurveySendTask;

/**
 * Encuestas screen for tablet
 */
public class EncuestasTabletFragment extends Fragment implements View.OnClickListener {

    private String title = "";
    private ViewGroup rootNode;
    private TextView titleView;
    private View logoView;
    private Context context = getActivity();
    private RelativeLayout headBar;
    private TextView surveyTitleView;
    private TextView descriptionView;
    private TextView dateView;
    private LinearLayout headerLayout;

    private String apiKey = "";
    private String udid = "";

    /**
     * Built once in onCreateView. Its shape depends on whether a device id was supplied.
     */
    private String surveyUrl = "";
    private LinearLayout surveysLayout;
    private Button finishButton;
    private ArrayList<KeyValue> questions = new ArrayList<KeyValue>();
    private ArrayList<ContentItem> surveys = new ArrayList<ContentItem>();
    private int categoryId;
    private LinearLayout finishLayout;
    private SharedPreferences preferences;
    /**
     * Written only through the static setSelectedIndex.
     */
    private int selectedIndex = 0;
    private String notes = "";
    private String surveyId = "";
    private String deviceId = "";
    public ProgressDialog progressDialog;
    /**
     * A scratch flag for one finish click. It is set while scanning answers and cleared again on
     * the toast branch, so each click starts from false.
     */
    private boolean hasEmptyAnswer = false;
    /**
     * Set only by markAnswered and never cleared, so once true it stays true for the fragment's
     * lifetime.
     */
    private boolean answered = false;
    /**
     * Maps an answer key to whether it has been answered. A single false entry blocks sending
     * while answered is true.
     */
    private HashMap<String, Boolean> answers = new HashMap<String, Boolean>();
    private ImageView indicatorImage;

    /**
     * Public and created at field initialisation with this fragment. One instance is shared by
     * whatever views it is attached to.
     */
    public View.OnTouchListener touchListener = new RatingTouchListener2(this);

    /**
     * Returns the value it stored, so a caller can use the assignment inside an expression.
     */
    public static int setSelectedIndex(EncuestasTabletFragment fragment, int selectedIndex) {

        fragment.selectedIndex = selectedIndex;
        return selectedIndex;
    }

    public static String getApiKey(EncuestasTabletFragment fragment) {

        return fragment.apiKey;
    }

    public static String getUdid(EncuestasTabletFragment fragment) {

        return fragment.udid;
    }

    public static String getDeviceId(EncuestasTabletFragment fragment) {

        return fragment.deviceId;
    }

    public static String getSurveyId(EncuestasTabletFragment fragment) {

        return fragment.surveyId;
    }

    public static ArrayList getQuestions(EncuestasTabletFragment fragment) {
        return fragment.questions;
    }

    public static String getSurveyUrl(EncuestasTabletFragment fragment) {

        return fragment.surveyUrl;
    }

    public static int getSelectedIndex(EncuestasTabletFragment fragment) {
        return fragment.selectedIndex;
    }

    public static ArrayList getSurveys(EncuestasTabletFragment fragment) {
        return fragment.surveys;
    }

    public static TextView getSurveyTitleView(EncuestasTabletFragment fragment) {
        return fragment.surveyTitleView;
    }

    public static Context getScreenContext(EncuestasTabletFragment fragment) {
        return fragment.context;
    }

    public static TextView getDescriptionView(EncuestasTabletFragment fragment) {
        return fragment.descriptionView;
    }

    public static TextView getDateView(EncuestasTabletFragment fragment) {
        return fragment.dateView;
    }

    public static HashMap getAnswers(EncuestasTabletFragment fragment) {
        return fragment.answers;
    }

    /**
     * Always returns true after setting the flag.
     */
    public static boolean markAnswered(EncuestasTabletFragment fragment) {
        fragment.answered = true;
        return true;
    }

    public static LinearLayout getSurveysLayout(EncuestasTabletFragment fragment) {
        return fragment.surveysLayout;
    }

    public static LinearLayout getFinishLayout(EncuestasTabletFragment fragment) {
        return fragment.finishLayout;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout resource comes from ConfigUtils rather than a fixed id.
        View rootView = inflater.inflate(ConfigUtils.getSurveyLayout(getActivity()), container, false);
        preferences = PreferenceManager
                .getDefaultSharedPreferences(getActivity());
        udid = getArguments().getString("udid");
        apiKey = preferences.getString("X-API-KEY", "");
        categoryId = getArguments().getInt("com.bridario.puublix2.extra.category_id", 0);
        surveyId = getArguments().getString("idSurvey");
        deviceId = getArguments().getString("id_device");
        // Requires an "id_device" argument. For example, "" gives
        // .../udid/<udid>/idsurvey/<id>/format/json, while "7" inserts /idUserDevice/7 between the
        // udid and idsurvey segments.
        if (deviceId.equals("")) {
            surveyUrl = "http://www.backend.example/api/surveys/getsurvey/idAdvertiser/"
                    + ConfigUtils.getConfig(getActivity()).advertiserId
                    + "/udid/" + udid + "/idsurvey/"
                    + surveyId
                    + "/format/json";
        } else {
            surveyUrl = "http://www.backend.example/api/surveys/getsurvey/idAdvertiser/"
                    + ConfigUtils.getConfig(getActivity()).advertiserId
                    + "/udid/" + udid
                    + "/idUserDevice/" + deviceId
                    + "/idsurvey/"
                    + surveyId
                    + "/format/json";
        }
        // The configured categories list must contain categoryId, otherwise get() throws.
        title = ConfigUtils.getConfig(getActivity()).categories.get(categoryId).name;
        rootNode = (ViewGroup) rootView.findViewById(R.id.rootNode);
        titleView = (TextView) rootView.findViewById(R.id.titleScreen);
        titleView.setText(title);
        titleView.setTextColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).textColor));
        titleView.setTypeface(ConfigUtils.getBoldFont(getActivity()));
        // The title is shown through the activity in onResume instead of this in-layout view.
        titleView.setVisibility(View.GONE);
        logoView = rootView.findViewById(R.id.logoEmpresa);
        logoView.setOnClickListener(this);
        headBar = (RelativeLayout) rootView.findViewById(R.id.headBar);
        headBar.setBackgroundColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).primaryColor));
        finishButton = (Button) rootView.findViewById(R.id.btnTerminar);
        finishButton.setOnClickListener(this);
        finishButton.setTextColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).textColor));
        StateListDrawable drawable;
        drawable = ConfigUtils.createPressedFocusDrawable(
                ConfigUtils.createRoundedBorderDrawableDefault(getActivity(), ConfigUtils.getConfig(getActivity()).primaryColor, ConfigUtils.getConfig(getActivity()).textColor),
                ConfigUtils.createRoundedBorderDrawableDefault(getActivity(), ConfigUtils.getConfig(getActivity()).secondaryColor, ConfigUtils.getConfig(getActivity()).textColor));
        finishButton.setBackgroundDrawable(drawable);
        surveysLayout = (LinearLayout) rootView.findViewById(R.id.layoutSurveys);
        finishLayout = (LinearLayout) rootView.findViewById(R.id.layoutTerminar);
        surveyTitleView = (TextView) rootView.findViewById(R.id.titleSurvey);
        descriptionView = (TextView) rootView.findViewById(R.id.descriptionSurvey);
        dateView = (TextView) rootView.findViewById(R.id.dateSurvey);
        headerLayout = (LinearLayout) rootView.findViewById(R.id.layEncuestasHeader);
        // The survey header strip uses the configured primary colour, the same as the head bar.
        headerLayout.setBackgroundColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).primaryColor));
        surveyTitleView.setTypeface(ConfigUtils.getMediumFont(getActivity()));
        // The sizes are in scaled pixels: 24 for the survey title and 16 for the description.
        surveyTitleView.setTextSize(24);
        descriptionView.setTypeface(ConfigUtils.getLightFont(getActivity()));
        descriptionView.setTextColor(getActivity().getResources().getColor(R.color.white));
        descriptionView.setTextSize(16);
        indicatorImage = (ImageView) rootView.findViewById(R.id.drawer_indicator);
        if (isAdded()) {
            indicatorImage.setVisibility(View.GONE);
        }
        // The load is attempted only when attached and the network check passes. Exceptions from
        // prepare or execute are swallowed, leaving the layout unpopulated.
        if (isAdded()) {
            if (AppUtils.isNetworkAvailable(getActivity())) {
                try {
                    LoadSurveysTask loadSurveysTask = new LoadSurveysTask(this);
                    loadSurveysTask.prepare();
                    loadSurveysTask.execute();
                } catch (Exception e) {
                }

            }
        } else {
            if (isAdded()) {
                Toast.makeText(getActivity(), R.string.no_dispone_de_una_conexion_activa_de_internet, Toast.LENGTH_SHORT).show();
            }
        }
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Removes this fragment by its tag once its view is destroyed. Any failure in the lookup
        // or commit is ignored.
        super.onDestroyView();
        try {

            Fragment myFragment = (Fragment) getFragmentManager().findFragmentByTag(getTag());
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.remove(myFragment);
            ft.commit();
        } catch (Exception e) {
        }

    }


    @Override
    public void onResume() {
        super.onResume();

        // Marks this screen as current using its "id_fragment" argument and pushes the category
        // title to the activity.
        NavigationState.currentFragmentTag = getArguments().getString("id_fragment");
        ((MainActivityTablet) getActivity()).setScreenTitle(title);
    }

    @Override
    public void onClick(View v) {
        // Only the finish button is acted on. Logo clicks reach this method and are ignored.
        if (v == finishButton) {
            // After markAnswered, every value in answers must be true. For example, {q1=true,
            // q2=false} shows check_vacio and sends nothing. If markAnswered was never called, the
            // map is not checked.
            if (answered) {
                for (Map.Entry<String, Boolean> entry : answers.entrySet()) {
                    String key = entry.getKey();
                    Boolean value = entry.getValue();
                    if (value == false) {
                        hasEmptyAnswer = true;
                    }
                }
                if (hasEmptyAnswer) {
                    Toast.makeText(getActivity(), R.string.check_vacio, Toast.LENGTH_SHORT).show();
                    // Cleared so the next click re-evaluates the map from scratch instead of
                    // staying blocked.
                    hasEmptyAnswer = false;
                } else {
                    // Sending needs the fragment attached and a network. Offline, the user gets a
                    // toast. Exceptions from creating or running the task are swallowed.
                    if (isAdded()) {
                        if (AppUtils.isNetworkAvailable(getActivity())) {
                            try {
                                SurveySendTask myTask = new SurveySendTask(this);
                                myTask.cancel();
                                myTask.execute();
                            } catch (Exception e) {
                            }
                        } else {
                            Toast.makeText(getActivity(), R.string.no_dispone_de_una_conexion_activa_de_internet, Toast.LENGTH_SHORT).show();
                        }
                    }
                }
            } else {
                // This branch sends without checking the map, using the same attached and online
                // conditions as the branch above.
                if (isAdded()) {
                    if (AppUtils.isNetworkAvailable(getActivity())) {
                        try {
                            SurveySendTask myTask = new SurveySendTask(this);
                            myTask.cancel();
                            myTask.execute();
                        } catch (Exception e) {
                        }
                    } else {
                        Toast.makeText(getActivity(), R.string.no_dispone_de_una_conexion_activa_de_internet, Toast.LENGTH_SHORT).show();
                    }
                }
            }
        }
    }
}
