/*
 * Named event kinds that the logging paths pick for location, metrics and boot outcomes.
 */
package unnamed;

public enum EventType {

    XTIFY_REG,

    XTIFY_REG_UPDATE,

    XTIFY_LOC_UPDATE,

    XTIFY_SEND_METRICS,

    XTIFY_ADD_METRICS,

    APP_FIRST_OPEN,

    DEVICE_BOOT_COMPLETE,

    C2DM_REG,

    C2DM_ERROR,

    C2DM_MSG
}
