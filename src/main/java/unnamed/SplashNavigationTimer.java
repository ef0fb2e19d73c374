/*
 * Fires 4.5 seconds after the config is applied and then leaves the splash screen. It starts push
 * registration when credentials are stored, starts ContentSyncService, reloads the config and
 * picks the next activity. On first run it clears the first-run flag, requests an API key and
 * chooses between the main screens and PreRegisterActivity; on later runs it always opens the main
 * screen with force_sync. The splash activity is finished in every case.
 */
package unnamed;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.CountDownTimer;

import net.bridario.core.v1.commons.components.ContentSyncService;
import net.bridario.core.v2.tablet.MainActivityTablet;
import net.bridario.core.v2.ui.PreRegisterActivity;
import net.bridario.core.v2.ui.SplashActivity;

final class SplashNavigationTimer extends CountDownTimer {
    final SplashConfigTask task;

    SplashNavigationTimer(SplashConfigTask splashConfigTask) {
        // 4500 ms in total with 1000 ms ticks; only onFinish does any work.
        super(4500, 1000);
        this.task = splashConfigTask;
    }

    @Override
    public final void onFinish() {
        // A non-empty stored "xtify" value takes precedence. Otherwise GCM registration runs only
        // when an X-API-KEY is stored.
        SplashActivity.setXtify(task.activity, task.activity.preferences.getString("xtify", ""));
        if(!SplashActivity.getXtify(task.activity).equals("")) {
            SdkInitializer.start2(SplashActivity.getContext(task.activity), SplashActivity.getXtify(task.activity), "YOUR_SENDER_ID");
        } else if (!task.activity.preferences.getString("X-API-KEY", "").equals("")) {
            SplashActivity.registerGcm(task.activity);
        }
        Intent service = new Intent(task.activity.getApplicationContext(), ContentSyncService.class);
        service.putExtra("intent.extra.activity_request", true);
        task.activity.startService(service);
        ConfigUtils.loadConfig(SplashActivity.getContext(task.activity));
        Intent i = new Intent();
        if (SplashActivity.isFirstRun(task.activity)) {
            SharedPreferences.Editor edit = task.activity.preferences.edit();
            edit.putBoolean("is_first_app_run", false);
            ApplyPrefsHelper.apply(edit);
            // The API-key request is started but not awaited, and navigation goes on at once.
            new FetchApiKeyTask(task.activity).execute("http://www.booking-api.example/api/login/getapikey");
            // The "need_register" preference is stored through setBundleId and read back to choose
            // the branch below.
            SplashActivity.setBundleId(task.activity, task.activity.preferences.getString("need_register", ""));
            // For example, need_register "0" opens the main screen, and so does "1" when push is
            // ready. "1" without push ready goes to the tablet main screen, to the phone main
            // screen when no language is selected, or otherwise to PreRegisterActivity.
            if (!SplashActivity.getBundleId(task.activity).equals("1") || SplashActivity.isPushReady(task.activity)) {
                if (SplashActivity.isTablet(task.activity)) {
                    i.setClass(SplashActivity.getContext(task.activity), net.bridario.core.v2.tablet.MainActivityTablet.class);
                } else {
                    i.setClass(SplashActivity.getContext(task.activity), net.bridario.core.v2.ui.MainActivity.class);
                }
                i.putExtra("com.bridario.puublix2.extra.force_sync", true);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                task.activity.startActivity(i);
            } else if (SplashActivity.isTablet(task.activity)) {
                task.activity.startActivity(new Intent(SplashActivity.getContext(task.activity), MainActivityTablet.class));
            } else if (!task.activity.preferences.getBoolean("language_selected", false)) {
                task.activity.startActivity(new Intent(SplashActivity.getContext(task.activity), net.bridario.core.v2.ui.MainActivity.class));
            } else {
                task.activity.startActivity(new Intent(SplashActivity.getContext(task.activity), PreRegisterActivity.class));
            }
        } else {
            if (SplashActivity.isTablet(task.activity)) {
                i.setClass(SplashActivity.getContext(task.activity), net.bridario.core.v2.tablet.MainActivityTablet.class);
            } else {
                i.setClass(SplashActivity.getContext(task.activity), net.bridario.core.v2.ui.MainActivity.class);
            }
            i.putExtra("com.bridario.puublix2.extra.force_sync", true);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            task.activity.startActivity(i);
        }
        // Finishing after startActivity takes the splash screen off the back stack.
        task.activity.finish();
    }

    @Override
    public final void onTick(long millisUntilFinished) {
    }
}
