// Stand-in for ROME for Android (repackaged com.sun.syndication.feed.synd.SyndEnclosure): written from the app's callers,
// not the real library; a thin view of a rome 1.0 enclosure.
package com.google.code.rome.android.repackaged.com.sun.syndication.feed.synd;

public final class SyndEnclosure {
    private final com.sun.syndication.feed.synd.SyndEnclosure enclosure;

    SyndEnclosure(com.sun.syndication.feed.synd.SyndEnclosure enclosure) {
        this.enclosure = enclosure;
    }

    public String getUrl() {
        return enclosure.getUrl();
    }
}
