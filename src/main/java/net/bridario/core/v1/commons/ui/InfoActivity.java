/*
 * Builds the app's info and contact screen from the configuration returned by ConfigUtils and from
 * the default shared preferences, and handles every tap in one onClick. Contact rows and social
 * buttons are hidden when their configured value is empty. Taps open navigation, phone options,
 * mail, links, a share chooser or the language dialog. The static accessors expose the context,
 * the preferences and the subject and body fields to helper objects built with this activity.
 * loadBitmap and bitmapToBase64 stand alone, for fetching an image and storing it as text.
 */
package net.bridario.core.v1.commons.ui;

import android.app.Activity;
import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.bridario.packpr2752id4066.R;

import org.json.JSONArray;
import org.json.JSONObject;

import unnamed.AppUtils;
import unnamed.ApplyPrefsHelper;
import unnamed.ConfigUtils;
import unnamed.Language;
import unnamed.LanguageSelectListener;

/**
 * Contact / info screen of the phone (the tablet's MainTabletFragment): app name and description,
 * address (navigation), phone (PhoneOptionsDialog), mail, web, social links, rate, share,
 * licences and, with several languages, the language switch (LanguageSelectListener, which
 * downloads the new language's config through ConfigSyncTask). The title comes from extra
 * "Categoria".
 */
public class InfoActivity extends Activity implements View.OnClickListener {

