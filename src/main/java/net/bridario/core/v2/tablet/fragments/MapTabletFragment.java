/*
 * Shows a tablet map screen inside a support fragment: a Google MapView whose markers are grouped
 * by a ClusterManager, a list of place groups the user can toggle, and a panel that describes the
 * tapped marker. onCreateView reads the title, map id and stored API key, sets up the image loader
 * and binds every view; onActivityCreated then creates the map and cluster manager and, when the
 * network is available, starts a GroupsLoadTask built with this fragment. Static accessors that
 * take a fragment instance expose its lists, adapter and cluster manager to other classes.
 * Toggling a group row rebuilds the cluster items from the places whose groupId matches a selected
 * group's name, or shows only the last known location when no group is left.
 */
package net.bridario.core.v2.tablet.fragments;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.location.Location;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.StrictMode;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.text.Html;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.MapView;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.bridario.core.v2.tablet.MainActivityTablet;
import net.bridario.core.v2.tablet.MapInfoMarkTabletDialogActivity;
import net.bridario.packpr2752id4066.R;

import unnamed.AppUtils;
import unnamed.ClusterItem;
import unnamed.ClusterManager;
import unnamed.OnClusterClickListener;
import unnamed.OnClusterInfoWindowClickListener;
import unnamed.OnClusterItemClickListener;
import unnamed.OnClusterItemInfoWindowClickListener;
import unnamed.StringRecord;
import unnamed.GalleryImage;
import unnamed.GroupAdapter;
import unnamed.GroupRowHolder;
import unnamed.GalleryClickListener;
import unnamed.GroupsLoadTask;
import unnamed.ProfileClusterRenderer;
import unnamed.NavigationState;
import unnamed.ConfigUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

/**
 * Handles group-row clicks and the cluster manager's click callbacks. onActivityCreated sets the
 * cluster manager, not this class, as the map's marker and info-window listener, so those map
 * events reach this fragment through the cluster manager.
 */
