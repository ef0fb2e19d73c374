package unnamed;

/** Interface to receive the events of the player.<p> */

public abstract interface PlayerCallbacks {
	
	/**
	 * Called when the player started sending the audio to the
	 * output of the device.<p>
	 */
	public abstract void onStarted();

	/** Called when the player paused the transmission of the audio.<p> */
	public abstract void onPaused();

	/**
	 * Called when the player stopped sending the audio to the
	 * output of the device.<p>
	 */
	public abstract void onStopped();

}
