/*
 * Runs a map screen that shows grouped positions as clustered markers. onCreate picks a layout
 * from the configured design mode, themes the header, status bar and select button, reads the
 * stored API key and the title and map id passed in the intent, and starts a PositionsLoader when
 * a network is available. onResume obtains the GoogleMap and, once it exists, builds a
 * ClusterManager that routes map camera and info-window events back to this activity. The select
 * button opens a multi-choice group dialog, and the static accessors hand the activity's private
 * lists, views and cluster manager to other classes that hold a MapsActivity reference.
 */
package net.bridario.core.v2.ui;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.GoogleMap.OnInfoWindowClickListener;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.bridario.packpr2752id4066.R;

import unnamed.ConfigUtils;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import unnamed.CategoryDialogClickListener;
import unnamed.ClusterItem;
import unnamed.ClusterManager;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import unnamed.AppUtils;
import unnamed.FontApplier;
import unnamed.FontType;
import unnamed.GalleryImage;
import unnamed.GroupMultiChoiceListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import unnamed.OnClusterClickListener;
import unnamed.OnClusterInfoWindowClickListener;
import unnamed.OnClusterItemClickListener;
import unnamed.OnClusterItemInfoWindowClickListener;
import unnamed.PositionGroup;
import unnamed.PositionsLoader;
import unnamed.ProfileClusterRenderer2;
import unnamed.StringRecord;

public class MapsActivity extends FragmentActivity implements View.OnClickListener, OnClusterClickListener<GalleryImage>, OnClusterInfoWindowClickListener<GalleryImage>, OnClusterItemClickListener, OnClusterItemInfoWindowClickListener, OnInfoWindowClickListener {

    static double latitude = 0.0;
    static double longitude = 0.0;

    private Context context = this;

    private String title = "";
    private String mapId = "";

    /**
     * Shared working state: markers holds the map's GalleryImage entries, items and filteredItems
     * hold StringRecord rows, groups holds the available PositionGroup entries, and the two maps
     * index them by id.
     */
    List<LatLng> points = new ArrayList<LatLng>();
    private ArrayList<GalleryImage> markers = new ArrayList<GalleryImage>();
    private ArrayList<StringRecord> items = new ArrayList<StringRecord>();
    private ArrayList<PositionGroup> groups = new ArrayList<PositionGroup>();
    public Map<String, PositionGroup> groupsById = new HashMap<String, PositionGroup>();

    private ArrayList<StringRecord> filteredItems = new ArrayList<StringRecord>();

    public GoogleMap map;

    /**
     * Lookup from a plain map marker back to its GalleryImage, read by onInfoWindowClick to fill
     * the detail intent.
     */
    public Map<Marker, GalleryImage> markerToItem = new HashMap<Marker, GalleryImage>();

    public Map<String, StringRecord> itemsById = new HashMap<String, StringRecord>();

    private ArrayList<Integer> selectedGroups = new ArrayList<Integer>();
    public String selectedFilter = "";
    /**
     * Parallel arrays for the group dialog: checkedGroups[i] is the checked state of
     * groupNames[i], so both must have the same length when the dialog is shown.
     */
    public String[] groupNames;
    public boolean[] checkedGroups;

    private String apiKey = "";
    private SharedPreferences preferences;

    protected int densityDpi = 0;

    protected ImageLoader imageLoader = ImageLoader.getInstance();

    DisplayImageOptions displayOptions;
    BitmapFactory.Options bitmapOptions;

    private ViewGroup rootView;
    private View logoView;
    private TextView titleText;
    private LinearLayout actionsLayout;
    private RelativeLayout headBar;
    private ImageView logoHeaderView;
    private TextView groupsText;
    private Button selectButton;

    private ClusterManager<GalleryImage> clusterManager;

    int selectedIndex = 0;

    private boolean initialized = false;

