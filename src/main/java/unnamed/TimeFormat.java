package unnamed;

/** 
 * Representations in which a time can be given.
 */
public enum TimeFormat{
	
	/**
	 * The time in milliseconds.
	 */
	MILISECONDS,
	
	/** 
	 * A short representation of the time.
	 */
	SHORT_REPRESENTATION,
	
	/** 
	 * A long representation of the time.
	 */
	LONG_REPRESENTATION
}
