/*
 * Tablet activity shown when a configuration update arrives. onCreate fills the view from stored
 * preferences and the configured colours, then starts an AutoClickTimer. onClick, reached by a tap
 * or by the timer, builds a URL from the stored "id" and "version" preferences and starts
 * DownloadTextTask with it. The static getters give those helper classes the OK button and the
 * context.
 */
package net.bridario.core.v2.tablet;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import net.bridario.packpr2752id4066.R;

import unnamed.AppUtils;
import unnamed.AutoClickTimer;
import unnamed.ConfigUtils;
import unnamed.DownloadTextTask;
import unnamed.FontApplier;
import unnamed.FontType;

/**
 * Dialogo de actualizacion de la configuracion en tablet (push "appUpdate"): igual que UpdateDialog,
 * a los 3 s pulsa "OK" solo (AutoClickTimer) y descarga la configuracion nueva (DownloadTextTask).
 */
public class UpdateDialogTablet extends Activity implements View.OnClickListener {
    private Button okButton;
    private SharedPreferences preferences;
    /**
     * Holds the activity itself, so the preferences, the font and the network check all use the
     * activity rather than the application context.
     */
    private Context context = this;

    /**
     * Gives AutoClickTimer and DownloadTextTask the OK button and context without making the
     * fields public.
     */
    public static Button getOkButton(UpdateDialogTablet dialog) {
        return dialog.okButton;
    }

    public static Context getActivityContext(UpdateDialogTablet dialog) {
        return dialog.context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_dialog);
        overridePendingTransition(R.anim.slidein_bottom_to_up, 0);

        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The launcher icon is stored in preferences as Base64 text under "ic_launcher" and
        // decoded back to bytes and then to a bitmap.
        byte[] logo = Base64.decode(preferences.getString("ic_launcher", ""), Base64.DEFAULT);
        Bitmap launcherBitmap = BitmapFactory.decodeByteArray(logo, 0, logo.length);
        ((ImageView) findViewById(R.id.imageLauncher)).setImageBitmap(launcherBitmap);

        // Normal state uses colorMain and pressed state uses colorAccent, both bordered with the
        // configured text colour.
        Drawable normalColor = ConfigUtils.createRoundedBorderDrawableDefault(getApplicationContext(), ConfigUtils.getConfig(getApplicationContext()).colorMain, ConfigUtils.getConfig(getApplicationContext()).textColor);
        Drawable pressedColor = ConfigUtils.createRoundedBorderDrawableDefault(getApplicationContext(), ConfigUtils.getConfig(getApplicationContext()).colorAccent, ConfigUtils.getConfig(getApplicationContext()).textColor);
        okButton = (Button) findViewById(R.id.btnOK);
        okButton.setOnClickListener(this);
        okButton.setBackgroundDrawable(ConfigUtils.createPressedFocusDrawable(normalColor, pressedColor));
        okButton.setTextColor(Color.parseColor(ConfigUtils.getConfig(context).textColor));

        FontApplier.applyFont(context, (ViewGroup) findViewById(R.id.rootNode), FontType.ROBOTO_REGULAR);
        // The timer is started after okButton is assigned and has its listener, since it presses
        // that button.
        new AutoClickTimer(this).start();
    }

    @Override
    public void onClick(View view) {
        // Without a network connection the click is ignored and the dialog stays open.
        if (view == okButton && AppUtils.isNetworkAvailable(context)) {
            // The stored id and version go into the path; each is empty when its preference is
            // missing.
            String jsonUrl = "http://www.backend.example/api/appchanges/adv/" + preferences.getString("id", "") + "/vjson/" + preferences.getString("version", "") + "/format/json";
            new DownloadTextTask(this).execute(jsonUrl);
        }
    }

    /**
     * Swallowing back leaves the OK path as the only way onward from this screen.
     */
    @Override
    public void onBackPressed() {
        //Se ignora el boton atras en este dialogo
    }
}
