/*
 * Shows an update dialog that the back key cannot close. onCreate draws the launcher icon cached
 * in preferences, styles the OK button from the app config colours and starts an
 * UpdateDialogTimer. Tapping OK while online passes an app-changes JSON URL, built from the stored
 * id and version, to UpdateDialogTask. Static accessors expose the button and the context to
 * outside code.
 */
package net.bridario.core.v2.ui;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;

import net.bridario.packpr2752id4066.R;

import unnamed.ConfigUtils;
import unnamed.AppUtils;
import unnamed.FontApplier;
import unnamed.FontType;
import unnamed.UpdateDialogTask;
import unnamed.UpdateDialogTimer;

public class UpdateDialog extends Activity implements View.OnClickListener {
    private ImageView launcherImage;
    private ViewGroup rootView;
    private Button okButton;
    private SharedPreferences preferences;
    /**
     * This activity, captured when the object is built.
     */
    private Context context = this;

    public static Button getOkButton(UpdateDialog updateDialog) {
        return updateDialog.okButton;
    }

    public static Context getContext(UpdateDialog updateDialog) {
        return updateDialog.context;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.update_dialog);
        overridePendingTransition(R.anim.slidein_bottom_to_up, 0);

        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        rootView = (ViewGroup) findViewById(R.id.rootNode);

        launcherImage = (ImageView) findViewById(R.id.imageLauncher);
        // The icon is kept as Base64 under ic_launcher; bytes that do not decode give a null
        // bitmap and an empty view.
        String logo = preferences.getString("ic_launcher", "");
        byte[] b2 = Base64.decode(logo, Base64.DEFAULT);
        Bitmap imageBitmap1 = BitmapFactory.decodeByteArray(b2, 0, b2.length);
        launcherImage.setImageBitmap(imageBitmap1);

        // Normal and pressed states are each built from the config text colour plus a fill of main
        // colour (normal) or accent colour (pressed), then combined into one state list for the
        // button.
        Drawable normalColor = ConfigUtils.createRoundedBorderDrawableDefault(getApplicationContext(), ConfigUtils.getConfig(getApplicationContext()).colorMain, ConfigUtils.getConfig(getApplicationContext()).textColor);
        Drawable pressedColor = ConfigUtils.createRoundedBorderDrawableDefault(getApplicationContext(), ConfigUtils.getConfig(getApplicationContext()).colorAccent, ConfigUtils.getConfig(getApplicationContext()).textColor);
        StateListDrawable tabDrawable = ConfigUtils.createPressedFocusDrawable(normalColor, pressedColor);
        okButton = (Button) findViewById(R.id.btnOK);
        okButton.setOnClickListener(this);
        okButton.setBackgroundDrawable(tabDrawable);
        okButton.setTextColor(Color.parseColor(ConfigUtils.getConfig(context).textColor));

        // The font is applied to the whole view tree after the views are set up.
        FontApplier.applyFont(context, rootView, FontType.ROBOTO_REGULAR);
        new UpdateDialogTimer(UpdateDialog.this).start();
    }

    @Override
    public void onClick(View view) {
        // Offline taps do nothing and show no message.
        if (view == okButton) {
            final String version = preferences.getString("version", "");
            final String id = preferences.getString("id", "");
            if (AppUtils.isNetworkAvailable(context)) {
                try {
                    // This URL uses a vjson segment and a /format/json suffix, unlike the vson
                    // path built in SplashActivity.
                    final String jsonUrl = "http://www.backend.example/api/appchanges/adv/" + id + "/vjson/" + version + "/format/json";
                    new UpdateDialogTask(UpdateDialog.this).execute(jsonUrl);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * The empty body replaces the default, which would finish the activity, so the back key never
     * closes this dialog.
     */
    @Override
    public void onBackPressed() {
        //Se ignora el boton atras en este dialogo
    }
}
