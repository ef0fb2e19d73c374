/*
 * Metric kinds, each carrying the short label that addMetric stores as the event's action and that
 * is sent to the server unchanged.
 */
package unnamed;

public enum MetricAction {
    APP_OPENED("AO"),

    SN_CLICKED("NSCK"),

    SN_ACK("NSAK"),

    SN_DISP("NSDI"),

    OS_NOTIF_ENABLED("ONE"),

    OS_NOTIF_DISABLED("OND"),

    RN_INBOX_CLICKED("NRIC"),

    RN_DELETED("NRDE"),

    NOTIF_DISP("NRDI"),

    NOTIF_RICH_ACTION("NRA"),

    NOTIF_RICH_SHARED("NRS"),

    NOTIF_RICH_MAP("NRM"),

    AINE("AINE"),

    AIND("AIND");

    private String label;

    private MetricAction(String paramString) {
        this.label = paramString;
    }

    public final String getLabel() {
        return this.label;
    }
}
