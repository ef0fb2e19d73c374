/*
 * Loads map places from a remote positions endpoint and shows them on the map fragment.
 * doInBackground sends one GET request with the fragment's API key header and returns the body
 * only on status 200. onPostExecute parses the positions array into GalleryImage places and adds
 * each one to the fragment's place list and cluster manager. It then reclusters, rebuilds the
 * group name and flag arrays, adds a user-location marker and centers the camera on the places.
 * resultCode is written on the worker thread and read in onPostExecute, which AsyncTask runs after
 * doInBackground returns.
 */
package unnamed;

import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

import net.bridario.core.v2.tablet.MainActivityTablet;
import net.bridario.core.v2.tablet.fragments.MapTabletFragment;
import net.bridario.packpr2752id4066.R;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PositionsTask extends AsyncTask {

    final MapTabletFragment fragment;
    boolean running = false;
    /**
     * Inserted as the idgroup path segment of the request URL; it is empty unless set before
     * execute.
     */
    String groupId = "";
    // 1 after a successful response, 2 after a non-200 status
    private int resultCode = 0;
    /**
     * The caller's marker-to-place map; this class only stores it.
     */
    private Map<Marker, GalleryImage> markers;

    public PositionsTask(MapTabletFragment fragment, Map markers2) {
        this.fragment = fragment;
        this.markers = markers2;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }

    @Override
    protected final Object doInBackground(Object[] objArr) {
        return fetchPositions();
    }

    private String fetchPositions() {
        HttpClient defaultHTTPClient = new DefaultHttpClient();
        // The path is built from the config's advertiser id and groupId.
        HttpGet httpGet = new HttpGet("https://www.positions-service.example/api/positions/getpositiondatabyadv/id/" + ConfigUtils.getConfig(this.fragment.getActivity()).advertiserId + "/idgroup/" + this.groupId + "/walerts/false/format/json");
        httpGet.setHeader("X-API-KEY", MapTabletFragment.getApiKey(this.fragment));
        String content = null;
        try {
            HttpResponse httpResponse = defaultHTTPClient.execute(httpGet);
            StatusLine result = httpResponse.getStatusLine();
            // Only status 200 produces content; resultCode records which path was taken.
            if (result.getStatusCode() == 200) {
                this.resultCode = 1;
                ByteArrayOutputStream output = new ByteArrayOutputStream();
                httpResponse.getEntity().writeTo(output);
                output.close();
                // ByteArrayOutputStream.toString decodes the body with the platform default
                // charset.
                content = output.toString();
            } else {
                this.resultCode = 2;
                // The entity stream is closed before the throw. The IOException is caught just
                // below, so a non-200 status returns null with resultCode 2.
                httpResponse.getEntity().getContent().close();
                throw new IOException(result.getReasonPhrase());
            }
        } catch (ClientProtocolException e) {
        } catch (IOException e2) {
        }
        // Null on any failure. onPostExecute then does nothing.
        return content;
    }

    @Override
    protected final void onPostExecute(Object result) {
        String jsonResult = (String) result;
        super.onPostExecute(jsonResult);
        // Both checks are needed. If reading the body fails after a 200, resultCode is already 1
        // but the content is still null.
        if (jsonResult != null && this.resultCode == 1) {
            try {
                JSONArray feedArray = new JSONObject(jsonResult).getJSONArray("positions");
                for (int i = 0; i < feedArray.length(); i++) {
                    // Each item has its own try, so a position missing any required field is
                    // skipped while the others still load.
                    try {
                        JSONObject positionData = feedArray.getJSONObject(i);
                        String id = positionData.getString("id");
                        String title = positionData.getString("title");
                        String lat = positionData.getString("lat");
                        String lng = positionData.getString("lon");
                        String email = positionData.getString("email");
                        String phone = positionData.getString("phone");
                        String webURL = positionData.getString("web");
                        String description = positionData.getString("description");
                        String color = "";
                        JSONArray attr = positionData.getJSONArray("group");
                        GalleryImage place = new GalleryImage();
                        // the last group entry decides color and group id
                        for (int j = 0; j < attr.length(); j++) {
                            JSONObject colorObject = attr.getJSONObject(j);
                            color = colorObject.getString("color");
                            place.groupId = colorObject.getString("id");
                        }
                        positionData.getString("group");
                        String imageName = positionData.getString("image");
                        place.id = id;
                        place.lat = lat;
                        place.lon = lng;
                        place.title = title;
                        place.description = description;
                        place.color = color;
                        // The image URL is the service base with the image name appended.
                        place.imageUrl = "https://www.positions-service.example/" + imageName;
                        place.email = email;
                        place.phone = phone;
                        place.web = webURL;
                        MapTabletFragment.getPlaces(this.fragment).add(place);
                        MapTabletFragment.getClusterManager(this.fragment).addItem(place);
                    } catch (JSONException e) {
                    }
                }
                // The map is reclustered once, after all items have been added.
                MapTabletFragment.getClusterManager(this.fragment).recluster();
                MapTabletFragment mapFragment = this.fragment;
                // Both arrays are sized by the fragment's group list, not by the number of
                // positions; this task does not fill the group list.
                mapFragment.groupNames = new String[MapTabletFragment.getGroups(mapFragment).size()];
                MapTabletFragment mapFragment2 = this.fragment;
                mapFragment2.selectedFlags = new boolean[MapTabletFragment.getGroups(mapFragment2).size()];
                for (int i2 = 0; i2 < MapTabletFragment.getGroups(this.fragment).size(); i2++) {
                    // If the fragment detaches mid-loop, the remaining slots keep their defaults:
                    // false for flags and null for names.
                    if (this.fragment.isAdded()) {
                        this.fragment.selectedFlags[i2] = false;
                        this.fragment.groupNames[i2] = ((StringRecord) MapTabletFragment.getGroups(this.fragment).get(i2)).code;
                    }
                }
                // The group list UI is built only once, when no adapter exists yet.
                if (MapTabletFragment.getGroupAdapter(this.fragment) == null) {
                    this.fragment.refreshGroupList();
                }
                MapTabletFragment.markLoaded(this.fragment);
            } catch (JSONException e2) {
                e2.printStackTrace();
            }
            if (this.fragment.isAdded()) {
                LatLng myPosition = MapTabletFragment.getUserLocation(this.fragment);
                Bitmap bmp = BitmapFactory.decodeResource(this.fragment.getResources(), R.drawable.map_you);
                // The marker bitmap is scaled by the fragment before it is used as the icon.
                Bitmap scaledBmp = this.fragment.scaleToMapSize(bmp);
                // No user marker is added when the location is unknown.
                if (myPosition != null) {
                    this.fragment.googleMap.addMarker(new MarkerOptions().position(myPosition).title(this.fragment.getActivity().getResources().getString(R.string.mi_ubicacion)).icon(BitmapDescriptorFactory.fromBitmap(scaledBmp)));
                }
                LatLngBounds.Builder boundsBuilder = null;
                // The bounds cover every place in the fragment's list, including any added before
                // this run.
                for (int i3 = 0; i3 < MapTabletFragment.getPlaces(this.fragment).size(); i3++) {
                    // The builder is created lazily, so an empty place list leaves it null and the
                    // camera is not moved.
                    if (boundsBuilder == null) {
                        boundsBuilder = LatLngBounds.builder();
                    }
                    // Coordinates are parsed from the stored strings. A non-numeric value throws
                    // NumberFormatException outside any catch here.
                    boundsBuilder.include(new LatLng(Double.parseDouble(((GalleryImage) MapTabletFragment.getPlaces(this.fragment).get(i3)).lat), Double.parseDouble(((GalleryImage) MapTabletFragment.getPlaces(this.fragment).get(i3)).lon)));
                }
                if (boundsBuilder != null) {
                    LatLngBounds areaBounds = boundsBuilder.build();
                    if (areaBounds != null) {
                        // The camera centers on the middle of the bounds and then animates to a
                        // fixed zoom of 5, whatever their spread. For example, places in two
                        // distant cities end up centered between them at zoom 5.
                        CameraUpdate center = CameraUpdateFactory.newLatLng(areaBounds.getCenter());
                        CameraUpdate zoom = CameraUpdateFactory.zoomTo(5.0f);
                        this.fragment.googleMap.moveCamera(center);
                        this.fragment.googleMap.animateCamera(zoom);
                    }
                }
                ((MainActivityTablet) this.fragment.getActivity()).setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
            }
        }
    }
}
