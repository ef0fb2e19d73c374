/*
 * Applies the group choice from a multi-choice dialog to the map. With groups selected, it builds
 * a colored HTML list of their names, refills the cluster manager with only the markers whose
 * group matches a filtered item, reclusters, and centers the camera. With none selected, it
 * empties the marker and item lists and reloads positions from the network. The selection state it
 * reads is kept by GroupMultiChoiceListener as boxes are ticked. In both cases the dialog is
 * dismissed last.
 */
package unnamed;

import android.content.DialogInterface;
import android.text.Html;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import net.bridario.core.v2.ui.MapsActivity;
import net.bridario.packpr2752id4066.R;

/**
 * Clase que implementa la interfaz 
 * {@link android.content.DialogInterface.OnClickListener}.
 * 	
 * 
 * Filtra los valores del mapa según los criterios y valores seleccionados.
 * Depende de la implementación de {@link PositionsLoader}
 * para la obtención de valores relacionados de forma remota
 * 
 * @see net.bridario.core.v2.ui.MapsActivity
 *
 */
public final class CategoryDialogClickListener implements DialogInterface.OnClickListener {
	/**
	 * Activity whose lists, views and map are read and changed on every click, through its static
	 * getters and public fields.
	 */
	final MapsActivity activity;
	
	public CategoryDialogClickListener(MapsActivity activity) {
		this.activity = activity;
	}
	
