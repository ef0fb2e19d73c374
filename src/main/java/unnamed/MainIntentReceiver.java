package unnamed;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import net.bridario.core.v2.ui.MainActivity;

/**
 * Forwards every broadcast it receives to MainActivity.handleActivityResult, whatever its action.
 */
public final class MainIntentReceiver extends BroadcastReceiver {
  final MainActivity activity;

  public MainIntentReceiver(MainActivity activity) {
    this.activity = activity;
  }

  @Override
  public void onReceive(Context context, Intent intent) {
    MainActivity.handleActivityResult(activity, intent);
  }
}
