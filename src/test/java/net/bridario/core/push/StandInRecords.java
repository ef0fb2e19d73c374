/*
 * Reads back what standin.Api has recorded from the app's posts. data() reads that class's static
 * field d, turns it into a string and parses it as a JSON object. events() filters that object by
 * udid and action, and str() reads a single field. Every call parses the data again, so callers
 * always see the latest records.
 */
package net.bridario.core.push;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.lang.reflect.Field;

/** What the backend stand-in (loaded outside the Robolectric sandbox) has stored from the app's posts. */
final class StandInRecords {
    private StandInRecords() {
    }

    static JsonObject data() throws Exception {
        // Under any other class loader the same class name would be a separate class with its own
        // field d.
        Field d = ClassLoader.getSystemClassLoader().loadClass("standin.Api").getDeclaredField("d");
        d.setAccessible(true);
        synchronized (d.getDeclaringClass()) {
            // If d is null, String.valueOf gives the text null, which parses to JsonNull, and
            // getAsJsonObject then throws.
            return JsonParser.parseString(String.valueOf(d.get(null))).getAsJsonObject();
        }
    }

    /** The analytics events posted with this udid and action, oldest first. */
    static JsonArray events(String udid, String action) throws Exception {
        JsonArray out = new JsonArray();
        JsonElement all = data().get("events");
        // A missing events key gives an empty array.
        if (all != null) for (JsonElement e : all.getAsJsonArray()) {
            JsonObject o = e.getAsJsonObject();
            if (udid.equals(str(o, "udid")) && action.equals(str(o, "action"))) out.add(o);
        }
        return out;
    }

    static String str(JsonObject o, String key) {
        // A missing key and a JSON null both give the empty string, so the equals checks in events
        // never see null.
        return o.has(key) && !o.get(key).isJsonNull() ? o.get(key).getAsString() : "";
    }
}
