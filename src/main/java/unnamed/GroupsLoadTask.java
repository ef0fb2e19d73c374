/*
 * Fetches the advertiser's list of map groups and turns each entry into a StringRecord added to
 * both the fragment's group list and its selected-group list. It then starts one PositionsTask per
 * group to load that group's positions. onPreExecute clears the fragment's selected indices and
 * reapplies its requested orientation. doInBackground performs the authenticated GET and records a
 * result code, which onPostExecute reads after AsyncTask hands over the body.
 */
package unnamed;

import android.os.AsyncTask;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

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

public final class GroupsLoadTask extends AsyncTask {
    final MapTabletFragment fragment;
    private boolean cancelled = false;
    /**
     * 1 after HTTP 200, 2 after any other status, and left at 0 when the request fails before a
     * response arrives.
     */
    private int resultCode = 0;

    public GroupsLoadTask(MapTabletFragment mapTabletFragment) {
        this.fragment = mapTabletFragment;
    }

    @Override // android.os.AsyncTask
    protected final Object doInBackground(Object[] objArr) {
        return downloadGroups();
    }

    @Override // android.os.AsyncTask
    protected final void onPostExecute(Object obj) {
        String str = (String) obj;
        super.onPostExecute(str);
        // A null body, from any failure, leaves the fragment untouched.
        if (str != null) {
            switch (this.resultCode) {
                case 1:
                    // The fragment may have been detached while the request ran; in that case the
                    // response is dropped.
                    if (this.fragment.isAdded()) {
                        try {
                            JSONArray jSONArray = new JSONObject(str).getJSONArray("groups");
                            for (int i = 0; i < jSONArray.length(); i++) {
                                // Each position is marked selected before its object is parsed.
                                MapTabletFragment.getSelectedIndices(this.fragment).add(Integer.valueOf(i));
                                // A malformed entry is skipped on its own, while a missing groups
                                // array ends parsing with a stack trace and continues with
                                // whatever was collected.
                                try {
                                    JSONObject jSONObject = jSONArray.getJSONObject(i);
                                    String string = jSONObject.getString("id");
                                    String string2 = jSONObject.getString("title");
                                    String string3 = jSONObject.getString("description");
                                    String string4 = jSONObject.getString("color");
                                    String string5 = jSONObject.getString("idAdvertiser");
                                    // id goes to name, title to code, description to value, color
                                    // to label and idAdvertiser to extra; the code below uses name
                                    // as the group id and code as the display title.
                                    StringRecord stringRecord = new StringRecord();
                                    stringRecord.name = string;
                                    stringRecord.code = string2;
                                    stringRecord.value = string3;
                                    stringRecord.label = string4;
                                    stringRecord.extra = string5;
                                    MapTabletFragment.getGroups(this.fragment).add(stringRecord);
                                    MapTabletFragment.getSelectedGroups(this.fragment).add(stringRecord);
                                } catch (JSONException e2) {
                                }
                            }
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Both arrays are sized from the parsed groups, not the raw array: three
                        // entries with one malformed give arrays of length two.
                        this.fragment.groupNames = new String[MapTabletFragment.getGroups(this.fragment).size()];
                        this.fragment.selectedFlags = new boolean[MapTabletFragment.getGroups(this.fragment).size()];
                        for (int i2 = 0; i2 < MapTabletFragment.getGroups(this.fragment).size(); i2++) {
                            if (this.fragment.isAdded()) {
                                this.fragment.selectedFlags[i2] = false;
                                this.fragment.groupNames[i2] = ((StringRecord) MapTabletFragment.getGroups(this.fragment).get(i2)).code;
                                // Each group gets its own PositionsTask that shares the fragment's
                                // markers, is flagged running and is given the group's id.
                                PositionsTask positionsTask = new PositionsTask(this.fragment, this.fragment.markers);
                                positionsTask.running = true;
                                positionsTask.groupId = ((StringRecord) MapTabletFragment.getGroups(this.fragment).get(i2)).name;
                                positionsTask.execute(new String[0]);
                            }
                        }
                        // The group list is built only while no adapter exists; later loads reuse
                        // the existing one.
                        if (MapTabletFragment.getGroupAdapter(this.fragment) == null) {
                            this.fragment.refreshGroupList();
                        }
                        // The fragment is marked loaded once the position tasks have been started,
                        // not when they finish.
                        MapTabletFragment.markLoaded(this.fragment);
                        return;
                    }
                    return;
                case 2:
                    if (this.fragment.isAdded()) {
                        Toast.makeText(this.fragment.getActivity(), this.fragment.getActivity().getResources().getString(R.string.no_info_maps), Toast.LENGTH_SHORT).show();
                        return;
                    }
                    return;
                default:
                    return;
            }
        }
    }

    public final void requestCancel() {
        this.cancelled = true;
    }

    @Override // android.os.AsyncTask
    protected final void onPreExecute() {
        super.onPreExecute();
        // Clearing here keeps indices from an earlier load from mixing with the ones added in
        // onPostExecute.
        MapTabletFragment.getSelectedIndices(this.fragment).clear();
        ((MainActivityTablet) this.fragment.getActivity()).setRequestedOrientation(this.fragment.requestedOrientation);
    }

    private String downloadGroups() {
        HttpClient defaultHttpClient = new DefaultHttpClient();
        // The request path embeds the advertiser id from the stored config and asks for JSON; the
        // X-API-KEY header carries the fragment's key.
        HttpGet httpGet = new HttpGet("http://www.backend.example/api/positions/getlistofgroupsbyadv/id/" + ConfigUtils.getConfig(this.fragment.getActivity()).advertiserId + "/format/json");
        httpGet.setHeader("X-API-KEY", MapTabletFragment.getApiKey(this.fragment));
        String str = null;
        try {
            HttpResponse execute = defaultHttpClient.execute(httpGet);
            StatusLine statusLine = execute.getStatusLine();
            if (statusLine.getStatusCode() == 200) {
                this.resultCode = 1;
                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                execute.getEntity().writeTo(byteArrayOutputStream);
                byteArrayOutputStream.close();
                str = byteArrayOutputStream.toString();
            } else {
                this.resultCode = 2;
                // Non-200 responses release the stream and throw, and the swallowed exception
                // makes the method return null.
                execute.getEntity().getContent().close();
                throw new IOException(statusLine.getReasonPhrase());
            }
        } catch (ClientProtocolException e) {
        } catch (IOException e2) {
        }
        return str;
    }
}
