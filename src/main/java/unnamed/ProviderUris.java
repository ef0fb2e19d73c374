package unnamed;

import android.content.Context;
import android.net.Uri;

/**
 * Utility class which contains the URI(s) for the tags, registrations and metrics tables.
 */
public final class ProviderUris {
    /**
     * The URI authority.
     */
    public final String authority;

    /**
     * Creates a new instance.
     * @param context Current context.
     */
    public ProviderUris(Context context) {
        // The authority is built from the host package, e.g. "com.example.app.XTIFY_PROVIDER". It
        // must match the provider declared in that app for these URIs to resolve.
        this.authority = context.getPackageName() + ".XTIFY_PROVIDER";
    }

    /**
     * Gets the tags table URI.
     * @return the tags table URI.
     */
    public final Uri getTagsUri() {
        return Uri.parse("content://" + authority + "/" + "tags");
    }

    /**
     * Gets the registrations table URI.
     * @return the registrations table URI.
     */
    public final Uri getRegistrationsUri() {
        return Uri.parse("content://" + authority + "/" + "registrations");
    }

    /**
     * Gets the metrics table URI.
     * @return the metrics table URI.
     */
    public final Uri getMetricsUri() {
        return Uri.parse("content://" + authority + "/" + "metrics");
    }
}