    private Context context;
    private SharedPreferences prefs;
    /**
     * A snapshot of bg_splash taken at creation; later changes to that preference are not seen
     * here.
     */
    private String splashBg;
    // ticket_cheking / ticket_logo, kept here while the language switch clears the preferences
    private String subject;
    private String body;
    private TextView mapText, phoneText, mailText, webText, facebook, twitter, instagram, linkedIn, share, thanks;
    private View rateButton;
    private ImageView flag;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_info);
        context = this;
        prefs = PreferenceManager.getDefaultSharedPreferences(this);
        splashBg = prefs.getString("bg_splash", "");
        // The configured colour must be a string that parseColor accepts, such as #RRGGBB;
        // anything else throws, and the screen fails to open.
        int mainColor = Color.parseColor(ConfigUtils.getConfig(this).mainColor);

        TextView title = (TextView) findViewById(R.id.titleScreen);
        // A missing extra gives null, which leaves the title empty.
        title.setText(getIntent().getStringExtra("Categoria"));
        title.setTextColor(mainColor);
        ((TextView) findViewById(R.id.textAppName)).setText(ConfigUtils.getConfig(this).appName);
        ((TextView) findViewById(R.id.textAppDescription)).setText(ConfigUtils.getConfig(this).appDescription);

        // The icon glyphs use the categories font and take the main colour.
        int[] icons = {R.id.textInfoIconLeftMap, R.id.textInfoIconLeftPhone, R.id.textInfoIconLeftEmail, R.id.textInfoIconLeftWeb};
        for (int id : icons) {
            TextView icon = (TextView) findViewById(id);
            icon.setTypeface(ConfigUtils.getCategoriesFont(this));
            icon.setTextColor(mainColor);
        }
        // Each bound view is kept in a field so that onClick can identify a tap by reference.
        mapText = bindText(R.id.textInfoLeftMap, ConfigUtils.getConfig(this).address);
        phoneText = bindText(R.id.textInfoLeftPhone, ConfigUtils.getConfig(this).phone);
        mailText = bindText(R.id.textInfoLeftEmail, ConfigUtils.getConfig(this).email);
        webText = bindText(R.id.textInfoLeftWeb, ConfigUtils.getConfig(this).web);
        facebook = bindLink(R.id.btnFacebook, ConfigUtils.getConfig(this).facebookUrl);
        twitter = bindLink(R.id.btnTwitter, ConfigUtils.getConfig(this).twitterUrl);
        instagram = bindLink(R.id.btnInstagram, ConfigUtils.getConfig(this).instagramUrl);
        linkedIn = bindLink(R.id.btnLinkedIn, ConfigUtils.getConfig(this).linkedinUrl);
        rateButton = findViewById(R.id.btnPuntuar);
        rateButton.setBackgroundColor(mainColor);
        rateButton.setOnClickListener(this);
        share = (TextView) findViewById(R.id.textCompartir);
        share.setOnClickListener(this);
        thanks = (TextView) findViewById(R.id.thanks);
        thanks.setOnClickListener(this);
        ((TextView) findViewById(R.id.textVersion)).setText(getString(R.string.msg_app_version, ConfigUtils.getConfig(this).appVersion));

        // The flag opens the language choice, offered only with two or more languages.
        flag = (ImageView) findViewById(R.id.logo_flag);
        // loadLanguages parses the preference here, and again each time the dialog opens.
        flag.setVisibility(loadLanguages().size() > 1 ? View.VISIBLE : View.GONE);
        // An empty url_icon_flag keeps the layout's own image.
        if (!prefs.getString("url_icon_flag", "").equals("")) {
            displayImage(prefs.getString("url_icon_flag", ""), flag);
        }
        flag.setOnClickListener(this);
    }

    /** Contact rows are hidden when their value is not configured. */
    private TextView bindText(int id, String value) {
        TextView view = (TextView) findViewById(id);
        view.setText(value);
        view.setOnClickListener(this);
        // The whole parent row is hidden, not only the text, so an unset value leaves no empty
        // line behind.
        if (value == null || value.equals("")) {
            ((View) view.getParent()).setVisibility(View.GONE);
        }
        return view;
    }

    private TextView bindLink(int id, String url) {
        TextView view = (TextView) findViewById(id);
        view.setTypeface(ConfigUtils.getCategoriesFont(this));
        view.setOnClickListener(this);
        // Social buttons hide themselves rather than their parent.
        view.setVisibility(url == null || url.equals("") ? View.GONE : View.VISIBLE);
        return view;
    }

    private void displayImage(String url, ImageView view) {
        // ImageLoader is a process-wide singleton that refuses to display before it is
        // initialised, so it is set up here with default settings if nothing else did so.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        }
        ImageLoader.getInstance().displayImage(url, view);
    }

    private void openUrl(String url) {
        try {
            // Any failure, including a null or unparsable URL or no app to open it, shows the same
            // toast.
            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
        } catch (Exception e) {
            Toast.makeText(this, R.string.error_intentando_acceder_al_enlace_asociado, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void onClick(View v) {
        // Taps are matched by view identity against the fields bound in onCreate, and each view
        // matches at most one branch.
        if (v == mailText) {
            AppUtils.sendEmail(this, ConfigUtils.getConfig(this).email, getString(R.string.contact) + ": " + ConfigUtils.getConfig(this).appName, null);
        } else if (v == mapText) {
            try {
                // The query is the configured latitude and longitude joined by a comma and a
                // space, as in q=40.4, -3.7. Only a missing app to handle it is caught.
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("google.navigation:q=" + ConfigUtils.getConfig(this).latitude + ", " + ConfigUtils.getConfig(this).longitude)));
            } catch (ActivityNotFoundException e) {
                Toast.makeText(this, R.string.error_not_gps_app_available, Toast.LENGTH_SHORT).show();
            }
        } else if (v == phoneText) {
            ConfigUtils.startActivityWithTransition(this, new Intent(this, PhoneOptionsDialog.class));
        } else if (v == webText) {
            openUrl(ConfigUtils.getConfig(this).web);
        } else if (v == facebook) {
            openUrl(ConfigUtils.getConfig(this).facebookUrl);
        } else if (v == twitter) {
            openUrl(ConfigUtils.getConfig(this).twitterUrl);
        } else if (v == instagram) {
            openUrl(ConfigUtils.getConfig(this).instagramUrl);
        } else if (v == linkedIn) {
            openUrl(ConfigUtils.getConfig(this).linkedinUrl);
        } else if (v == rateButton) {
            // The market preference, when present, wins over the configured rate URL.
            openUrl(prefs.getString("market", ConfigUtils.getConfig(this).appRateUrl));
        } else if (v == share) {
            Intent sharing = new Intent(Intent.ACTION_SEND);
            sharing.setType("text/plain");
            sharing.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.subject_share_mail));
            // The share text is the description, the market preference (empty if unset) and the
            // share text, separated by blank lines.
            sharing.putExtra(Intent.EXTRA_TEXT, ConfigUtils.getConfig(this).appDescription + "\n\n" + prefs.getString("market", "")
                    + "\n\n" + ConfigUtils.getConfig(this).shareText);
            startActivity(Intent.createChooser(sharing, getString(R.string.share)));
        } else if (v == thanks) {
            Intent i = new Intent(this, WebActivity.class);
            i.putExtra("com.bridario.puublix2.extra.web_activity_titulo", getString(R.string.thanks));
            ConfigUtils.startActivityWithTransition(this, i);
        } else if (v == flag) {
            showLanguageDialog();
        }
    }

    /** One row per language; a tap goes to LanguageSelectListener. */
    private void showLanguageDialog() {
        // A new dialog is built on every tap, and it is handed to each row's listener together
        // with that row's language.
        Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.languages_dialog);
        dialog.setCancelable(true);
        LinearLayout rows = (LinearLayout) dialog.findViewById(R.id.layoutLanguages);
        for (Language language : loadLanguages()) {
            LinearLayout row = (LinearLayout) getLayoutInflater().inflate(R.layout.row_language, null);
            // Each row is tagged with its language code.
            row.setTag(language.lang);
            row.setOnClickListener(new LanguageSelectListener(this, language, dialog));
            displayImage("http://www.appmaker.example/" + language.flag, (ImageView) row.findViewById(R.id.imageLanguage));
            ((TextView) row.findViewById(R.id.textLanguage)).setText(language.name);
            rows.addView(row);
        }
        dialog.show();
    }

    /** Pref "language_list": JSON array of {id, lang, name, flag}; entries after a bad one are dropped. */
    private List<Language> loadLanguages() {
        List<Language> languages = new ArrayList<Language>();
        try {
            // A missing preference parses as an empty array, which also keeps the flag hidden.
            JSONArray array = new JSONArray(prefs.getString("language_list", "[]"));
            for (int i = 0; i < array.length(); i++) {
                JSONObject o = array.getJSONObject(i);
                languages.add(new Language(o.getString("id"), o.getString("lang"), o.getString("name"), o.getString("flag")));
            }
        } catch (Exception e) {
        }
        // Parsing stops at the first malformed entry or missing key, and a malformed array gives
        // an empty list; the exception is swallowed.
        return languages;
    }

    /** Stores the code under "app_lang" and switches this app's resources to that locale. */
    public final void setLanguage(String lang) {
        SharedPreferences.Editor editor = prefs.edit();
        editor.putString("app_lang", lang);
        // The code is stored exactly as given, while the locale below uses it in lower case.
        ApplyPrefsHelper.apply(editor);
        Resources res = getResources();
        Configuration conf = res.getConfiguration();
        conf.locale = new Locale(lang.toLowerCase());
        // This changes this app's Resources, so text loaded afterwards uses the new language; text
        // already shown stays until it is set again.
        res.updateConfiguration(conf, res.getDisplayMetrics());
    }

    /**
     * Static accessors give classes outside the activity access to its state, and each setter
     * returns the value it assigned.
     */
    public static Context getContext(InfoActivity a) { return a.context; }

    public static SharedPreferences getPrefs(InfoActivity a) { return a.prefs; }

    public static String getSplashBg(InfoActivity a) { return a.splashBg; }

    public static String getSubject(InfoActivity a) { return a.subject; }

    public static String setSubject(InfoActivity a, String subject) { return a.subject = subject; }

    public static String getBody(InfoActivity a) { return a.body; }

    public static String setBody(InfoActivity a, String body) { return a.body = body; }

    /** Blocking download (call it off the main thread); null when it fails or is no image. */
    public static Bitmap loadBitmap(String url) {
        try {
            HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream in = conn.getInputStream();
            Bitmap b = BitmapFactory.decodeStream(in);
            conn.disconnect();
            return b;
        } catch (Exception e) {
            return null;
        }
    }

    /** PNG as Base64 (DEFAULT), the form the splash and menus decode; "" for no image. */
    public static String bitmapToBase64(Bitmap image) {
        if (image == null) {
            return "";
        }
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value of 100 has no effect.
        image.compress(Bitmap.CompressFormat.PNG, 100, baos);
        // DEFAULT inserts a line break every 76 characters, so whatever decodes this string must
        // accept them.
        return Base64.encodeToString(baos.toByteArray(), Base64.DEFAULT);
    }
}
