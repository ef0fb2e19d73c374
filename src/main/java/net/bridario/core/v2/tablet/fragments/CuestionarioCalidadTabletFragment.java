/*
 * Builds the quality questionnaire for one category and mails the ratings at most once per day.
 * onCreateView reads the API key, user name and last-send time from the default shared
 * preferences. It takes the category id from the arguments and adds one row with a rating bar for
 * each question configured for that category. Each question is held as a StringPair whose second
 * value starts at "0". Every rating bar is tagged with its pair and shares one RatingTouchListener
 * built with this fragment. Pressing send reads whatever the pairs hold at that moment, builds an
 * HTML body and hands it to a RatingEmailTask.
 */
package net.bridario.core.v2.tablet.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;
import java.util.List;

import net.bridario.core.v2.tablet.MainActivityTablet;
import net.bridario.packpr2752id4066.R;

import unnamed.AppUtils;
import unnamed.ConfigUtils;
import unnamed.NavigationState;
import unnamed.RatingEmailTask;
import unnamed.RatingTouchListener;
import unnamed.StringPair;

/**
 * Cuestionario Calidad screen
 */
public class CuestionarioCalidadTabletFragment extends Fragment implements View.OnClickListener {

    /**
     * Filled with the category name in onCreateView. onResume passes it to the activity, because
     * the in-layout title view is hidden.
     */
    private String title = "";
    private ViewGroup rootNode;
    private TextView titleView;
    private View logoView;
    private Context context = getActivity();
    private RelativeLayout headBar;
    /**
     * Replaced in onCreateView by the list stored under "questions" in the category extras. The
     * empty list only covers the time before that.
     */
    private List<String> questionTexts = new ArrayList<String>();
    private LinearLayout questionsLayout;
    private EditText suggestionField;

    private int counter = 0;
    private String apiKey = "";
    private String userName;

    private Button sendButton;
    /**
     * Epoch milliseconds read once from "date_last_sent", defaulting to 0. A device that has never
     * sent therefore always passes the 24-hour check in onClick.
     */
    private long lastSentDate;
    private SharedPreferences preferences;
    /**
     * One pair per configured question, in config order. first is the question text and second is
     * the score as a string. This list is what the send handler turns into the mail body.
     */
    private ArrayList<StringPair> questions;
    private int categoryId;
    public ProgressDialog progressDialog;
    private TextView infoText;
    private ImageView indicatorImage;

    /**
     * A single listener instance serves every rating bar. It receives this fragment at field
     * initialisation, before any view exists.
     */
    View.OnTouchListener touchListener = new RatingTouchListener(this);

    /**
     * Returns the key read from preferences in onCreateView. It is empty before then, or if the
     * preference is absent.
     */
    public static String getApiKey(CuestionarioCalidadTabletFragment fragment) {
        return fragment.apiKey;
    }

    public static SharedPreferences getPreferences(CuestionarioCalidadTabletFragment fragment) {
        return fragment.preferences;
    }

