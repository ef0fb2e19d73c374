/*
 * Runs the launch screen. onCreate draws cached logos and the background from preferences; on a
 * launch before configuration it opens SyncDialog and seeds the config from the bundled json.json
 * asset. When online, it passes an app-changes URL built from the stored id and version to
 * SplashConfigTask; otherwise it starts SplashTimer directly. It always fetches the language list
 * and applies any saved app language. The static methods give outside code access to private
 * fields and to the image download and caching helpers; backgrounds are cached in preferences as
 * Base64 PNGs and tracked by version.
 */
package net.bridario.core.v2.ui;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.google.android.gms.maps.model.LatLng;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

import net.bridario.core.v1.commons.ui.SyncDialog;
import net.bridario.packpr2752id4066.R;

import unnamed.ConfigUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import unnamed.AppUtils;
import unnamed.GcmRegisterTask;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import unnamed.LanguageListTask;
import unnamed.ApplyPrefsHelper;
import unnamed.SdkInitializer;
import unnamed.SplashConfigTask;
import unnamed.SplashTimer;

public class SplashActivity extends Activity {

    /**
     * Default shared preferences, assigned in onCreate; saveBitmapPreference uses this field, so
     * it works only after onCreate has run.
     */
    public SharedPreferences preferences;
    /**
     * Built in onCreate: the bg drawable while loading and on failure, memory and disk caching,
     * EXIF orientation and RGB_565 bitmaps.
     */
    DisplayImageOptions options;
    ProgressDialog progressDialog;
    private ImageView logoCompany, splashLogo, backgroundImage;
    private RelativeLayout rootLayout;
    private Animation animation;
    private Context context;
    /**
     * firstRun and configured are read from preferences in onCreate and pick the launch path and
     * the background behaviour; pushReady is only changed through setPushReady.
     */
    private boolean firstRun, configured, userRegistered, hasParent, pushReady;
    /**
     * Read from the xtify preference on the offline path, or set from outside through setXtify.
     */
    private String xtify = "";
    private String pendingUrl = "";
    private String pendingTitle = "";
    private String colorMain = "";
    private String appId = "";
    private String version = "";
    private String bundleId = "";
    private String fullConfig = "";
    private boolean tablet = false;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private GoogleCloudMessaging gcm;

    public static Context getContext(SplashActivity splashActivity) {
        return splashActivity.context;
    }

    public static Bitmap fetchBitmap(String url) {
        return downloadBitmap(url);
    }

