/*
 * Defers one fragment.sendInquiry call until the runnable is run; the key and value are captured
 * at construction.
 */
package unnamed;

import net.bridario.core.v2.tablet.fragments.DetailNotificationActivityTabletFragment;

public final class ValueUpdateRunnable implements Runnable {
	
	final DetailNotificationActivityTabletFragment fragment;
	final String key;
	final String value;
	
	public ValueUpdateRunnable(DetailNotificationActivityTabletFragment fragment, String key, String value) {
		this.fragment = fragment;
		this.key = key;
		this.value = value;
	}

	@Override
	public final void run() {
		fragment.sendInquiry(key, value);
	}
}
