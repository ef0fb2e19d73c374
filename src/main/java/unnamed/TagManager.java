/*
 * Manages device tags on the push server over HTTP. getTags fetches the tags for an app key and
 * xid from a JSON object whose tags field holds an array. addTags and removeTags post to the add
 * and untag endpoints, with each tag appended as a URL-encoded query parameter, and treat only 204
 * as success. Network failures are logged and reported as null or false. removeTags also waits
 * until the registration queue is empty.
 */
package unnamed;

import android.content.Context;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLConnection;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Contains methods for sending tags to or removing tags from the server.
 *
 */
public final class TagManager {

    /**
     * Returns an empty string for an empty array. Each tag adds one &tag= pair, and the result is
     * appended after the appKey parameter, so the leading & joins it to the query correctly.
     */
    private static String buildTagQuery(String[] tags) {
        String query = "";

        for (String tag : tags) {
            query += "&tag=" + UrlEncoder.encode(tag);
        }

        return query;
    }

    /**
     * Gets all tags assigned to the given device id.
     *
     * @return the list of tags, or null on failure.
     */
    public static ArrayList<String> getTags(String appkey, String xid) {
        // The xid and app key are inserted into the URL without encoding.
        String getTagURL = "https://api.pushservice.example/2.0/tags/" + xid + "/tags?appKey=" + appkey;
        String query = "getTags query: " + getTagURL;
        SdkLog.debug();

        try {
            URL url = new URL(getTagURL);
            URLConnection conn = url.openConnection();
            // Both timeouts are 120 × 1000 = 120000 ms, or two minutes.
            conn.setReadTimeout(120 * 1000);
            conn.setConnectTimeout(120 * 1000);
            conn.addRequestProperty("Accept", "application/"
                    + "json");
            conn.setRequestProperty("Accept-Charset", "UTF-16");
            conn.setRequestProperty("Accept-Encoding", "UTF-16");

            HttpResponse2 response = HttpClient2.readResponse((HttpURLConnection) conn);

            query = "Get Tags response: "
                    + response.toString();
            SdkLog.info();
            // A 204 reply normally has no body; parsing it then throws, the catch runs, and the
            // result is null.
            if (response.responseCode == 200 || response.responseCode == 204) {
                String resBodyStr = response.serverResponse;
                JSONObject jsonObject = new JSONObject(resBodyStr);
                // getString returns the array's text, which JSONArray parses again; each element
                // is added through toString, so non-string tags are kept as their text.
                JSONArray deliveryMethods = new JSONArray(jsonObject.getString("tags"));
                ArrayList<String> tags = new ArrayList<String>();
                for(int idx=0;idx<deliveryMethods.length();idx++ ) {
                    tags.add(deliveryMethods.get(idx).toString());
                }

                return tags;

            }
        } catch (Exception e) {
            SdkLog.logException();
        }
        return null;
    }

    public static boolean isQueueEmpty(Context context) {
        // This checks the registration queue, not the tag queue, so untagging waits while
        // registration tasks are pending.
        return (RegistrationScheduler.getQueue(context).size() <= 0);
    }

    /**
     * Sends tags to the server.
     *
     * @param context Current context.
     * @param tags    Tag name.
     * @return true - if it succeeds.
     */
    public static boolean addTags(Context context, String[] tags) {
        String xid;

        // Retrieve XID from stored preferences.
        if (SdkPrefs.getXid(context) != null && tags.length > 0) {
            xid = SdkPrefs.getXid(context);
        } else {
            return false;
        }

        String appkey = SdkPrefs.getAppKey(context);

        try {
            String msg = "Adding tag/s = " + tags + " with xid = "
                    + SdkPrefs.getXid(context) + " and appKey " + appkey;
            SdkLog.debug();

            String addURL = "https://api.pushservice.example/2.0/tags/" + xid + "/addtag?appKey="
                    + appkey + TagManager.buildTagQuery(tags);
            String query = "Tag query: " + addURL;
            SdkLog.debug();

            // The tags travel in the URL, so no body is sent.
            HttpResponse2 response = HttpClient2.post(addURL, null,
                    "json");
            query = "Response from add tag is : " + response.toString();

            SdkLog.debug();
            if (response.responseCode == 204) {
                return true;
            }
        } catch (MalformedURLException e) {
            SdkLog.logException();
        } catch (IOException e) {
            SdkLog.logException();
        }
        return false;
    }

    /**
     * Revoke the tags that are assigned to the current device.
     *
     * @param context Current context.
     * @param tags    Tag name.
     * @return true if it succeeds.
     */
    public static boolean removeTags(Context context, String[] tags) {
        // Returns false at once while registration tasks are queued, so the caller must retry
        // later.
        if (!isQueueEmpty(context)) {
            SdkLog.info();
            return false;
        } else {
            if (SdkPrefs.getXid(context) == null || tags.length < 1) {
                return false;
            } else {
                String unTagURL = "https://api.pushservice.example/2.0/tags/" + SdkPrefs.getXid(context)
                        + "/untag?appKey=" + SdkPrefs.getAppKey(context)
                        + TagManager.buildTagQuery(tags);

                String query = "unTag query: " + unTagURL;
                SdkLog.debug();
                try {
                    HttpResponse2 response = HttpClient2.post(unTagURL,
                            null, "json");
                    // Any code other than 204 falls through to return false.
                    if (response.responseCode == 204) {
                        SdkLog.debug();
                        return true;
                    }
                } catch (MalformedURLException e) {
                    SdkLog.logException();
                } catch (IOException e) {
                    SdkLog.logException();
                }
            }
        }
        return false;
    }
}