    /**
     * Maps a colour name to a marker hue in degrees on the 0–360 colour wheel. For example
     * "Orange" returns 30, between red at 0 and yellow at 60. A name that matches no case also
     * returns 0, so it draws the same as "Red".
     */
    public static float colorToHue(String value) {
        switch(value) {
            case "Red": return BitmapDescriptorFactory.HUE_RED;//0
            case "Orange": return 30;
            case "Yellow": return BitmapDescriptorFactory.HUE_YELLOW;//60
            case "Green": return BitmapDescriptorFactory.HUE_GREEN;//120
            case "Cyan": return BitmapDescriptorFactory.HUE_CYAN;//180
            case "Azure": return BitmapDescriptorFactory.HUE_AZURE;//210
            case "Blue": return BitmapDescriptorFactory.HUE_BLUE;//240
            case "Violet": return BitmapDescriptorFactory.HUE_VIOLET;//270
            case "Magenta": return BitmapDescriptorFactory.HUE_MAGENTA;//300
        }
        return 0;
    }

    /**
     * Gives the hex colour string for the same names colorToHue accepts, and an empty string for
     * any other name, so callers must handle that case themselves.
     */
    public static String colorToHex(String color) {
        switch(color) {
            case "Red": return "#f73139";
            case "Orange": return "#ff7a1c";
            case "Yellow": return "#ffd333";
            case "Green": return "#4ee043";
            case "Cyan": return "#00d6b2";
            case "Azure": return "#00bbff";
            case "Blue": return "#325efc";
            case "Violet": return "#ad3cd6";
            case "Magenta": return "#ff408c";
        }
        return "";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Design modes 1, 5, 9 and any unlisted mode keep the m1 layout. Only modes 2, 3 and 4
        // pick their own layout.
        int _layout=R.layout.activity_maps_m1;
        switch(ConfigUtils.getConfig(this).designMode){
            case 1:
                _layout=R.layout.activity_maps_m1;
                break;
            case 2:
                _layout=R.layout.activity_maps_m2;
                break;
            case 3:
                _layout=R.layout.activity_maps_m3;
                break;
            case 4:
                _layout=R.layout.activity_maps_m4;
                break;
            case 5:
                break;
            case 9:
                _layout=R.layout.activity_maps_m1;
                break;
        }

        setContentView(_layout);

        bitmapOptions = new BitmapFactory.Options();
        // A sample size of 1 decodes bitmaps at full resolution, with no downscaling.
        bitmapOptions.inSampleSize = 1;

        // Status bar colouring needs API 21. The primary colour's HSV value is scaled by 0.8, so a
        // colour with value 1.0 becomes 0.8: the same hue, drawn 20% darker than the header bar.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            float[] hsv = new float[3];
            Color.colorToHSV(Color.parseColor(ConfigUtils.getConfig(getApplicationContext()).primaryColor), hsv);
            hsv[2] *= 0.8f; // value component
            int color2 = Color.HSVToColor(hsv);

            getWindow().setStatusBarColor(color2);
        }
        // Permits every operation on the main thread, including disk and network access.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder().permitAll().build();
        StrictMode.setThreadPolicy(policy);
        densityDpi = getResources().getDisplayMetrics().densityDpi;

        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        // The key is read once here and later handed out through getApiKey.
        apiKey = preferences.getString("X-API-KEY", "");

        Intent data = getIntent();
        title = data.getStringExtra("com.bridario.puublix2.extra.map_activity_titulo");
        mapId = data.getStringExtra("com.bridario.puublix2.extra.map_activity_map_id");

        // ImageLoader is a shared singleton, so it is configured here before displayOptions is
        // built for later image loads.
        imageLoader.init(ImageLoaderConfiguration.createDefault(getApplicationContext()));

        DisplayImageOptions.Builder options_build = new DisplayImageOptions.Builder();
        options_build.cacheInMemory(true);
        options_build.cacheOnDisk(true);

