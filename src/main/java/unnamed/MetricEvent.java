/*
 * One stored metric; buildPayload formats its timestamp with TimestampUtils.
 */
package unnamed;

import java.util.Date;

public final class MetricEvent {
    public Date timestamp;
    public String action;
    public String value;
}