	@Override
	public void onClick(DialogInterface dialog, int which) {
		String translatedColor;
		// Resets the label to the plain "seeing " prefix; each branch below then overwrites it.
		MapsActivity.getGroupsText(activity).setText(MapsActivity.getContext(activity).getResources().getString(R.string.seeing) + " ");
		StringBuilder str = new StringBuilder();
		
		if (MapsActivity.getSelectedGroups(activity).size() != 0) {
			for (int i = 0; i < MapsActivity.getSelectedGroups(activity).size(); i++) {
				// Selected entries are indexes into groupNames; the same index also picks a
				// default label from the items list.
				String group = activity.groupNames[MapsActivity.getSelectedGroups(activity).get(i)];
				translatedColor = MapsActivity.getItems(activity).get(MapsActivity.getSelectedGroups(activity).get(i)).label;
				
				// Replaces the default label with the label of the last item whose code equals the
				// group name, if any item matches.
				for (StringRecord sr: MapsActivity.getItems(activity)) {
					if (sr.code.equals(group)) {
						translatedColor = sr.label;
					}
				}
				
				// Both placeholder tokens are replaced only when the label matches a case below.
				String result = "<font color='colorReemplazo'>textoReemplazo</font>";
				
				// Matches the label case-sensitively against nine English color names, giving each
				// its own font color; any other label leaves the template text as it is.
				switch(translatedColor) {
				case "Red":
					result = result.replace("colorReemplazo", "#f73139");
					result = result.replace("textoReemplazo", group);
					break;
				case "Green":
					result = result.replace("colorReemplazo", "#4ee043");
					result = result.replace("textoReemplazo", group);
					break;
				case "Blue":
					result = result.replace("colorReemplazo", "#325efc");
					result = result.replace("textoReemplazo", group);
					break;
				case "Cyan":
					result = result.replace("colorReemplazo", "#00d6b2");
					result = result.replace("textoReemplazo", group);
					break;
				case "Yellow":
					result = result.replace("colorReemplazo", "#ffd333");
					result = result.replace("textoReemplazo", group);
					break;
				case "Magenta":
					result = result.replace("colorReemplazo", "#ff408c");
					result = result.replace("textoReemplazo", group);
					break;
				case "Orange":
					result = result.replace("colorReemplazo", "#ff7a1c");
					result = result.replace("textoReemplazo", group);
					break;
				case "Azure":
					result = result.replace("colorReemplazo", "#00bbff");
					result = result.replace("textoReemplazo", group);
					break;
				case "Violet":
					result = result.replace("colorReemplazo", "#ad3cd6");
					result = result.replace("textoReemplazo", group);
					break;
				}
				
				// Joins entries with ", ", so groups A and B give "<font…>A</font>,
				// <font…>B</font>".
				if (i == 0)
					str.append(result);
				else
					str.append(", " + result);
			}
			
			activity.selectedFilter = str.toString();
			
			// Html.fromHtml turns the font tags into colored spans on the label.
			MapsActivity.getGroupsText(activity).setText(Html.fromHtml(MapsActivity.getContext(activity).getResources().getString(R.string.seeing) + " " + activity.selectedFilter));
			MapsActivity.getClusterManager(activity).clearItems();
			
			// Markers are added between clearItems() and recluster(). A marker whose group matches several filtered
			// items is passed to addItem() once for each of them.
			for (StringRecord stringRecord: MapsActivity.getFilteredItems(activity)) {
				for (GalleryImage marker: MapsActivity.getMarkers(activity)) {
					if (stringRecord.name.equals(marker.groupId)) {
						MapsActivity.getClusterManager(activity).addItem(marker);
					}
				}
			}
			
			MapsActivity.getClusterManager(activity).recluster();
			// A new info window adapter is built from the activity's markerToItem map after each
			// filter.
			activity.map.setInfoWindowAdapter(new LocationInfoWindow(activity, activity.markerToItem));
			
		 	// The builder is created only when there is a marker, so an empty list builds no
		 	// bounds and leaves the camera alone.
		 	LatLngBounds.Builder builder = null;
	    
		    // The bounds cover every marker in the list, not only those added to the cluster
		    // manager above.
		    for (int i=0; i<MapsActivity.getMarkers(activity).size(); i++) {
		    	if (builder == null)
		    		builder = LatLngBounds.builder();
		    	
		    	// Coordinates are stored as strings; Double.parseDouble throws
		    	// NumberFormatException on text that is not a number.
		    	builder.include(new LatLng(Double.parseDouble(MapsActivity.getMarkers(activity).get(i).lat), Double.parseDouble(MapsActivity.getMarkers(activity).get(i).lon)));
		    }
		    
		    if (builder != null) {
		    	LatLngBounds bounds = builder.build();
		    	if (bounds != null) {

		    		// Only the center of the bounds is used; the camera jumps there, then animates
		    		// to a fixed zoom of 5.
		    		CameraUpdate camera = CameraUpdateFactory.newLatLng(bounds.getCenter());
		    		CameraUpdate zoom = CameraUpdateFactory.zoomTo(5);
		    	    		
		    		activity.map.moveCamera(camera);
		    		activity.map.animateCamera(zoom);
		    	}
		    }
		}
		else {
			// Empties the markers, cluster items, items and filtered items, and sets groupNames to
			// null, so the reload below starts from nothing.
			MapsActivity.getMarkers(activity).clear();
			MapsActivity.getClusterManager(activity).clearItems();
			MapsActivity.getItems(activity).clear();
			MapsActivity.getFilteredItems(activity).clear();
			activity.groupNames = null;
			MapsActivity.getGroupsText(activity).setText(MapsActivity.getContext(activity).getResources().getString(R.string.seeing_all_groups));
				
			if (AppUtils.isNetworkAvailable(MapsActivity.getContext(activity))) {	
				try {
					PositionsLoader loader = new PositionsLoader(activity);
					loader.setCancelled();
					// Runs with an empty argument array; any exception from creating or starting
					// the loader is ignored.
					loader.execute(new String[0]);
				}
				catch (Exception e) {}
			}
			else {
				// Without a network connection only a toast is shown, and the map stays empty.
				Toast.makeText(MapsActivity.getContext(activity), R.string.no_dispone_de_una_conexion_activa_de_internet, Toast.LENGTH_SHORT).show();
			}
		}
		
		dialog.dismiss();
	}

}