        // The options cache each image in memory and on disk, and decode it as RGB_565, which uses
        // two bytes per pixel and has no alpha channel.
        displayOptions = options_build
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer())
                .build();

        rootView = (ViewGroup)findViewById(R.id.rootNode);
        actionsLayout = (LinearLayout)findViewById(R.id.layoutActions);

        titleText = (TextView)findViewById(R.id.titleScreen);
        titleText.setText(title);
        titleText.setTextColor(Color.parseColor(ConfigUtils.getConfig(this).textColor));

        logoView = (View)findViewById(R.id.logoEmpresa);
        logoView.setOnClickListener(this);

        headBar = (RelativeLayout)findViewById(R.id.headBar);
        headBar.setBackgroundColor(Color.parseColor(ConfigUtils.getConfig(this).primaryColor));

        logoHeaderView = (ImageView) findViewById(R.id.logoHeader);
        // Decodes the header image stored as Base64 text in preferences under "ic_header" and
        // shows it in the header.
        byte[] decodedString = Base64.decode(preferences.getString("ic_header", ""), Base64.DEFAULT);
        Bitmap decodeByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        logoHeaderView.setImageBitmap(decodeByte);
        groupsText = (TextView)findViewById(R.id.textGrupos);

        selectButton = (Button)findViewById(R.id.btnSeleccionar);
        selectButton.setOnClickListener(this);
        selectButton.setTextColor(Color.parseColor(ConfigUtils.getConfig(this).textColor));
        Drawable normal = ConfigUtils.createRoundedBorderDrawable(context, ConfigUtils.getConfig(context).primaryColor, ConfigUtils.getConfig(context).textColor, 2);
        Drawable pressed = ConfigUtils.createRoundedBorderDrawable(context, ConfigUtils.getConfig(context).secondaryColor, ConfigUtils.getConfig(context).textColor, 2);

        StateListDrawable stateListDrawable = ConfigUtils.createStateListDrawable(normal, pressed);
        selectButton.setBackgroundDrawable(stateListDrawable);

        // Selecting the text view lets a single-line marquee scroll the selected group names when
        // they overflow.
        groupsText.setSelected(true);

        // Positions are loaded only when a network is available. Without one, a toast is shown and
        // the map stays empty.
        if (AppUtils.isNetworkAvailable(context)){
            try {
                PositionsLoader task = new PositionsLoader(this);
                task.setCancelled();
                task.execute();
            }
            catch(Exception ex){ }
        }
        else
            Toast.makeText(context, R.string.no_dispone_de_una_conexion_activa_de_internet, Toast.LENGTH_SHORT).show();

        // Modes 1, 2, 4, 7 and 9 use Roboto Regular and mode 3 uses Roboto Light. Any other mode,
        // including 5, keeps the layout's own fonts.
        switch (ConfigUtils.getConfig(context).designMode) {
            case 1:
                FontApplier.applyFont(context, rootView, FontType.ROBOTO_REGULAR);
                break;
            case 2:
                FontApplier.applyFont(context, rootView, FontType.ROBOTO_REGULAR);
                break;
            case 3:
                FontApplier.applyFont(context, rootView, FontType.ROBOTO_LIGHT);
                break;
            case 4:
                FontApplier.applyFont(context, rootView, FontType.ROBOTO_REGULAR);
                break;
            case 7:
                FontApplier.applyFont(context, rootView, FontType.ROBOTO_REGULAR);
                break;
            case 9:
                FontApplier.applyFont(context, rootView, FontType.ROBOTO_REGULAR);
                break;
        }
    }

    @Override
    public void onBackPressed() {
        // super.onBackPressed already finishes the activity. closeActivity then adds the closing
        // transition and the vibration.
        super.onBackPressed();
        closeActivity();
    }

    private void closeActivity(){
        // overridePendingTransition must follow finish directly so the close animation applies to
        // this exit.
        finish();
        overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_open_exit);
        AppUtils.vibrate2(MapsActivity.this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The map is fetched only while the field is null, so later resumes reuse the same
        // GoogleMap.
        if (map == null) {
            map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
            if (map != null) {
                map = ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.map)).getMap();
                map.setMyLocationEnabled(true);
                map.setOnInfoWindowClickListener(this);
            }
        }

        // the map may not be available yet; retried on the next resume
        if (clusterManager == null && map != null) {
            clusterManager = new ClusterManager<GalleryImage>(context, map);
            clusterManager.setRenderer(new ProfileClusterRenderer2(this));
            clusterManager.setOnClusterClickListener(this);
            clusterManager.setOnClusterInfoWindowClickListener(this);
            clusterManager.setOnClusterItemClickListener(this);
            clusterManager.setOnClusterItemInfoWindowClickListener(this);
            // The cluster manager takes the camera-change callbacks so it can regroup markers when
            // the view moves. It also replaces this activity as the map's info-window listener set
            // above, so those taps now go through the cluster manager.
            map.setOnCameraChangeListener(clusterManager);
            map.setOnInfoWindowClickListener(clusterManager);
        }
    }

    @Override
    public void onClick(View v) {
        // Tapping the logo closes the screen exactly as the back key does.
        if (v == logoView) {
            closeActivity();
        }
        else if (v == selectButton) {
            // The dialog edits checkedGroups in place through GroupMultiChoiceListener. Pressing
            // accept hands control to CategoryDialogClickListener, which receives this activity.
            AlertDialog.Builder alertDialog = new AlertDialog.Builder(context);
            alertDialog.setTitle(context.getResources().getString(R.string.groups))
                    .setMultiChoiceItems(groupNames, checkedGroups, new GroupMultiChoiceListener(this))
                    .setPositiveButton(context.getResources().getString(R.string.aceptar), new CategoryDialogClickListener(this));

            alertDialog.show();
        }
    }

    /**
     * Static accessors that return the activity's own fields rather than copies, so changes made
     * through them change this activity's state.
     */
    public static TextView getGroupsText(MapsActivity context) {
        return context.groupsText;
    }

    public static ArrayList<Integer> getSelectedGroups(MapsActivity context) {
        return context.selectedGroups;
    }

    public static ClusterManager getClusterManager(MapsActivity context) {
        return context.clusterManager;
    }

    public static Context getContext(MapsActivity context) {
        return context.context;
    }

    public static ArrayList<StringRecord> getItems(MapsActivity context) {
        return context.items;
    }

    public static ArrayList<StringRecord> getFilteredItems(MapsActivity context) {
        return context.filteredItems;
    }

    public static ArrayList<GalleryImage> getMarkers(MapsActivity context) {
        return context.markers;
    }

    /**
     * Returns the same markers list as getMarkers.
     */
    public static ArrayList<GalleryImage> getPositions(MapsActivity context) {
        return context.markers;
    }

    public static ArrayList<PositionGroup> getGroups(MapsActivity context) {
        return context.groups;
    }

    public static String getApiKey(MapsActivity context) {
        return context.apiKey;
    }

    @Override
    public final boolean onClusterItemClick(ClusterItem item) {
        return false;
    }

    @Override
    public final void onClusterItemInfoWindowClick(ClusterItem item) {
        // Items reaching this listener are cast to GalleryImage, the cluster manager's item type.
        GalleryImage _marker = (GalleryImage)item;

        try {
            // Sends the marker's details to MapInfoMarkDialog as extras. Country, city, address
            // and alias are always empty, and the coordinates are passed as strings. Any exception
            // while building or starting the intent is caught, and no dialog opens.
            Intent intent = new Intent(context, MapInfoMarkDialog.class);

            intent.putExtra("country", "");
            intent.putExtra("city", "");
            intent.putExtra("address", "");
            intent.putExtra("alias", "");
            intent.putExtra("longitud", String.valueOf(_marker.getPosition().longitude));
            intent.putExtra("latitud", String.valueOf(_marker.getPosition().latitude));
            intent.putExtra("telefono", _marker.phone);
            intent.putExtra("web", _marker.web);
            intent.putExtra("email", _marker.email);
            intent.putExtra("color", _marker.color);
            intent.putExtra("image", _marker.imageUrl);
            intent.putExtra("title", _marker.title);
            intent.putExtra("desc", _marker.description);

            // Request code 1 marks the result as coming from a marker detail dialog.
            startActivityForResult(intent,1);
        } catch (Exception ex) {
        }
    }

    @Override
    public void onInfoWindowClick(Marker marker) {
        GalleryImage _marker = new GalleryImage();

        try {
            // A marker missing from markerToItem gives null, so the field reads below throw. The
            // catch then ends the method without opening the dialog.
            _marker = markerToItem.get(marker);

            Intent intent = new Intent(context, MapInfoMarkDialog.class);

            // Uses the same extras as the cluster item path but leaves out title and desc. The
            // coordinates come from the map marker itself.
            intent.putExtra("country", "");
            intent.putExtra("city", "");
            intent.putExtra("address", "");
            intent.putExtra("alias", "");
            intent.putExtra("longitud", String.valueOf(marker.getPosition().longitude));
            intent.putExtra("latitud", String.valueOf(marker.getPosition().latitude));
            intent.putExtra("telefono", _marker.phone);
            intent.putExtra("web", _marker.web);
            intent.putExtra("email", _marker.email);
            intent.putExtra("color", _marker.color);
            intent.putExtra("image", _marker.imageUrl);

            startActivityForResult(intent,1);
        } catch (Exception ex) {
        }
    }
}
