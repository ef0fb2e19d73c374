/*
 * Reacts to the app entering and leaving the foreground: on entry it either requests an API key
 * or, when one is stored, reports the app opening and starts a usage timer; on exit it reports the
 * close and stops that timer.
 */
package unnamed;

import net.bridario.core.v1.commons.components.AppGlobals;

public final class AppBootstrap implements ForegroundListener {
	final AppGlobals globals;

	public AppBootstrap(AppGlobals globals) {
		this.globals = globals;
	}

	@Override
	public final void onForeground() {

		String strApiKey = this.globals.preferences.getString("X-API-KEY", "");
		// An empty stored key means no ApiKeyTask has succeeded yet; that task does the report and
		// timer start itself once the key arrives.
		if (strApiKey.isEmpty()) {
			new ApiKeyTask(this.globals)
					.execute(new String[]{"http://www.service.example/api/login/getapikey"});
		} else {
			AppOpenReporter openReporter = new AppOpenReporter();
			openReporter.setContext(this.globals.getApplicationContext());
			openReporter.execute(new String[0]);

			AppGlobals.setSettings(this.globals, new UsageTimer(AppGlobals.appContext));
			AppGlobals.getSettings(this.globals).start();
		}
	}

	@Override
	public final void onBackground() {
		AppCloseReporter closeReporter = new AppCloseReporter();
		closeReporter.setContext(this.globals.getApplicationContext());
		closeReporter.execute(new String[0]);

		// No timer runs when the app went to foreground without an API key yet
		if (AppGlobals.getSettings(globals) != null) AppGlobals.getSettings(globals).stopTimer();
	}
}