public class MapTabletFragment extends Fragment implements AdapterView.OnItemClickListener,
        OnClusterClickListener<GalleryImage>, OnClusterInfoWindowClickListener<GalleryImage>, OnClusterItemClickListener, OnClusterItemInfoWindowClickListener, GoogleMap.OnInfoWindowClickListener  {

    /**
     * Reassigned from getActivity() in onCreateView; the row-click font changes and
     * getFragmentContext read this field.
     */
    private Context context = getActivity();


    private RelativeLayout headBar;
    private View rootView;
    private MapView mapView;
    private TextView titleText, groupsText;
    // controles de la barra de información
    private TextView nameText, addressText, descriptionText, phoneText, emailText, webText, phoneIcon, emailIcon, webIcon;
    private ImageView mapIcon, selectedMarkImage, drawerIndicator;
    private String title = "";
    private ListView listView;
    public GoogleMap googleMap;
    /**
     * Indexed by a group's row index, so it must hold at least one slot per group before the first
     * row click.
     */
    public boolean selectedFlags[];
    /**
     * Row indices in the order they were selected; this order sets the order of names in the
     * summary label.
     */
    private ArrayList<Integer> selectedIndices = new ArrayList<Integer>();
    /**
     * Read by the row index stored in selectedIndices, so it must run parallel to groups.
     */
    public String groupNames[];
    private String mapId = "";
    private ClusterManager<GalleryImage> clusterManager;
    /**
     * Static, so these values are shared by every instance of the fragment.
     */
    static double lastLatitude = 0;
    static double lastLongitude = 0;

    private LinearLayout actionsLayout;
    private RelativeLayout markInfoLayout;
    private ViewGroup rootNode;

    /**
     * Maps a group colour name to a marker hue. Any other name, "Red" included, keeps the HUE_RED
     * default: "Azure" gives HUE_AZURE, while "Pink" gives HUE_RED. A null name throws
     * NullPointerException from the string switch.
     */
    public static float colorNameToHue(String colorName) {
        float hue = BitmapDescriptorFactory.HUE_RED;
        switch (colorName) {
            case "Green":
                hue = BitmapDescriptorFactory.HUE_GREEN;
                break;
            case "Blue":
                hue = BitmapDescriptorFactory.HUE_BLUE;
                break;
            case "Orange":
                hue = BitmapDescriptorFactory.HUE_ORANGE;
                break;
            case "Yellow":
                hue = BitmapDescriptorFactory.HUE_YELLOW;
                break;
            case "Cyan":
                hue = BitmapDescriptorFactory.HUE_CYAN;
                break;
            case "Magenta":
                hue = BitmapDescriptorFactory.HUE_MAGENTA;
                break;
            case "Violet":
                hue = BitmapDescriptorFactory.HUE_VIOLET;
                break;
            case "Azure":
                hue = BitmapDescriptorFactory.HUE_AZURE;
                break;
        }

        return hue;
    }
    // los datos obtenidos para los mapas
    private ArrayList<GalleryImage> places = new ArrayList<GalleryImage>();

    /**
     * Row i of the group list shows groups.get(i); onItemClick relies on this to map a row index
     * back to its group.
     */
    private ArrayList<StringRecord> groups = new ArrayList<StringRecord>();
    private ArrayList<StringRecord> selectedGroups = new ArrayList<StringRecord>();
    private GroupAdapter groupAdapter;

    /**
     * onInfoWindowClick finds a place by its marker here; a marker that is absent yields null, and
     * the empty catch then stops any activity from starting.
     */
    public Map<Marker, GalleryImage> markers = new HashMap<Marker, GalleryImage>();
    Map<String, StringRecord> groupMap=new HashMap<String, StringRecord>();

    List<LatLng> latLngs = new ArrayList<LatLng>();
    // texto para el resumen de grupos seleccionados
    String seeingHtml ="";
    private String apiKey = "";
    private SharedPreferences preferences;
    /**
     * Copied from the host activity in onCreateView.
     */
    public int requestedOrientation;
    /*gestión de imágenes remotas*/
    protected int densityDpi = 0;
    /**
     * Built in onCreateView and passed to every displayImage call for the marker panel's picture.
     */
    DisplayImageOptions imageOptions;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * Marker bitmap size in pixels: 52dp converted on first creation, for example 104 px at
     * density 2.0, then restored from the saved Bundle so a recreated view keeps the same size.
     */
    private int adjustedWidth;
    private int adjustedHeight;
    /**
     * Set only through markLoaded.
     */
    private boolean loaded=false;

    private boolean firstRun = true;

    @Override
    public final boolean onClusterItemClick(ClusterItem clusterItem) {
        // The cluster manager must hold only GalleryImage items, or this cast throws
        // ClassCastException.
        GalleryImage me = (GalleryImage) clusterItem;
        boolean markedAndCentered = showMarkInfo(me);
        return markedAndCentered;
    }

    /**
     * Taps on a single item's info window are ignored.
     */
    @Override
    public final void onClusterItemInfoWindowClick(ClusterItem clusterItem) {

    }

    // utilizo el evento onCreateView para cuando se usa fragment, como el caso del actual modo tablet
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The lists are cleared so a new view does not keep groups, selections or places from an
        // earlier one.
        rootView = null;
        rootView = inflater.inflate(R.layout.map_tablet_fragment_m1, container, false);
        context = getActivity();
        groups.clear();
        selectedGroups.clear();
        places.clear();

        // The host must be a MainActivityTablet, or this cast throws ClassCastException.
        requestedOrientation = ((MainActivityTablet) getActivity()).getRequestedOrientation();
        // Worked example: on a screen with density 1.5, 52dp gives 78 px for both sides.
        if (savedInstanceState == null){ // primera vez
            adjustedWidth  =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52, getActivity().getResources().getDisplayMetrics());
            adjustedHeight =  (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 52, getActivity().getResources().getDisplayMetrics());
        }else{ // cualquier otro renderizado
            adjustedWidth  = savedInstanceState.getInt("adjustedWidth");
            adjustedHeight = savedInstanceState.getInt("adjustedHeight");
        }
        // Lets network calls run on the main thread; without it the platform throws
        // NetworkOnMainThreadException.
        StrictMode.ThreadPolicy policy = new StrictMode.ThreadPolicy.Builder()
                .permitAll().build();
        StrictMode.setThreadPolicy(policy);
        // Given to each scaled marker bitmap so it is drawn at screen density.
        densityDpi = getResources().getDisplayMetrics().densityDpi;

        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        // An empty string is returned when no key is stored.
        apiKey = preferences.getString("X-API-KEY", "");

        // The arguments Bundle must be set before the view is created; a missing extra leaves
        // title or mapId null.
        Bundle extras = getArguments();
        title = extras.getString("com.bridario.puublix2.extra.map_activity_titulo");
        // identificador de mapa
        mapId = extras.getString("com.bridario.puublix2.extra.map_activity_map_id");

        imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
        DisplayImageOptions.Builder displayOptionsBuilder = new DisplayImageOptions.Builder();
        displayOptionsBuilder.cacheInMemory(true);
        displayOptionsBuilder.cacheOnDisk(true);
        // RGB_565 uses two bytes per pixel and has no alpha channel, which halves memory use
        // compared with ARGB_8888.
        imageOptions = displayOptionsBuilder.bitmapConfig(Bitmap.Config.RGB_565).displayer(new SimpleBitmapDisplayer()).build();


        // Reset here; refreshGroupList creates the adapter.
        groupAdapter = null;
        rootNode = (ViewGroup) rootView.findViewById(R.id.rootNode);

        actionsLayout= (LinearLayout)rootView.findViewById(R.id.layoutActions);
        markInfoLayout = (RelativeLayout) rootView.findViewById(R.id.layMarkInfo);
        listView = (ListView)rootView.findViewById(R.id.listMapGrupos);

        // barra titular
        titleText =(TextView)rootView.findViewById(R.id.titleScreen);
        titleText.setText(title);
        // Color.parseColor throws IllegalArgumentException if the configured colour string cannot
        // be parsed.
        titleText.setTextColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).textColor));
        titleText.setTypeface(ConfigUtils. getBoldFont(getActivity()));
        // por el momento se oculta el título
        getActivity();
        titleText.setVisibility(View.GONE);


        headBar = (RelativeLayout)rootView.findViewById(R.id.headBar);
        headBar.setBackgroundColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).mainColor));
        ConfigUtils.createPressedFocusDrawable(
                ConfigUtils.createRoundedBorderDrawable(getActivity(), ConfigUtils.getConfig(getActivity()).mainColor, ConfigUtils.getConfig(getActivity()).textColor, 2),
                ConfigUtils.createRoundedBorderDrawable(getActivity(), ConfigUtils.getConfig(getActivity()).secondaryColor, ConfigUtils.getConfig(getActivity()).textColor, 2));
        // label para mostrar los grupos seleccionados
        groupsText=(TextView)rootView.findViewById(R.id.textGrupos);
        // Selecting the view lets a marquee-ellipsized label scroll its text.
        groupsText.setSelected(true);
        // label para mostrar el nombre seleccioando
        nameText=(TextView)rootView.findViewById(R.id.textNombrePosicion);
        nameText.setTextColor(getActivity().getResources().getColor(R.color.almost_black));
        // label para mostrar la dirección del marcador seleccionado
        addressText = (TextView)rootView.findViewById(R.id.textDireccionPosicion);
        addressText.setTypeface(ConfigUtils.getRegularFont(getActivity()));
        addressText.setTextColor(getActivity().getResources().getColor(R.color.blue));
        descriptionText = (TextView)rootView.findViewById(R.id.textDescripcionPosicion);
        descriptionText.setTypeface(ConfigUtils.getLightFont(getActivity()));
        descriptionText.setTextColor(getActivity().getResources().getColor(R.color.grisaceo4d));


        phoneText=(TextView)rootView.findViewById(R.id.textPhoneMap);
        phoneText.setTypeface(ConfigUtils.getLightFont(getActivity()));
        emailText=(TextView)rootView.findViewById(R.id.textEmailMap);
        emailText.setTypeface(ConfigUtils.getLightFont(getActivity()));
        webText=(TextView)rootView.findViewById(R.id.textWebMap);
        webText.setTypeface(ConfigUtils.getLightFont(getActivity()));

        phoneIcon = (TextView)rootView.findViewById(R.id.textPhoneMapIcon);
        phoneIcon.setTypeface(ConfigUtils.getCategoriesFont(getActivity()));
        // These three icons take the configured main colour, read through the context field set
        // above.
        phoneIcon.setTextColor(Color.parseColor(ConfigUtils.getConfig(context).mainColor));
        emailIcon = (TextView)rootView.findViewById(R.id.textEmailMapIcon);
        emailIcon.setTypeface(ConfigUtils.getCategoriesFont(getActivity()));
        emailIcon.setTextColor(Color.parseColor(ConfigUtils.getConfig(context).mainColor));
        webIcon = (TextView)rootView.findViewById(R.id.textWebMapIcon);
        webIcon.setTypeface(ConfigUtils.getCategoriesFont(getActivity()));
        webIcon.setTextColor(Color.parseColor(ConfigUtils.getConfig(context).mainColor));

        mapIcon =(ImageView)rootView.findViewById(R.id.ImageMapIcon);
        selectedMarkImage = (ImageView)rootView.findViewById(R.id.imgSelectedMark);
        drawerIndicator =(ImageView)rootView.findViewById(R.id.drawer_indicator);
        if (isAdded()) {
            // oculto el botón de mostrar o ocultar menu
            getActivity();
            drawerIndicator.setVisibility(View.GONE);
        }
        // The instance is not retained, so on a configuration change fields start over and only
        // the values saved in onSaveInstanceState carry across.
        setRetainInstance(false);
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // MapView needs its lifecycle forwarded by hand: onCreate with the saved state, then
        // onResume, before its map is read.
        super.onActivityCreated(savedInstanceState);
        if (isAdded()) {
            // instancio el mapView del fragmento
            mapView = (MapView) rootView.findViewById(R.id.map);
            mapView.onCreate(savedInstanceState);
            mapView.onResume();
            // Initialising the maps library before BitmapDescriptorFactory is used; a failure is
            // only printed and setup goes on.
            try {
                MapsInitializer.initialize(getActivity()
                        .getApplicationContext());
            } catch (Exception e) {
                e.printStackTrace();
            }
            googleMap = mapView.getMap();

            // The my-location layer needs location permission; without it the call throws
            // SecurityException.
            googleMap.setMyLocationEnabled(true);

            /* Custom clusterer view */
            if (clusterManager == null) {
                clusterManager = new ClusterManager<GalleryImage>(getActivity().getApplicationContext(), googleMap);
                clusterManager.setRenderer(new ProfileClusterRenderer(this));
                clusterManager.setOnClusterClickListener(this);
                clusterManager.setOnClusterInfoWindowClickListener(this);
                clusterManager.setOnClusterItemClickListener(this);
                clusterManager.setOnClusterItemInfoWindowClickListener(this);

                googleMap.setOnCameraChangeListener(clusterManager);
                googleMap.setOnMarkerClickListener(clusterManager);
                googleMap.setOnInfoWindowClickListener(clusterManager);
            }

            // Without a network only a toast is shown; an exception from creating or starting the
            // task is swallowed.
            if (AppUtils.isNetworkAvailable(getActivity())) {
                try {
                    GroupsLoadTask loadTask = new GroupsLoadTask(this);
                    loadTask.requestCancel();
                    loadTask.execute();
                } catch (Exception ex) {
                    // error al procesar
                }
            } else {
                Toast.makeText(getActivity(), R.string.no_dispone_de_una_conexion_activa_de_internet, Toast.LENGTH_SHORT).show();
            }
        }
    }

    /**
     * Also removes this fragment, found by its own tag, through the activity's manager. Any
     * exception, for example from committing after the state is saved, is swallowed.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        try {
            Fragment fragment = (getFragmentManager().findFragmentByTag(getTag()));
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.remove(fragment);
            ft.commit();
        } catch (Exception ex) {

        }
    }


    /**
     * The marker sizes are kept so the next onCreateView reuses them; "hayMapa" is always written
     * as true.
     */
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
        savedInstanceState.putInt("adjustedWidth", adjustedWidth);
        savedInstanceState.putInt("adjustedHeight", adjustedHeight);

        savedInstanceState.putBoolean("hayMapa", true);
    }


    /**
     * Stores the "id_fragment" argument in the shared NavigationState and forwards resume to
     * mapView, which onActivityCreated must already have set.
     */
    @Override
    public void onResume() {
        super.onResume();
        // fija la variable para indicar que se mostró el fragment
        NavigationState.currentFragmentTag = getArguments().getString("id_fragment");
        // establece el título de la pantalla
        ((MainActivityTablet)getActivity()).setScreenTitle(title);

        mapView.onResume();
    }

    /**
     * Builds a new adapter over the current groups list, so it should run after that list is
     * filled; while detached it does nothing.
     */
    public final void refreshGroupList(){
        if (isAdded()) {
            groupAdapter = new GroupAdapter(getActivity(), groups);
            listView.setAdapter(groupAdapter);
            listView.setOnItemClickListener(this);
        }
    }

    /**
     * Opens the marker detail activity with the marker's position as strings and the place's
     * phone, web, email, colour and image. Country, city, address and alias are always empty
     * strings.
     */
    @Override
    public void onInfoWindowClick(Marker marker) {

        GalleryImage selected = new GalleryImage();

        try {

            // Replaces the placeholder created above with the place mapped to this marker.
            selected = markers.get(marker);

            Intent infoActivity = new Intent(getActivity(), MapInfoMarkTabletDialogActivity.class);
            infoActivity.putExtra("country", "");
            infoActivity.putExtra("city", "");
            infoActivity.putExtra("address", "");
            infoActivity.putExtra("alias", "");
            infoActivity.putExtra("longitud", String.valueOf(marker.getPosition().longitude));
            infoActivity.putExtra("latitud", String.valueOf(marker.getPosition().latitude));
            infoActivity.putExtra("telefono", selected.phone);
            infoActivity.putExtra("web", selected.web);
            infoActivity.putExtra("email", selected.email);
            infoActivity.putExtra("color", selected.color);
            infoActivity.putExtra("image", selected.imageUrl);

            startActivity(infoActivity);


        }catch (Exception e){}


    }



    /**
     * Any input becomes adjustedWidth by adjustedHeight, for example 104x104 px at density 2.0,
     * with filtering on. The set density keeps the bitmap from being rescaled again when drawn.
     */
    public final Bitmap scaleToMapSize(Bitmap image){
        // escala al tamaño ajustado y a la densidad de la pantalla
        Bitmap scaled = Bitmap.createScaledBitmap(image, adjustedWidth, adjustedHeight, true);
        scaled.setDensity(densityDpi);
        return scaled;
    }




    /**
     * The row view must be a RelativeLayout tagged with a GroupRowHolder. A tap toggles that
     * group, rebuilds the "seeing" label and then rebuilds the map contents.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position,
                            long id) {
        RelativeLayout relativeLayout = (RelativeLayout) view;
        GroupRowHolder rowView = (GroupRowHolder)relativeLayout.getTag();

        // A deselected row goes back to 14sp regular text, and a selected row gets 15sp medium
        // text.
        if (rowView.selected) {
            rowView.selected = false;
            rowView.nameText.setTextSize(14);
            rowView.nameText.setTypeface(ConfigUtils.getRegularFont(context));
            // marca de la lista de flags
            selectedIndices.remove(rowView.index);
            //  quito el grupo de los deseleccionados en la lista de los seleccionados
            selectedFlags[rowView.index] = false;
            selectedGroups.remove(groups.get(rowView.index));
        } else {
            rowView.selected = true;
            rowView.nameText.setTextSize(15);
            rowView.nameText.setTypeface(ConfigUtils.getMediumFont(context));
            // marca de la lista de flags
            selectedIndices.add(rowView.index);
            selectedFlags[rowView.index] = true;
            //  añado el grupo a la lista de los seleccionados
            selectedGroups.add(groups.get(rowView.index));
        }
        // Plain label first; it is replaced by the coloured HTML form below when any group stays
        // selected.
        groupsText.setText(getActivity().getResources().getString(R.string.seeing)+" ");
        int i=0;
        StringBuilder strBuilder = new StringBuilder();

        if (selectedIndices.size() != 0) {
            for (i = 0; i < selectedIndices.size(); i++) {
                // Worked example: a group named "Parks" whose label is "Blue" becomes <font
                // color='#325efc'>Parks</font>. A label outside these nine leaves both
                // placeholders in the template.
                String groupName = groupNames[selectedIndices.get(i)];
                // Obtengo el color de los elementos del grupo
                String groupColor=groups.get(selectedIndices.get(i)).label;
                String htmls="<font color='colorReemplazo'>"+"textoReemplazo"+"</font>";
                switch (groupColor){
                    case "Green":
                        htmls=htmls.replace("colorReemplazo", "#4ee043").replace("textoReemplazo", groupName);
                        break;
                    case "Blue":
                        htmls=htmls.replace("colorReemplazo", "#325efc").replace("textoReemplazo", groupName);
                        break;
                    case "Orange":
                        htmls=htmls.replace("colorReemplazo", "#ff7a1c").replace("textoReemplazo", groupName);
                        break;
                    case "Red":
                        htmls=htmls.replace("colorReemplazo", "#f73139").replace("textoReemplazo", groupName);
                        break;
                    case "Yellow":
                        htmls=htmls.replace("colorReemplazo", "#ffd333").replace("textoReemplazo", groupName);
                        break;
                    case "Magenta":
                        htmls=htmls.replace("colorReemplazo", "#ff408c").replace("textoReemplazo", groupName);
                        break;
                    case "Cyan":
                        htmls=htmls.replace("colorReemplazo", "#00d6b2").replace("textoReemplazo", groupName);
                        break;
                    case "Azure":
                        htmls=htmls.replace("colorReemplazo", "#00bbff").replace("textoReemplazo", groupName);
                        break;
                    case "Violet":
                        htmls=htmls.replace("colorReemplazo", "#ad3cd6").replace("textoReemplazo", groupName);
                        break;
                }

                // Only the first entry has no separator, so two groups read "Parks, Museums".
                if (i == 0) {

                    strBuilder.append(htmls);
                } else {

                    strBuilder.append(", " + htmls);
                }


            }
            seeingHtml = strBuilder.toString();

            groupsText.setText(Html.fromHtml(getActivity().getResources().getString(R.string.seeing)+" "+seeingHtml));

            // Rebuilds the cluster contents from scratch on every toggle. A place is added once
            // for each selected group whose name matches its groupId, so the cost is groups ×
            // places.
            clusterManager.clearItems();
            for (StringRecord group : selectedGroups){
                for (GalleryImage place : places){
                    if (group.name.equals(place.groupId)){
                        clusterManager.addItem(place);
                    }
                }
            }
            // Redraws the clusters once, after the whole batch of adds.
            clusterManager.recluster();


        }
        // si no hay ningún grupo seleccionado solo se muestra la ubicación actual
        else {

            // With nothing selected the clusters are emptied and every marker is removed from the
            // map; then, if a last known location exists, only a 52dp "my location" marker is
            // added.
            clusterManager.clearItems();
            clusterManager.recluster();
            googleMap.clear();

            LatLng loc = findLastKnownLatLng();
            // The image is decoded and scaled even when no location is found.
            Bitmap mapYouImage = scaleToMapSize(BitmapFactory.decodeResource(getResources(), R.drawable.map_you));

            if (loc != null) {
                googleMap.addMarker(new MarkerOptions()
                                .position(loc)
                                .title(getActivity().getResources().getString(R.string.mi_ubicacion))
                                .icon(BitmapDescriptorFactory.fromBitmap(mapYouImage))

                );
            }



        }

    }



    /**
     * Reads only the network provider's cached fix and never asks for a new one. It returns null
     * when the fragment is detached or no fix is cached; the call needs location permission.
     */
    private LatLng findLastKnownLatLng(){
        if (isAdded()) {
            LatLng currentCoordinate = null;
            LocationManager locationManager = (LocationManager) getActivity().getSystemService(Context.LOCATION_SERVICE);
            Location lastLocation = locationManager.getLastKnownLocation(LocationManager.NETWORK_PROVIDER);

            if (lastLocation != null) {

                double myLat = lastLocation.getLatitude();
                double myLon = lastLocation.getLongitude();
                currentCoordinate = new LatLng( myLat, myLon);

            }
            return currentCoordinate;
        }
        return null;
    }

    /**
     * Always returns false, and onClusterItemClick passes that back unchanged as the click
     * result.
     */
    private boolean showMarkInfo(GalleryImage mark) {

        // A mark is treated as the user's own position when its title equals the localized "my
        // location" text; in that case the info panel is hidden and the pin image is reset.
        if (mark.title.equals(getActivity().getResources().getString(R.string.mi_ubicacion))){
            markInfoLayout.setVisibility(View.GONE);
            selectedMarkImage.setImageResource(R.drawable.map_you);
        } else {

            markInfoLayout.setVisibility(View.VISIBLE);
            try {


                nameText.setText(mark.title);
                descriptionText.setText(mark.description);
                String markColor = "";
                // Uses the same hex values as the group summary label. An unknown colour leaves
                // markColor empty, so parseColor throws and the empty catch skips updating phone,
                // web, email and the image; a null colour fails the same way.
                switch (mark.color) {
                    case "Azure":
                        markColor = "#00bbff";
                        break;
                    case "Blue":
                        markColor = "#325efc";
                        break;
                    case "Cyan":
                        markColor = "#00d6b2";
                        break;
                    case "Green":
                        markColor = "#4ee043";
                        break;
                    case "Magenta":
                        markColor = "#ff408c";
                        break;
                    case "Orange":
                        markColor = "#ff7a1c";
                        break;
                    case "Red":
                        markColor = "#f73139";
                        break;
                    case "Violet":
                        markColor = "#ad3cd6";
                        break;
                    case "Yellow":
                        markColor = "#ffd333";
                        break;
                }
                selectedMarkImage.setColorFilter(Color.parseColor(markColor));

                // Si el evento tiene información de teléfono, web o email, lo mostramos
                if (mark.phone != null) {
                    if (mark.phone.equals("")) phoneIcon.setVisibility(View.GONE);
                    else phoneIcon.setVisibility(View.VISIBLE);
                    phoneText.setText(mark.phone);
                }
                if (mark.web  != null) {
                    if (mark.web.equals("")) webIcon.setVisibility(View.GONE);
                    else webIcon.setVisibility(View.VISIBLE);
                    webText.setText(mark.web);
                }
                if (mark.email != null) {
                    if (mark.email.equals("")) emailIcon.setVisibility(View.GONE);
                    else emailIcon.setVisibility(View.VISIBLE);
                    emailText.setText(mark.email);
                }
                // Imagen para los eventos que tienen Picture desde de la red
                if (mark.imageUrl != null) {
                    // Image URLs containing "chinchets" hide the picture. Any other URL is loaded
                    // in the background by the image loader.
                    if (!mark.imageUrl.contains("chinchets")){
                        mapIcon.setVisibility(View.VISIBLE);
                        imageLoader.displayImage(mark.imageUrl, mapIcon, imageOptions);
                    }else {
                        mapIcon.setVisibility(View.GONE);
                    }
                    // Set whenever an image URL exists, even when the picture is hidden.
                    mapIcon.setOnClickListener(new GalleryClickListener(this, mark));

                }

            } catch (Exception e) {}

        }

        return false;
    }


    /**
     * These accessors return the fragment's live fields, not copies, so callers that change them
     * change the fragment's state.
     */
    public static ClusterManager getClusterManager(MapTabletFragment activity){
        return activity.clusterManager;

    }
    public static Context getFragmentContext(MapTabletFragment activity){
        return activity.context;

    }

    public static ArrayList getSelectedIndices(MapTabletFragment activity){
        return activity.selectedIndices;

    }

    public static String getApiKey(MapTabletFragment activity){
        return activity.apiKey;

    }

    public static ArrayList getGroups(MapTabletFragment activity){
        return activity.groups;

    }

    public static ArrayList getSelectedGroups(MapTabletFragment activity){
        return activity.selectedGroups;

    }

    public static GroupAdapter getGroupAdapter(MapTabletFragment activity){
        return activity.groupAdapter;

    }

    /**
     * The assignment sets loaded to true, and its value true is what gets returned.
     */
    public static boolean markLoaded(MapTabletFragment activity){
        return activity.loaded=true;

    }

    public static ArrayList getPlaces(MapTabletFragment activity){
        return activity.places;
    }
    /**
     * Returns null when the fragment is detached or no network fix is cached.
     */
    public static LatLng getUserLocation(MapTabletFragment activity){
        return activity.findLastKnownLatLng();
    }



}
