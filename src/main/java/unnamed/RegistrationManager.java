/*
 * Sends registration data to the push server as JSON over HTTP POST. register sends the app key,
 * install id, push registration id, time zone offset, install date and device details. On a 200
 * reply that carries an xid, it stores the xid and broadcasts the registered feedback. On a first
 * registration it also schedules location and metrics alarms and an install metric, and it
 * requeues tags saved under a previous app key and xid. update sends the registration id and
 * offset to the xid's update endpoint, and only a 204 reply counts as success.
 */
package unnamed;

import android.content.Context;
import android.os.Build;
import android.telephony.TelephonyManager;

import com.xtify.sdk.alarm.LocationIntentService;
import com.xtify.sdk.alarm.MetricsIntentService;
import com.xtify.sdk.alarm.TagIntentService;
import com.xtify.sdk.c2dm.C2DMIntentService;

import java.io.IOException;
import java.net.MalformedURLException;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.TimeZone;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Registers or updates data on the server.
 * */
public final class RegistrationManager {

    /**
     * Parses XID from JSON string.
     *
     * @param response Input HTTP response.
     * @return XID as string.
     */
    private static String parseXid(HttpResponse2 response) {
        // Returns null when the body is not JSON or has no xid string; register then reports
        // failure.
        String xid = null;
        try {
            JSONObject obj = new JSONObject(response.serverResponse);
            xid = obj.getString("xid");
        } catch (JSONException e) {
            String err = "XtifyRegistrationManagerJSON Exception in reg response: HttpCode:"
                    + response.responseCode + " ,HttpResponseMsg: "
                    + response.responseMessage;
            e.getMessage();
            SdkLog.error();
        }
        return xid;
    }

    /**
     * Registers the device with the server.
     *
     * @param context The input application context.
     * @return True if the task returned HTTP 200 and we can extract XID.
     */
    public static boolean register(Context context) {
        SdkLog.info();
        try {
            JSONObject json = new JSONObject();

            json.put("appKey", SdkPrefs.getAppKey(context));
            json.put("installID", SdkPrefs.getAndroidId(context));
            json.put("type", "GCM");
            json.put("registrationID", SdkPrefs.getRegistrationId(context));

            // getOffset includes any daylight-saving shift at this instant, so a zone at UTC+1
            // during summer time sends 7200000.
            Date date = new Date();
            TimeZone tz = TimeZone.getDefault();

            // offsetFromGMT in ms.
            json.put("offset", tz.getOffset(date.getTime()));

            // The install date is the time of this call and is not read from storage, so every
            // registration sends a new value.
            String installDateString = TimestampUtils.format(new Date());
            json.put("installDate", installDateString);

            json.put("vOS", Build.VERSION.SDK_INT);
            json.put("model", Build.MODEL);
            json.put("vSDK", "2.2.1.0");

            String carrier = null;
            TelephonyManager teleMgr = (TelephonyManager) context.getSystemService(
                    Context.TELEPHONY_SERVICE);
            // The operator name can be empty, for example with no network; the check below then
            // leaves carrier out of the body.
            carrier = teleMgr.getNetworkOperatorName();

            if (carrier != null && carrier.length() != 0) {
                json.put("carrier", carrier);
            }

            String regData = json.toString();
            String regUrl = "https://api.pushservice.example/2.0/users/register";

            String regMsg = "registrationData= " + regData;
            SdkLog.debug();

            HttpResponse2 regResponse = HttpClient2.post(regUrl, regData,
                    "json");
            String getRegResponseBody = regResponse.serverResponse;

            SdkLog.debug();

            // Only 200 counts as success; every other code is logged and the method returns false.
            if (regResponse.responseCode == 200) {
                String newXid = parseXid(regResponse);
                if (newXid != null) {
                    String xid = SdkPrefs.getXid(context);
                    // A null or empty stored xid marks a first registration. A re-registration
                    // skips the alarm and install-metric setup but still stores the new xid below.
                    if (xid == null || xid.length() == 0) {
                        SdkLog.debug();
                        EventType event = EventType.XTIFY_REG;
                        SdkLog.logStatus("success", regData);

                        if (SdkPrefs.isLocationRepeatingUpdate(context)) {
                            new PersistentAlarmScheduler(context).schedule(new LocationIntentService());
                        }

                        // The install metric records whether notifications were enabled at this
                        // moment; ENABLE_NOTIF defaults to true.
                        if (SdkPrefs.isNotificationEnabled(context)) {
                            MetricsSender.addMetric(context, MetricAction.AINE,
                                    TimestampUtils.format(new Date()));
                        } else {
                            MetricsSender.addMetric(context, MetricAction.AIND,
                                    TimestampUtils.format(new Date()));
                        }

                        new PersistentAlarmScheduler(context)
                                .schedule(new MetricsIntentService());
                    }
                } else {
                    return false;
                }

                // Stored only after the check above, which must read the previous xid.
                SdkPrefs.setXid(context, newXid);
                C2DMIntentService.sendFeedback(context, "com.xtify.sdk.SDK_REGISTERED", null, null);
                // Tags are restored only when both old values were saved, as InitTask does before
                // a re-registration. Each tag becomes its own ADD_TAG task for the tag service.
                if (SdkPrefs.getOldAppKeyForTags(context) != null && SdkPrefs.getOldXidForTags(context) != null) {

                    // getTags returns null on a network or parse failure, and the else branch then
                    // only logs.
                    ArrayList<String> oldTags = TagManager.getTags(SdkPrefs.getOldAppKeyForTags(context), SdkPrefs.getOldXidForTags(context));
                    if (oldTags != null) {
                        String msg2 = "Tags from getTags" + oldTags.toString();
                        SdkLog.info();
                        for (String tag : oldTags) {

                            HashMap<String, String> extras = new HashMap<String, String>();
                            extras.put("tag", tag);
                            extras.put("TAG_ACTION_TYPE",
                                    TagAction.ADD_TAG.name());
                            new TagScheduler(context).schedule(
                                    new TagIntentService(), extras);
                        }
                    } else {
                        SdkLog.info();
                    }
                }
                // Returns true even when tag restoration fails, because the registration itself
                // has already succeeded.
                return true;
            } else {
                String msg1 = "---- Error Registering with PushHub: "
                        + regResponse.toString();
                SdkLog.error();
                if (regResponse != null) {
                    msg1 = "HTTP CODE=" + regResponse.responseCode
                            + " ,HTTP Response= " + regResponse.responseMessage;
                    SdkLog.error();
                }
            }
        } catch (JSONException e) {
            // JSON, URL and I/O failures are logged and fall through to the final return false.
            SdkLog.logException();
        } catch (MalformedURLException e) {
            SdkLog.logException();
        } catch (IOException e) {
            SdkLog.logException();
        }

        return false;
    }

