/*
 * Plain mutable holder of twelve strings, six under positional names and six under named fields;
 * nothing in this class keeps the two sets in step.
 */
package unnamed;

/** A detail data. */
public final class DetailRecord {

	public String first, second, third, fourth, fifth, sixth;
	// Mismos datos con nombre (los rellena FetchUserTask en tableta): idUserDevice, name, surname, email, phone_number, currentPoints
	public String userDeviceId, name, surname, email, phoneNumber, currentPoints;

}
