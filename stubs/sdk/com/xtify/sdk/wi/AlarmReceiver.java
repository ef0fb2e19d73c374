// Stand-in for the Xtify push SDK (AlarmReceiver): written from the app's callers, not the real library.
// The app's unnamed.AlarmBroadcastReceiver is the same receiver (see the scope notes), so this only renames it.
package com.xtify.sdk.wi;

public class AlarmReceiver extends unnamed.AlarmBroadcastReceiver {
}
