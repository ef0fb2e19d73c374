package unnamed;

/**
 * Type of registration to be enqueued.
 */
public enum RegistrationType {

    /**
     * Update of the registration data on the server.
     */
    XTIFY_UPDATE,

    /**
     * Registration with C2DM.
     */
    C2DM_REGISTRATION,

    /**
     * Registration with the server.
     */
    XTIFY_REGISTRATION
}
