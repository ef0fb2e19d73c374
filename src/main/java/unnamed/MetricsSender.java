/*
 * Records metric events in a local store and uploads them in batches. addMetric inserts a row
 * through the store's content URI. sendPendingMetrics reads every stored event, builds one JSON
 * payload with the app key and an events array, posts it, and clears the store only after the
 * server accepts it. Both lock on the class, so no event can be added between reading the batch
 * and clearing it.
 */
package unnamed;

import android.content.ContentValues;
import android.content.Context;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Date;

import org.json.JSONArray;
import org.json.JSONObject;

public class MetricsSender {

    /**
     * Returns null if any field fails to serialize; the caller then skips the upload and keeps the
     * events for the next attempt.
     */
    private static JSONObject buildPayload(final Context context,
                                           final ArrayList<MetricEvent> listMetricEvents) {

        JSONObject payload = null;

        try {
            payload = new JSONObject();
            payload.put("appKey", ConfigUtils.getAppKey(context));

            final JSONArray eventsArray = new JSONArray();

            for (final MetricEvent metricEvent : listMetricEvents) {
                final JSONObject eventObj = new JSONObject();
                eventObj.put("action", metricEvent.action);
                eventObj.put("value", metricEvent.value);
                eventObj.put("timeStamp", TimestampUtils.format(metricEvent.timestamp));
                eventsArray.put(eventObj);
            }

            payload.put("events", eventsArray);

        } catch (final Exception e) {
            AppLog.logException();
            payload = null;
        }

        return payload;
    }

    public static void sendPendingMetrics(final Context context) {
        synchronized (MetricsSender.class) {
            AppLog.trace();

            final NotificationStore metricsStore = new NotificationStore(context);
            final ArrayList<MetricEvent> listMetricEvents = metricsStore.getAll();

            // send metrics when we have events to send
            if (listMetricEvents.size() > 0) {
                final JSONObject payload = buildPayload(context, listMetricEvents);

                if (payload != null) {
                    try {
                        final String logMessage = "Sending the following metrics json: " + payload.toString();
                        AppLog.info();
                        final HttpResponse2 response = HttpClient2.post(
                                "http://sdk.api.xtify.com/2.0/metrics/user/" + ConfigUtils.getXid(context),
                                payload.toString(), "json");

                        // Either a 204 or a body of SUCCESS, in any case, counts as delivered;
                        // otherwise the events stay stored and go out again with the next batch.
                        if ((response.responseCode == 204)
                                || (response.serverResponse.equalsIgnoreCase("SUCCESS"))) {
                            metricsStore.clearAll();
                            AppLog.info();
                            EventType eventType = EventType.XTIFY_SEND_METRICS;
                            AppLog.logEvent("success", payload.toString());
                        }
                    } catch (final IOException e) {
                        AppLog.logException();
                        EventType eventType = EventType.XTIFY_SEND_METRICS;
                        AppLog.warn();
                    }
                }
            }
        }
    }

    /**
     * The timestamp is taken when this is called, so queued events keep the time they happened,
     * not the time they are sent.
     */
    public static void addMetric(final Context context, final MetricAction actionConst,
                                 final String value) {
        synchronized (MetricsSender.class) {
            final String logMessage = "***~~~ Adding metric with this action = "
                    + actionConst.getLabel() + ", and this value = " + value;
            AppLog.trace();

            final NotificationStore metricsStore = new NotificationStore(context);

            final String action = actionConst.getLabel();
            final Date timestamp = new Date();

            final ContentValues values = new ContentValues();
            values.put("action", action);
            values.put("value", value);
            values.put("timestamp", TimestampUtils.format(timestamp));
            metricsStore.context.getContentResolver().insert(metricsStore.uri, values);
        }
    }

    public static void clearMetrics(final Context context) {
        new NotificationStore(context).clearAll();
    }
}