    /**
     * Returns null until onCreateView has run.
     */
    public static Button getSendButton(CuestionarioCalidadTabletFragment fragment) {
        return fragment.sendButton;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout resource is chosen by ConfigUtils for the activity, not fixed here.
        // attachToRoot is false because the fragment manager attaches the returned view.
        View rootView = inflater.inflate(ConfigUtils.getQualityLayout(getActivity()), container, false);

        // Recreated on every onCreateView, so rebuilding the view resets every score to "0".
        questions = new ArrayList<StringPair>();

        preferences = PreferenceManager
                .getDefaultSharedPreferences(getActivity());
        apiKey = preferences.getString("X-API-KEY", "");
        userName = preferences.getString("nameB", "");
        lastSentDate = preferences.getLong("date_last_sent", 0);
        // Requires non-null arguments. The id also indexes the configured categories list, so an
        // id outside that list throws.
        categoryId = getArguments().getInt("com.bridario.puublix2.extra.category_id", 0);
        title = ConfigUtils.getConfig(getActivity()).categories.get(categoryId).name;
        rootNode = (ViewGroup) rootView.findViewById(R.id.rootNode);
        titleView = (TextView) rootView.findViewById(R.id.titleScreen);
        titleView.setText(title);
        // Color.parseColor throws IllegalArgumentException if the configured colour string is
        // malformed.
        titleView.setTextColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).textColor));

        titleView.setVisibility(View.GONE);
        infoText = (TextView) rootView.findViewById(R.id.textInfo);
        logoView = rootView.findViewById(R.id.logoEmpresa);
        logoView.setOnClickListener(this);
        headBar = (RelativeLayout) rootView.findViewById(R.id.headBar);
        headBar.setBackgroundColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).primaryColor));
        suggestionField = (EditText) rootView.findViewById(R.id.editTextMessage);
        sendButton = (Button) rootView.findViewById(R.id.btnEnviar);
        sendButton.setOnClickListener(this);
        sendButton.setTextColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).textColor));
        StateListDrawable drawable;
        // The button background is a state list built from two rounded-border drawables, one
        // filled with the primary colour and one with the secondary. Both use the text colour for
        // the border.
        drawable = ConfigUtils.createPressedFocusDrawable(
                ConfigUtils.createRoundedBorderDrawableDefault(getActivity(), ConfigUtils.getConfig(getActivity()).primaryColor, ConfigUtils.getConfig(getActivity()).textColor),
                ConfigUtils.createRoundedBorderDrawableDefault(getActivity(), ConfigUtils.getConfig(getActivity()).secondaryColor, ConfigUtils.getConfig(getActivity()).textColor));
        sendButton.setBackgroundDrawable(drawable);
        questionsLayout = (LinearLayout) rootView.findViewById(R.id.layoutCuestiones);
        indicatorImage = (ImageView) rootView.findViewById(R.id.drawer_indicator);

        // The cast runs only while the fragment is attached. It throws ClassCastException if the
        // host activity is not a MainActivityTablet.
        if (isAdded()) {
            MainActivityTablet activity = (MainActivityTablet) getActivity();
            if (activity != null) {
                indicatorImage.setVisibility(View.GONE);
            }
        }

        // Keeps the soft keyboard closed when the screen opens, even though the suggestion field
        // can take focus.
        getActivity().getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        // Unchecked cast of the config extra. A missing "questions" entry makes size() throw
        // NullPointerException. A non-string element fails later, at get(i).
        questionTexts = (List<String>) ConfigUtils.getConfig(getActivity()).categories
                .get(categoryId).extras.get("questions");
        for (int i = 0; i < questionTexts.size(); i++) {
            StringPair question = new StringPair();
            question.first = questionTexts.get(i);
            // Unrated questions stay at "0", and that value goes into the mail as a zero score.
            question.second = "0";
            questions.add(question);
        }

        Bitmap one = BitmapFactory.decodeResource(getActivity().getResources(),
                R.drawable.star_ko);
        Bitmap two = BitmapFactory.decodeResource(getActivity().getResources(),
                R.drawable.star_ko);
        Bitmap three = BitmapFactory.decodeResource(getActivity()
                .getResources(), R.drawable.star_ok);
        Bitmap list[] = {one, two, three};
        for (int i = 0; i < questions.size(); i++) {
            // Rows are added in list order, so the on-screen order matches the order of the
            // questions list and of the mail body.
            View tmp = getActivity().getLayoutInflater().inflate(
                    R.layout.list_item_quality_puntuation_tablet, null);
            TextView text = (TextView) tmp.findViewById(R.id.title);
            text.setText(questions.get(i).first);
            text.setTypeface(ConfigUtils.getBoldFont(getActivity()));
            // setTextSize(float) uses scaled pixels, so 17 follows the user's font-size setting.
            text.setTextSize(17);
            RatingBar ratingBar = (RatingBar) tmp.findViewById(R.id.ratingBar);
            // The tag links this bar to its question pair. That is the only link from the view
            // back to the data.
            ratingBar.setTag(questions.get(i));
            ratingBar.setOnTouchListener(touchListener);
            questionsLayout.addView(tmp);
        }


        titleView.setTypeface(ConfigUtils.getBoldFont(getActivity()));
        return rootView;
    }

    @Override
    public void onDestroyView() {
        // Removes this fragment by its own tag in a new transaction as soon as its view goes. Any
        // exception, such as a commit after state save or a missing activity, is swallowed.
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
        // Records this screen's "id_fragment" argument on every resume. The static field holds
        // whichever fragment resumed last.
        NavigationState.currentFragmentTag = getArguments().getString("id_fragment");
        ((MainActivityTablet) getActivity()).setScreenTitle(title);
    }

    @Override
    public void onClick(View v) {
        // Only the send button is handled. Clicks on the logo, which is also registered here, do
        // nothing.
        if (v == sendButton) {
            // only one submission per day
            if (System.currentTimeMillis() - lastSentDate > 24 * 60 * 60
                    * 1000) {
                StringBuilder sb = new StringBuilder();

                // The mail body is HTML, so lines are separated with <br> tags rather than
                // newlines.
                sb.append(getActivity().getResources().getString(
                        R.string.header_body_cuestionario)
                        + "<br><br>");

                // Writes one line per question. For a question "Service" scored "4", the line is
                // "Service: 4 " followed by the rate_stars text and a break.
                for (int i = 0; i < questions.size(); i++) {
                    sb.append(questions.get(i).first
                            + ": "
                            + questions.get(i).second
                            + " "
                            + getActivity().getResources().getString(R.string.rate_stars) + " <br>");
                }

                // The footer comes from the user name and the configured email, web and footer
                // values. It is written before the optional suggestion, which therefore ends up
                // last in the body.
                sb.append("© 2015 "
                                + userName
                                + "Todos los derechos reservados. &lt;br /&gt; Telefono: 900 00 00 00 &lt;br /&gt; Mail:  <a href='mailto:" + ConfigUtils.getConfig(getActivity()).email + "'> "
                                + ConfigUtils.getConfig(getActivity()).email
                                + "</a> &lt;br /&gt;  Web:  <a href='" + ConfigUtils.getConfig(getActivity()).web + "'>"
                                + ConfigUtils.getConfig(getActivity()).web
                                + "</a> &lt;br /&gt;"
                                + ConfigUtils.getConfig(getActivity()).footer);

                // The suggestion is appended only when the field holds at least one character.
                if (!TextUtils.isEmpty(suggestionField.getText().toString())) {
                    sb.append(
                            getActivity().getResources().getString(
                                    R.string._sugerencias_)).append(
                            suggestionField.getText().toString());
                }

                // Any exception while creating or starting the task is swallowed. The button is
                // still disabled below.
                if (AppUtils.isNetworkAvailable(getActivity())) {
                    try {
                        RatingEmailTask email = new RatingEmailTask(this);
                        email.setContent(sb.toString());
                        email.execute();
                    } catch (Exception e) {
                    }

                } else {
                    Toast.makeText(
                            getActivity(),
                            R.string.no_dispone_de_una_conexion_activa_de_internet,
                            Toast.LENGTH_SHORT).show();
                    // Returning early leaves the button enabled, so the user can retry once
                    // connected.
                    return;
                }
                // Blocks repeat sends from this view instance. The cached lastSentDate is not
                // updated here.
                sendButton.setEnabled(false);
            } else {
                Toast.makeText(getActivity(),
                        getActivity().getResources().getString(R.string.wait_quality),
                        Toast.LENGTH_SHORT).show();
            }
        }
    }
}
