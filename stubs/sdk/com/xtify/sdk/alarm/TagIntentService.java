// Stand-in for the Xtify push SDK (TagIntentService): written from the app's callers, not the real library.
package com.xtify.sdk.alarm;

public class TagIntentService extends AlarmIntentService {
    public TagIntentService() {
        super("TagIntentService", 0);
    }
}
