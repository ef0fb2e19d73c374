// Stand-in for the Xtify push SDK (RegistrationIntentService): written from the app's callers, not the real library.
package com.xtify.sdk.alarm;

public class RegistrationIntentService extends AlarmIntentService {
    public RegistrationIntentService() {
        super("RegistrationIntentService", 0);
    }
}
