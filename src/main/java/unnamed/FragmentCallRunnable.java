/*
 * Deferred call that passes the two captured strings, in constructor order, to the fragment's
 * sendInterestEmail when run. No check is made here, so null values reach that method unchanged.
 */
package unnamed;

import net.bridario.core.v2.tablet.fragments.DetailFidelizacionNotificationTabletFragment;

public final class FragmentCallRunnable implements Runnable {
	
	final DetailFidelizacionNotificationTabletFragment fragment;

	final String firstArg, secondArg;
	
	public FragmentCallRunnable(
			DetailFidelizacionNotificationTabletFragment fragment,
			String firstArg, String secondArg) {
		this.fragment = fragment;
		this.firstArg = firstArg;
		this.secondArg = secondArg;
		
	}

	@Override
	public final void run() {
		fragment.sendInterestEmail(firstArg, secondArg);
		
	}

}
