// Stand-in for ROME for Android (repackaged com.sun.syndication.feed.synd.SyndFeed): written from the app's callers,
// not the real library; a thin view of a rome 1.0 feed.
package com.google.code.rome.android.repackaged.com.sun.syndication.feed.synd;

import java.util.ArrayList;
import java.util.List;

public final class SyndFeed {
    private final List<SyndEntry> entries = new ArrayList<SyndEntry>();

    public SyndFeed(com.sun.syndication.feed.synd.SyndFeed feed) {
        for (Object e : feed.getEntries()) entries.add(new SyndEntry((com.sun.syndication.feed.synd.SyndEntry) e));
    }

    public List<SyndEntry> getEntries() {
        return entries;
    }
}
