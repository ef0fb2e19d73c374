/*
 * Background task that downloads the advertiser's map positions as JSON and fills the maps
 * activity with them. fetchPositions runs off the UI thread, records a result code and returns the
 * body or null. onPostExecute parses the positions and their groups into the activity's lists and
 * map, and builds one StringRecord per distinct group. It then adds every position to the cluster
 * manager, reclusters and moves the camera to the centre of all positions. Nothing changes on the
 * map unless the request returned HTTP 200 with a body.
 */
package unnamed;

import android.os.AsyncTask;

import com.google.android.gms.maps.CameraUpdate;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Map;

import net.bridario.core.v2.ui.MapsActivity;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class PositionsLoader extends AsyncTask {
    final MapsActivity activity;
    private boolean cancelled = false;
    private String payload = "";
    /**
     * 0 before the request, 1 after an HTTP 200 and 2 after any other status; only 1 leads to
     * parsing.
     */
    private int resultCode = 0;

    public PositionsLoader(MapsActivity mapsActivity) {
        this.activity = mapsActivity;
    }

    @Override // android.os.AsyncTask
    protected final Object doInBackground(Object[] objArr) {
        return fetchPositions();
    }

    @Override // android.os.AsyncTask
    protected final void onPostExecute(Object obj) {
        String str = (String) obj;
        super.onPostExecute(str);
        // A null body means the request failed, so the map is left as it was.
        if (str != null) {
            switch (this.resultCode) {
                case 1:
                    try {
                        // If the positions array is missing or malformed, parsing is skipped, but
                        // the group and cluster steps below still run on whatever the lists
                        // already hold.
                        JSONArray positionsArray = new JSONObject(str).getJSONArray("positions");
                        for (int i = 0; i < positionsArray.length(); i++) {
                            try {
                                JSONObject positionObject = positionsArray.getJSONObject(i);
                                String id = positionObject.getString("id");
                                String title = positionObject.getString("title");
                                String lat = positionObject.getString("lat");
                                String lon = positionObject.getString("lon");
                                String email = positionObject.getString("email");
                                String phone = positionObject.getString("phone");
                                String web = positionObject.getString("web");
                                String description = positionObject.getString("description");
                                // A position takes the colour of the last group listed for it, and
                                // keeps this empty colour if it has no groups.
                                String color = "";
                                JSONArray groupsArray = positionObject.getJSONArray("group");
                                GalleryImage galleryImage = new GalleryImage();
                                for (int j = 0; j < groupsArray.length(); j++) {
                                    JSONObject groupObject = groupsArray.getJSONObject(j);
                                    String groupId = groupObject.getString("id");
                                    String groupTitle = groupObject.getString("title");
                                    String groupDescription = groupObject.getString("description");
                                    color = groupObject.getString("color");
                                    PositionGroup positionGroup = new PositionGroup();
                                    // Like the colour, the position keeps the id of its last
                                    // group.
                                    galleryImage.groupId = groupId;
                                    positionGroup.id = groupId;
                                    positionGroup.title = groupTitle;
                                    positionGroup.description = groupDescription;
                                    positionGroup.color = color;
                                    // The group list gets one entry per occurrence, so a group
                                    // shared by three positions is added three times, while
                                    // groupsById keeps one entry per id.
                                    MapsActivity.getGroups(this.activity).add(positionGroup);
                                    this.activity.groupsById.put(groupId, positionGroup);
                                }
                                // The image key is read after the groups, so an entry without it
                                // is skipped while its groups stay registered.
                                String image = positionObject.getString("image");
                                galleryImage.id = id;
                                galleryImage.lat = lat;
                                galleryImage.lon = lon;
                                galleryImage.title = title;
                                galleryImage.description = description;
                                galleryImage.color = color;
                                // Image names are relative and get the fixed host prefix.
                                galleryImage.imageUrl = "http://www.mapdata.example/" + image;
                                galleryImage.email = email;
                                galleryImage.phone = phone;
                                galleryImage.web = web;
                                MapsActivity.getPositions(this.activity).add(galleryImage);
                            } catch (JSONException e) {
                                // entries that fail to parse are skipped
                            }
                        }
                    } catch (JSONException e2) {
                        e2.printStackTrace();
                    }
                    // Both arrays are sized by the number of distinct group ids and filled in the
                    // map's iteration order, with every group unchecked.
                    this.activity.groupNames = new String[this.activity.groupsById.size()];
                    this.activity.checkedGroups = new boolean[this.activity.groupsById.size()];
                    int index = 0;
                    for (Map.Entry<String, PositionGroup> entry : this.activity.groupsById.entrySet()) {
                        entry.getKey();
                        PositionGroup value = entry.getValue();
                        this.activity.checkedGroups[index] = false;
                        this.activity.groupNames[index] = value.title;
                        // the group dialog matches items by title (code), tints by colour (label) and filters by id (name)
                        StringRecord record = new StringRecord();
                        record.name = entry.getKey();
                        record.code = value.title;
                        record.label = value.color;
                        MapsActivity.getItems(this.activity).add(record);
                        index++;
                    }
                    // Each parsed position is handed to the cluster manager as a cluster item.
                    for (int i2 = 0; i2 < MapsActivity.getPositions(this.activity).size(); i2++) {
                        GalleryImage position = (GalleryImage) MapsActivity.getPositions(this.activity).get(i2);
                        MapsActivity.colorToHue(position.color);
                        new LatLng(Double.parseDouble(position.lat), Double.parseDouble(position.lon));
                        MapsActivity.getClusterManager(this.activity).addItem(position);
                    }
                    // A single recluster after all items are added draws the markers together.
                    MapsActivity.getClusterManager(this.activity).recluster();
                    LatLngBounds.Builder builder = null;
                    // The builder is created only when at least one position exists, so an empty
                    // list leaves the camera alone.
                    for (int i3 = 0; i3 < MapsActivity.getPositions(this.activity).size(); i3++) {
                        if (builder == null) {
                            builder = LatLngBounds.builder();
                        }
                        GalleryImage position = (GalleryImage) MapsActivity.getPositions(this.activity).get(i3);
                        builder.include(new LatLng(Double.parseDouble(position.lat), Double.parseDouble(position.lon)));
                    }
                    if (builder != null) {
                        LatLngBounds bounds = builder.build();
                        if (bounds != null) {
                            CameraUpdate centerUpdate = CameraUpdateFactory.newLatLng(bounds.getCenter());
                            // The camera centres on the middle of the bounds and then animates to
                            // a fixed zoom of 5, however spread out the positions are.
                            CameraUpdate zoomUpdate = CameraUpdateFactory.zoomTo(5.0f);
                            this.activity.map.moveCamera(centerUpdate);
                            this.activity.map.animateCamera(zoomUpdate);
                        }
                    }
                    break;
                default:
                    break;
            }
        }
    }

    public final void setCancelled() {
        this.cancelled = true;
    }

    @Override // android.os.AsyncTask
    protected final void onPreExecute() {
        super.onPreExecute();
    }

    private String fetchPositions() {
        HttpClient httpClient = new DefaultHttpClient();
        // The URL embeds the advertiser id from the config, and the activity's API key goes in the
        // X-API-KEY header.
        HttpGet httpGet = new HttpGet("http://www.mapdata.example/api/positions/getpositiondatabyadv/id/" + ConfigUtils.getConfig(MapsActivity.getContext(this.activity)).advertiserId + "/walerts/false/format/json");
        httpGet.setHeader("X-API-KEY", MapsActivity.getApiKey(this.activity));
        String str = null;
        try {
            HttpResponse execute = httpClient.execute(httpGet);
            StatusLine statusLine = execute.getStatusLine();
            // A non-200 status sets code 2, closes the response stream and throws, so the catch
            // below returns null.
            if (statusLine.getStatusCode() != 200) {
                this.resultCode = 2;
                execute.getEntity().getContent().close();
                throw new IOException(statusLine.getReasonPhrase());
            }
            // This is set before the body is read, so a failure while reading leaves code 1 but
            // still returns null, which onPostExecute checks first.
            this.resultCode = 1;
            ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
            execute.getEntity().writeTo(byteArrayOutputStream);
            byteArrayOutputStream.close();
            // The bytes are decoded with the platform default charset.
            str = byteArrayOutputStream.toString();
        } catch (ClientProtocolException unused) {
            // request failed; null is returned
        } catch (IOException unused2) {
            // request failed; null is returned
        }
        return str;
    }
}
