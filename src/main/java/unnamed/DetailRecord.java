package unnamed;

/** A detail data. */
public final class DetailRecord {

	public String first, second, third, fourth, fifth, sixth;

}
