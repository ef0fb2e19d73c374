/*
 * Forwards any broadcast it receives to the gallery fragment as a successful activity result with
 * request code 1, passing the broadcast intent as the result data.
 */
package unnamed;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.bridario.core.v2.tablet.fragments.GalleryTabletFragment;

public final class ActivityResultReceiver extends BroadcastReceiver {

	final GalleryTabletFragment fragment;
	
	public ActivityResultReceiver(final GalleryTabletFragment fragment) {
		super();
		this.fragment = fragment;
	}
	
	@Override
	public final void onReceive(final Context context, final Intent intent) {
		fragment.onActivityResult(1, Activity.RESULT_OK, intent);
	}
}
