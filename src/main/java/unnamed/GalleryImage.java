/*
 * Map place item. Each getPosition call parses lat and lon anew into a LatLng, so a non-numeric or
 * null coordinate throws there.
 */
package unnamed;

import com.google.android.gms.maps.model.LatLng;

/**
 * A place of the map (a "position" of the backend): marker data for the cluster manager. lat and
 * lon are kept as the backend sends them (decimal strings); color is its group's colour name.
 */
public final class GalleryImage implements ClusterItem {
    public String id, lat, lon, title, description, color, imageUrl, email, phone, web, groupId;

    @Override
    public final LatLng getPosition() {
        return new LatLng(Double.parseDouble(lat), Double.parseDouble(lon));
    }
}
