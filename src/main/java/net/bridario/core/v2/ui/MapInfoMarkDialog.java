/*
 * Shows the details of one map marker on a screen that slides up from the bottom. onCreate reads
 * the marker's location, contact data, title, description and image URL from intent extras. It
 * then hides the call, email and web buttons when their value is missing, colours every button
 * from ConfigUtils, and loads the image with Universal Image Loader. cancelar, llamar, website,
 * llevame and email have the public void name(View) signature that Android's android:onClick
 * layout attribute binds to, and each acts on values onCreate stored. onItemClick returns a chosen
 * position to the caller as an activity result.
 */
package net.bridario.core.v2.ui;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import net.bridario.core.v1.commons.model.NotificationLocation;
import net.bridario.core.v1.commons.ui.PhoneOptionsDialog;
import net.bridario.packpr2752id4066.R;

import unnamed.AppUtils;
import unnamed.InfoMarkDialogCallback;
import unnamed.InfoMarkImageListener;
import unnamed.ConfigUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public class MapInfoMarkDialog extends Activity implements AdapterView.OnItemClickListener {

    private Button directionsButton;
    private Button emailButton;
    private Button callButton;
    private Button webButton;
    private Button cancelButton;
    private Context context = this;
    private TextView titleView;
    private TextView descView;
    private ImageView imageView;

    private String titleText;
    private String descText;
    private String imageUrl;

    private ArrayList<NotificationLocation> locations;
    private NotificationLocation location;

    /**
     * Hold an empty string until onCreate overwrites them from extras; a missing extra leaves them
     * null.
     */
    private String phone = "";
    private String website = "";
    private String email = "";
    private String color = "";

    private ArrayList<String> adapterItems = new ArrayList<String>();

    private SharedPreferences preferences;

    /**
     * ImageLoader.getInstance returns the library's process-wide singleton, so configuration and
     * caches are shared with other screens.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions displayOptions;

    private ViewGroup rootView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.map_mark_dialog);

        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // This enter animation pairs with the slide-out used in closeDialog; passing 0 gives the
        // screen underneath no animation.
        overridePendingTransition(R.anim.slidein_bottom_to_up, 0);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        locations = new ArrayList<NotificationLocation>();

        rootView = (ViewGroup)findViewById(R.id.rootNode);
        directionsButton = (Button) findViewById(R.id.btnComoLlegar);
        emailButton = (Button) findViewById(R.id.btnEmail);
        callButton = (Button) findViewById(R.id.btnLlamar);
        webButton = (Button) findViewById(R.id.btnWeb);
        cancelButton = (Button) findViewById(R.id.btnCancelar);
        titleView = (TextView) findViewById(R.id.title);
        titleView.setTextColor(Color.parseColor(ConfigUtils.getConfig(getApplicationContext()).primaryColor));
        descView = (TextView) findViewById(R.id.desc);
        descView.setTextColor(Color.parseColor(ConfigUtils.getConfig(getApplicationContext()).primaryColor));
        imageView = (ImageView) findViewById(R.id.image);

        ArrayAdapter<String> objAdapter = new ArrayAdapter<String>(this, android.R.layout.simple_list_item_1, adapterItems);

        // Universal Image Loader only applies its first configuration; a later init on an already
        // configured loader is ignored with a log warning.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));

        // default_img is shown while loading and when the URI is empty, and images are cached in
        // memory and on disk.
        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
        optionsBuilder.showImageOnLoading(R.drawable.default_img);
        optionsBuilder.showImageForEmptyUri(R.drawable.default_img);
        optionsBuilder.cacheInMemory(true);
        optionsBuilder.cacheOnDisk(true);
        optionsBuilder.considerExifParams(true);
        // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, so a 1000×1000 image takes
        // about 2 MB instead of 4 MB, at the cost of transparency.
        displayOptions = optionsBuilder
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer())
                .build();

        location = new NotificationLocation();

        // getExtras() must be non-null. The telefono, email, web and image extras must also be
        // present, since equals and contains are called on them below.
        String country = getIntent().getExtras().getString("country");
        String city = getIntent().getExtras().getString("city");
        String address = getIntent().getExtras().getString("address");
        // The "alias" extra, held in postalCode, is stored as the location's alias.
        String postalCode = getIntent().getExtras().getString("alias");
        String longitud = getIntent().getExtras().getString("longitud");
        String latitud = getIntent().getExtras().getString("latitud");
        color = getIntent().getExtras().getString("color");
        phone = getIntent().getExtras().getString("telefono");
        website = getIntent().getExtras().getString("web");
        email = getIntent().getExtras().getString("email");
        titleText = getIntent().getExtras().getString("title");
        descText = getIntent().getExtras().getString("desc");
        imageUrl  = getIntent().getExtras().getString("image");

        location.setCountry(country);
        location.setCity(city);
        location.setAddress(address);
        location.setAlias(postalCode);
        location.setLongitude(longitud);
        location.setLatitude(latitud);

        locations.add(location);

        titleView.setText(titleText);
        descView.setText(descText);

	        /* Ocultamos los botones si no tienen algún dato que los justifique */
        if (phone.equals("null") || phone.equals(""))
            callButton.setVisibility(View.GONE);
        // The literal text "null" counts as missing, just as for the phone above.
        if (email.equals("null") || email.equals(""))
            emailButton.setVisibility(View.GONE);
        if (website.equals("null") || website.equals(""))
            webButton.setVisibility(View.GONE);

        // Only these three names are replaced by hex strings; any other value, including one
        // already in hex, is kept as given.
        if(color.equals("Azure")){
            color = "#336699";
        }else if(color.equals("Orange")){
            color = "#FFA500";
        }else if(color.equals("Violet")){
            color = "#9F00FF";
        }

            /* Cargamos los datos del cliente para pintar los botones */
        GradientDrawable dir1 = ConfigUtils.createRoundedBorderDrawable(context, ConfigUtils.getConfig(context).primaryColor, ConfigUtils.getConfig(context).accentColor, 2.0f);
        // dir1 and dir2 are identical rounded shapes (primary fill, accent border), and this same
        // pair backs all four action buttons. The close button uses two identical grey shapes, so
        // no button changes its look between states.
        GradientDrawable dir2 = ConfigUtils.createRoundedBorderDrawable(context, ConfigUtils.getConfig(context).primaryColor, ConfigUtils.getConfig(context).accentColor, 2.0f);
        GradientDrawable close1 = ConfigUtils.createRoundedBorderDrawable(context, "#EEEEEE", "#808080", 2.0f);
        GradientDrawable close2 = ConfigUtils.createRoundedBorderDrawable(context, "#EEEEEE", "#808080", 2.0f);
        StateListDrawable directions = ConfigUtils.createPressedFocusDrawable(dir1, dir2);
        StateListDrawable email = ConfigUtils.createPressedFocusDrawable(dir1, dir2);
        StateListDrawable call = ConfigUtils.createPressedFocusDrawable(dir1, dir2);
        StateListDrawable web = ConfigUtils.createPressedFocusDrawable(dir1, dir2);
        StateListDrawable close = ConfigUtils.createPressedFocusDrawable(close1, close2);
        directionsButton.setBackgroundDrawable(directions);
        directionsButton.setTextColor(Color.parseColor(ConfigUtils.getConfig(getApplicationContext()).accentColor));
        emailButton.setBackgroundDrawable(email);
            emailButton.setTextColor(Color.parseColor(ConfigUtils.getConfig(getApplicationContext()).accentColor));
        callButton.setBackgroundDrawable(call);
            callButton.setTextColor(Color.parseColor(ConfigUtils.getConfig(getApplicationContext()).accentColor));
        webButton.setBackgroundDrawable(web);
            webButton.setTextColor(Color.parseColor(ConfigUtils.getConfig(getApplicationContext()).accentColor));
        cancelButton.setBackgroundDrawable(close);

        // Any image URL containing "chinchets" hides the image view. Every other URL goes to the
        // loader, which shows default_img for an empty URI.
        if (imageUrl.contains("chinchets")){
            imageView.setVisibility(View.GONE);
        }else {
            // The listener and callback both receive this activity.
            imageLoader.displayImage((imageUrl), imageView, displayOptions, new InfoMarkImageListener(this),new InfoMarkDialogCallback(this));
        }
    }

    @Override
    public void onBackPressed() {
        closeDialog();
    }

    /**
     * Finishes, then sets an exit animation that slides the screen down, matching the slide-up
     * entry.
     */
    private void closeDialog() {
        finish();
        overridePendingTransition(0, R.anim.slideout_up_to_bottom);
    }

    /**
     * Returns the 1-based position under "restauranteElegido", so tapping the first row gives 1.
     * The result is set before finishing so the caller receives it.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {

        Intent returnIntent = new Intent();
        returnIntent.putExtra("restauranteElegido", pos + 1);
        setResult(RESULT_OK, returnIntent);
        closeDialog();
    }

    public void cancelar(View view) {
        closeDialog();
    }

    /**
     * Dialing is left to PhoneOptionsDialog, which receives the phone string under "telefono".
     */
    public void llamar(View view) {
        Intent call = new Intent(MapInfoMarkDialog.this, PhoneOptionsDialog.class);
        call.putExtra("telefono", phone);
        startActivity(call);
    }

    public void website(View view) {
        String finalURL = ""; // empty string

        // Prefix the http:// to the URL to launch
        if (website.contains("http"))
            finalURL += website;
        else
            finalURL += "http://" + website;

        // Start the view intent
        Intent browseIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(finalURL));
        // NEW_TASK opens the browser in its own task, separate from this screen.
        browseIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(browseIntent);
    }

    /**
     * Tries the navigation URI built from getStringLatLon first. If no app handles it, a toast
     * appears and a maps web address with latitude then longitude is opened instead. The finally
     * block finishes this screen in every case, including when the fallback also throws.
     */
    public void llevame(View view) {
        String lat = location.getStringLatLon();
        Intent intent = new Intent(android.content.Intent.ACTION_VIEW, Uri
                .parse("google.navigation:q=" + lat));
        try {
            startActivity(intent);
        } catch (ActivityNotFoundException anf) {
            Toast.makeText(
                    this,
                    R.string.no_tienes_google_navigator_instalado_la_acci_n_se_realizar_de_forma_externa_a_la_aplicaci_n,
                    Toast.LENGTH_LONG).show();
            Intent localIntent = new Intent(Intent.ACTION_VIEW,
                    Uri.parse("http://maps.google.com/maps?daddr="
                            + location.getLatitude().toString() + ","
                            + location.getLongitude().toString()));
            startActivity(localIntent);
        } finally {
            finish();
        }
    }


    /**
     * The recipient is the email extra and the subject is the im_interested string. The body comes
     * from an empty StringBuilder, so the message body is empty.
     */
    public void email(View view) {
        Resources res = getResources();

        StringBuilder sb = new StringBuilder();
        AppUtils.sendEmail(context, email, res.getString(R.string.im_interested), sb.toString());

    }

}