    /**
     * Updates the data on the server.
     *
     * @param context The input application context.
     * @return True if the task returned HTTP 204.
     */
    public static boolean update(Context context) {
        SdkLog.info();
        try {
            JSONObject json = new JSONObject();

            // The body carries only the registration id and offset. appKey is added only when an
            // old key is stored and differs from the current key.
            json.put("registrationID", SdkPrefs.getRegistrationId(context));

            Date date = new Date();
            TimeZone tz = TimeZone.getDefault();

            // offsetFromGMT in ms.
            json.put("offset", tz.getOffset(date.getTime()));
            String oldAppKey = SdkPrefs.getOldAppKey(context);
            if (oldAppKey != null && !oldAppKey.equals(SdkPrefs.getAppKey(context))) {
                json.put("appKey", SdkPrefs.getAppKey(context));
            }

            String updateData = json.toString();

            // The query uses the old app key when one is stored and the current key otherwise. For
            // example, old key A and current key B give appKey=A in the URL and appKey B in the
            // body.
            String updateUrl = "https://api.pushservice.example/2.0/users/"
                    + SdkPrefs.getXid(context) + "/update?appKey=" + (SdkPrefs.getOldAppKey(context) != null ? SdkPrefs.getOldAppKey(context) : SdkPrefs.getAppKey(context));

            String msg = "updateData= " + updateData
                    + " ,and the update url is: " + updateUrl;
            SdkLog.debug();

            HttpResponse2 response = HttpClient2
                    .post(updateUrl, updateData, "json");
            // Only 204 counts as success here, unlike the 200 that register expects.
            if (response != null && response.responseCode == 204) {
                SdkLog.info();
                EventType event = EventType.XTIFY_REG_UPDATE;
                SdkLog.logStatus("success", updateData);
                msg = "updateData= " + updateData;
                SdkLog.debug();
                // After a success the old key is set to the current key, so the next update finds
                // no change and leaves appKey out of the body. If no old key was ever stored, it
                // stays null.
                if (SdkPrefs.getOldAppKey(context) != null) {
                    SdkPrefs.setOldAppKey(context, SdkPrefs.getAppKey(context));
                }
                return true;
            } else {
                SdkLog.error();
                if (response != null) {
                    String str = "HTTP CODE=" + response.responseCode
                            + " ,HTTP Response= " + response.responseMessage;
                    SdkLog.error();
                }
                return false;
            }
        } catch (JSONException e) {
            SdkLog.logException();
        } catch (MalformedURLException e) {
            SdkLog.logException();
        } catch (IOException e) {
            SdkLog.logException();
        }
        return false;
    }
}
