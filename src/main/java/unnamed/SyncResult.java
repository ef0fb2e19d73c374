/*
 * Outcomes of one notification sync, sent in the sync result broadcast.
 */
package unnamed;

public enum SyncResult {
	NEW_NOTIFICATIONS,
	NO_UPDATES,
	INFO_NOT_AVAILABLE
}