    /**
     * Encodes as PNG (the quality argument has no effect on lossless PNG), converts to Base64 with
     * DEFAULT flags, which insert line breaks, and stores it under preferenceName. It returns the
     * string so callers can use it without reading the preference back.
     */
    public static String saveBitmapPreference(SplashActivity splashActivity, Bitmap bitmap, String preferenceName) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
        String logo = Base64.encodeToString(b, Base64.DEFAULT);
        SharedPreferences.Editor editor = splashActivity.preferences.edit();
        editor.putString(preferenceName, logo);
        ApplyPrefsHelper.apply(editor);
        return logo;
    }

    /**
     * Each of these setters returns the value it stored, so a caller can assign a field and use
     * the value in one expression.
     */
    public static String setBundleId(SplashActivity splashActivity, String param) {
        splashActivity.bundleId = param;
        return param;
    }

    public static boolean setPushReady(SplashActivity splashActivity, boolean param) {
        splashActivity.pushReady = param;
        return param;
    }

    public static String setFullConfig(SplashActivity splashActivity, String param) {
        splashActivity.fullConfig = param;
        return param;
    }

    public static boolean isFirstRun(SplashActivity splashActivity) {
        return splashActivity.firstRun;
    }

    public static String getBundleId(SplashActivity splashActivity) {
        return splashActivity.bundleId;
    }

    public static String setXtify(SplashActivity splashActivity, String xtify) {
        splashActivity.xtify = xtify;
        return xtify;
    }

    public static boolean isPushReady(SplashActivity splashActivity) {
        return splashActivity.pushReady;
    }

    public static boolean isTablet(SplashActivity splashActivity) {
        return splashActivity.tablet;
    }

    public static boolean isConfigured(SplashActivity splashActivity) {
        return splashActivity.configured;
    }

    public static RelativeLayout getRootLayout(SplashActivity splashActivity) {
        return splashActivity.rootLayout;
    }

    public static void loadBackground(SplashActivity splashActivity) {
        splashActivity.applyBackground();
    }

    public static String getFullConfig(SplashActivity splashActivity) {
        return splashActivity.fullConfig;
    }

    public static String getXtify(SplashActivity splashActivity) {
        return splashActivity.xtify;
    }

    /**
     * Registration starts only when no pref_registration_id is stored; with an id already present
     * nothing is sent. The task gets the application context rather than the activity.
     */
    public static void registerGcm(SplashActivity splashActivity) {
        splashActivity.gcm = GoogleCloudMessaging.getInstance(splashActivity.context);
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(splashActivity.context);
        String registrationId = prefs.getString("pref_registration_id", "");
        if (registrationId.isEmpty())
            registrationId = "";

        if (registrationId.isEmpty()) {
            Context context1 = splashActivity.getApplicationContext();
            new GcmRegisterTask(context1).execute(null, null, null);
        } else {
            String msg = "Token push already available: " + registrationId;
        }
    }

    /**
     * Blocking HTTP fetch on the caller's thread; it returns null when the connection throws an
     * IOException or when the stream is not a decodable image.
     */
    private static Bitmap downloadBitmap(String url) {
        Bitmap bitmap = null;
        try {
            URL aURL = new URL(url);
            HttpURLConnection conn = (HttpURLConnection) aURL.openConnection();
            conn.setDoInput(true);
            conn.connect();
            InputStream is = conn.getInputStream();
            bitmap = BitmapFactory.decodeStream(is);
            conn.disconnect();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Asks only the network provider for its cached fix and requests no new one, so the result is
     * null when that provider has none. getLastKnownLocation throws SecurityException without
     * location permission.
     */
    public static LatLng getLastKnownLocation2(SplashActivity splashActivity) {
        LocationManager locationManager = (LocationManager) splashActivity.getSystemService(Context.LOCATION_SERVICE);
        LatLng lastKnownCoordinates2 = null;
        String provider = LocationManager.NETWORK_PROVIDER;
        Location location = locationManager.getLastKnownLocation(provider);
        if (location != null) {
            // latitude and longitude
            double latitude = location.getLatitude();
            double longitude = location.getLongitude();
            lastKnownCoordinates2 = new LatLng(latitude, longitude);
        }
        return lastKnownCoordinates2;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Phones are locked to portrait; tablets keep the orientation the system chooses.
        tablet = ConfigUtils.isTablet(this);
        if (!tablet)
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);

        setContentView(R.layout.activity_splash);

        // permitAll lifts the main-thread network and disk checks, which applyBackground needs
        // because it downloads synchronously inside onCreate.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        context = this;

        // Create global configuration and initialize ImageLoader with this configuration
        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(context);
        // The ImageLoader singleton must be initialised before any display call.
        imageLoader.init(config);

        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnLoading(R.drawable.bg);
        builder.showImageOnFail(R.drawable.bg);
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.considerExifParams(true);
        DisplayImageOptions.Builder builder1 = builder.bitmapConfig(Bitmap.Config.RGB_565);
        builder1 = builder1.displayer(new SimpleBitmapDisplayer());
        options = builder1.build();

        rootLayout = (RelativeLayout) findViewById(R.id.rootNode);
        splashLogo = (ImageView) findViewById(R.id.logo_bridario);
        logoCompany = (ImageView) findViewById(R.id.logo_empresa);
        backgroundImage = (ImageView) findViewById(R.id.background);

        animation = AnimationUtils.loadAnimation(context, R.anim.fadein);

        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        userRegistered = preferences.getBoolean("is_user_registered", false);
        //Cargamos el logo inicial
        String logo = preferences.getString("logo_aux", "");
        // The first logo comes from the Base64 logo_aux preference; bytes that do not decode give
        // a null bitmap and an empty view.
        byte[] b2 = Base64.decode(logo, Base64.DEFAULT);
        Bitmap imageBitmap1 = BitmapFactory.decodeByteArray(b2, 0, b2.length);
        splashLogo.setImageBitmap(imageBitmap1);
        splashLogo.startAnimation(animation);

        firstRun = preferences.getBoolean("is_first_app_run", true);
        configured = preferences.getBoolean("is_app_configured", false);
        // On a launch before configuration, the splash logo is hidden, SyncDialog is opened on top
        // and the bundled config is saved. Colour, id, version, parent flag and full config are
        // then read back from preferences, so they reflect whatever saveConfig stored.
        if (!configured) { //Primer arranque
            splashLogo.setVisibility(View.GONE);
            startActivity(new Intent(context, SyncDialog.class));
            String json = readJsonAsset();
            ConfigUtils.saveConfig(context, json);
            colorMain = preferences.getString("colorMain", "");
            // Color.parseColor throws IllegalArgumentException for a string that is not a colour,
            // so colorMain must be stored by then.
            rootLayout.setBackgroundColor(Color.parseColor(colorMain));
            backgroundImage.setVisibility(View.INVISIBLE);
            appId = preferences.getString("id", "");
            version = preferences.getString("version", "");
            hasParent = preferences.getBoolean("has_parent", false);
            fullConfig = preferences.getString("fullNewJsonConfig", "");
        } else { //Segunda vez y siguientes arranques
            if (splashLogo != null)
                splashLogo.startAnimation(animation);
            version = preferences.getString("version", "");
            appId = preferences.getString("id", "");
            // Background versions are stored as decimal strings that default to "1". When they
            // differ, for example old "1" and new "2", a progress dialog that cannot be cancelled
            // is shown before applyBackground runs.
            int bgOldVersion = Integer.valueOf(preferences.getString("bgOldVersion", "1"));
            int bgNewVersion = Integer.valueOf(preferences.getString("versionBg", "1"));
            if (bgOldVersion != bgNewVersion) {
                progressDialog = new ProgressDialog(context);
                progressDialog.setTitle(context.getResources().getString(R.string.app_name));
                progressDialog.setMessage(context.getResources().getString(R.string.changing_bg));
                progressDialog.setCancelable(false);
                progressDialog.show();
            }
            try {
                // Failures in applyBackground, such as a failed download or a bad version string,
                // are caught so the splash continues without a background.
                applyBackground();
            } catch (Exception e) {
                e.printStackTrace();
            }

            String inileLogoB = preferences.getString("logoB", "");
            logoCompany.setVisibility(View.VISIBLE);
            // The company logo is replaced only when logoB holds a value; otherwise the view shows
            // whatever the layout gives it.
            if (!inileLogoB.equals("")) { //Cargamos el logotipo de intro de empresa si es posible
                byte[] buf = Base64.decode(inileLogoB, Base64.DEFAULT);
                Bitmap imageBitmapLogoB = BitmapFactory.decodeByteArray(buf, 0, buf.length);
                logoCompany.setImageBitmap(imageBitmapLogoB);
            }
        }

        // On tablets the background image is hidden and the main colour is used, on both launch
        // paths.
        if (tablet) {
            backgroundImage.setVisibility(View.GONE);
            colorMain = preferences.getString("colorMain", "");
            rootLayout.setBackgroundColor(Color.parseColor(colorMain));
        }
        //Bootstrap los datos en segundo plano y cuando nos hayamos configurado entonces si no
        //hay conexion o no podemos extraer los cambios en el json simplemente dejamos funcionar la app
        if (AppUtils.isNetworkAvailable(context)) {
            try {
                // The endpoint path carries appId and version, which are empty strings when those
                // preferences are missing.
                final String jsonUrl = "http://www.backend.example/api/appchanges/adv/" + appId + "/vson/" + version;
                new SplashConfigTask(SplashActivity.this).execute(jsonUrl);
            } catch (Exception e) {
            }
        } else {
            // Offline, the key comes from preferences and SplashTimer starts at once, so the
            // launch goes on without the config check.
            xtify = preferences.getString("xtify", "");
            // SplashTimer starts the push SDK (Xtify) when a key is stored, as the online timer does.
            new SplashTimer(SplashActivity.this).start();
        }

        final String jsonLanguagesUrl = "http://www.backend.example/api/language";
        // The language list is requested on every launch, whatever the network check above
        // decided.
        new LanguageListTask(this).execute(jsonLanguagesUrl);

        //Usando la configuracion en idioma actual
        String savedLanguageSelected = preferences.getString("app_lang", "");
        // A saved language code, for example "es", becomes new Locale("es") and is pushed into the
        // app resources. onConfigurationChanged is then called so the activity reacts as it would
        // to a system change.
        if (!savedLanguageSelected.equals("")) {
            String lang = preferences.getString("app_lang", "");
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("app_lang", lang);
            ApplyPrefsHelper.apply(editor);
            Locale locale = new Locale(lang);
            Resources res = getResources();
            DisplayMetrics dm = res.getDisplayMetrics();
            Configuration conf = res.getConfiguration();
            conf.locale = locale;
            res.updateConfiguration(conf, dm);
            onConfigurationChanged(conf);
        }
    }

    /**
     * The buffer is sized with available() and filled by one read call; on IOException the method
     * returns null, and that null is what ConfigUtils.saveConfig then receives.
     */
    private String readJsonAsset() {
        String json = null;
        try {
            InputStream is = this.getAssets().open("json.json");
            int size = is.available();
            byte[] buffer = new byte[size];
            is.read(buffer);
            is.close();
            // Decoding and re-encoding in UTF-8 gives back the same text that new String(buffer,
            // "UTF-8") produced.
            byte[] arr = new String(buffer, "UTF-8").getBytes("UTF-8");
            json = new String(arr, "UTF-8");
        } catch (IOException ex) {
            ex.printStackTrace();
            return null;
        }
        return json;
    }

    /**
     * Builds a density-specific URL from the stored bundle id in upper case. Density 0.75 or 1.0
     * maps to mdpi, 1.5 to hdpi, and 2.0 or more to xhdpi, so density 2.0 requests bg_xhdpi.png.
     */
    private void applyBackground() {
        int bgOldVersion = Integer.valueOf(preferences.getString("bgOldVersion", "1"));
        int bgNewVersion = Integer.valueOf(preferences.getString("versionBg", "1"));
        String bundleId = preferences.getString("bundle", "");
        StringBuilder url = new StringBuilder("http://www.media.example/resources/android/" + bundleId.toUpperCase() + "/" + "bg_");
        float density = context.getResources().getDisplayMetrics().density;
        String dpi = "";
        if (density <= 0.75) {
            dpi = "mdpi";
        } else if (density <= 1.0) {
            dpi = "mdpi";
        } else if (density <= 1.5) {
            dpi = "hdpi";
        } else {
            dpi = "xhdpi";
        }
        final String bgUrl = url.append(dpi + ".png").toString();
        // With equal versions, a first run downloads and caches the image without displaying it,
        // and later runs display the cached copy. When the old version is lower, the image is
        // downloaded, cached, decoded back from the cache and displayed. When the old version is
        // higher, nothing is drawn.
        if (bgOldVersion == bgNewVersion) {
            if (firstRun) { //Descarga de sync
                Bitmap bitmap = downloadBitmap(bgUrl);
                cacheBackground(bitmap);
            } else {
                final String bgB64 = preferences.getString("bgBase64", "");
                byte[] buf = Base64.decode(bgB64, Base64.DEFAULT);
                Bitmap bitmap = BitmapFactory.decodeByteArray(buf, 0, buf.length);
                backgroundImage.setImageBitmap(bitmap);
            }
        } else if (bgOldVersion < bgNewVersion) { //Nueva version
            Bitmap bitmap = downloadBitmap(bgUrl);
            String newBgBase64 = cacheBackground(bitmap);
            byte[] buf = Base64.decode(newBgBase64, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(buf, 0, buf.length);
            backgroundImage.setImageBitmap(bitmap);
        }
        // The new version is always recorded as the old one. After a change from 1 to 2, this
        // launch downloads and bgOldVersion becomes "2", so the next launch takes the cached path.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("bgOldVersion", String.valueOf(bgNewVersion));
        ApplyPrefsHelper.apply(editor);
    }

    /**
     * Stores the bitmap as a Base64 PNG under bgBase64 and returns the string; the bitmap must not
     * be null.
     */
    private String cacheBackground(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] b = baos.toByteArray();
        final String bgB64 = Base64.encodeToString(b, Base64.DEFAULT);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("bgBase64", bgB64);
        ApplyPrefsHelper.apply(editor);
        return bgB64;
    }
}
