/*
 * After 4.5 seconds, chooses the screen that follows the splash, starts it, and finishes the
 * splash. If an xtify id is stored, the SDK is started first. On first run, the first-run flag is
 * cleared and need_register is loaded. When that value is "1" and push is not ready, tablets go to
 * MainActivityTablet, and phones go to PreRegisterActivity if a language was selected or to
 * MainActivity if not, with no flags or extras. Every other case opens the tablet or phone main
 * screen with force_sync and CLEAR_TASK plus CLEAR_TOP.
 */
package unnamed;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.CountDownTimer;

import net.bridario.core.v2.tablet.MainActivityTablet;
import net.bridario.core.v2.ui.MainActivity;
import net.bridario.core.v2.ui.PreRegisterActivity;
import net.bridario.core.v2.ui.SplashActivity;

public final class SplashTimer extends CountDownTimer {
	final SplashActivity activity;

	public SplashTimer(SplashActivity paramSplashActivity) {
		super(4500L, 1000L);
		this.activity = paramSplashActivity;
	}

	@Override
	public final void onFinish() {
		Intent i = new Intent();
		String xtify = this.activity.preferences.getString("xtify", "");
        if (!xtify.equals("")) {
            SdkInitializer.start2(SplashActivity.getContext(this.activity), xtify, "YOUR_SENDER_ID");
        }
        if (SplashActivity.isFirstRun(this.activity)) {
            SharedPreferences.Editor localEditor = this.activity.preferences.edit();
            // Cleared before navigating, so the next launch takes the non-first-run branch even if
            // this one is interrupted.
            localEditor.putBoolean("is_first_app_run", false);
            ApplyPrefsHelper.apply(localEditor);
            SplashActivity.setBundleId(this.activity, this.activity.preferences.getString("need_register", ""));
            // The comparison is against the string "1"; an unset need_register reads as "" and
            // takes the else branch.
            if ((SplashActivity.getBundleId(this.activity).equals("1")) && (!SplashActivity.isPushReady(this.activity))) {
                if (SplashActivity.isTablet(this.activity)) {
                    i = new Intent(SplashActivity.getContext(this.activity), MainActivityTablet.class);
                    this.activity.startActivity(i);
                } else {
                    if (Boolean.valueOf(this.activity.preferences.getBoolean("language_selected", false)).booleanValue()) {
                        i = new Intent(SplashActivity.getContext(this.activity), PreRegisterActivity.class);
                        this.activity.startActivity(i);
                    } else {
                        i = new Intent(SplashActivity.getContext(this.activity), MainActivity.class);
                        this.activity.startActivity(i);
                    }
                }
            } else {
                if (SplashActivity.isTablet(this.activity)) {
                    i.setClass(SplashActivity.getContext(this.activity), MainActivityTablet.class);
                } else {
                    i.setClass(SplashActivity.getContext(this.activity), MainActivity.class);
                }
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                i.putExtra("com.bridario.puublix2.extra.force_sync", true);
                this.activity.startActivity(i);
            }
        } else {
        	if (SplashActivity.isTablet(this.activity)) {
        		 i.setClass(SplashActivity.getContext(this.activity), MainActivityTablet.class);
        	} else {
        		 i.setClass(SplashActivity.getContext(this.activity), MainActivity.class);
        	}
	        i.putExtra("com.bridario.puublix2.extra.force_sync", true);
	        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
	        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
	        this.activity.startActivity(i);
        }
        // The splash finishes on every path, so Back never returns to it.
        this.activity.finish();
	}

	@Override
	public final void onTick(long paramLong) {
	}
}
