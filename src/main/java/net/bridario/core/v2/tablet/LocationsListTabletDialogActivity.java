/*
 * Shows a tablet dialog listing the map locations attached to a push notification and lets the
 * user pick one. The locations arrive as a parcelable list extra and are shown through
 * LocationsAdapter. Taps go to a LocationItemClickListener built with this activity. The only ways
 * out are the cancel button and the back key; both close with the slide-down animation and set no
 * result.
 */
package net.bridario.core.v2.tablet;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;

import java.util.ArrayList;

import net.bridario.core.v1.commons.model.NotificationLocation;
import net.bridario.packpr2752id4066.R;

import unnamed.ConfigUtils;
import unnamed.FontApplier;
import unnamed.FontType;
import unnamed.LocationItemClickListener;
import unnamed.LocationsAdapter;

/**
 * Muestra una lista con todas las localizaciones sobre el mapa de una determinada notificación push
 * [Versión para tablets].
 *
 *
 */
public class LocationsListTabletDialogActivity extends Activity implements View.OnClickListener {

    public SharedPreferences preferences;
    private ArrayList<NotificationLocation> locations;
    private LocationsAdapter        locationsAdapter;
    private ListView                listView;
    /**
     * Created when the activity object is constructed, before onCreate runs, and holds a reference
     * to this activity.
     */
    private AdapterView.OnItemClickListener itemClickListener = new LocationItemClickListener(this);

    private ViewGroup rootView;
    private View cancelButton;
    private String themeColor   =   "";
    private Context context     =   this;

    /**
     * Static accessor that returns the activity's own list, so code outside the class reads the
     * same list the adapter shows.
     */
    public static ArrayList getLocations(LocationsListTabletDialogActivity activity) {
        return activity.locations;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.dialog_locations_list);
        overridePendingTransition(R.anim.slidein_bottom_to_up, 0);

        // Null when the extra is missing, in which case the adapter receives null.
        locations           =   getIntent().getParcelableArrayListExtra("com.bridario.puublix2.extra.notification_locations");
        preferences         =   PreferenceManager.getDefaultSharedPreferences(context);
        themeColor          =   ConfigUtils.getConfig( context ).primaryColor;

        rootView            =   (ViewGroup) findViewById( R.id.rootNode );
        listView            =   (ListView) findViewById( R.id.locationsList );
        cancelButton        =   findViewById( R.id.btnCancel );

        cancelButton.setOnClickListener(this);

        locationsAdapter    =   new LocationsAdapter(this, locations);
        listView.setAdapter(locationsAdapter);
        listView.setOnItemClickListener( itemClickListener );

        FontApplier.applyFont(context, rootView, FontType.ROBOTO_REGULAR);
    }

    @Override
    public void onClick(View v) {
        if( v == cancelButton ){
            closeDialog();
        }
    }

    @Override
    public void onBackPressed() {
        closeDialog();
    }

    private void closeDialog(){
        finish();
        // overridePendingTransition after finish plays the slide-down exit; 0 leaves the screen
        // beneath without an enter animation.
        overridePendingTransition(0, R.anim.slideout_up_to_bottom);
    }
}
