// Stand-in for ROME for Android (repackaged com.sun.syndication.feed.synd.SyndContent): written from the app's callers,
// not the real library; a thin view of rome 1.0 content.
package com.google.code.rome.android.repackaged.com.sun.syndication.feed.synd;

public final class SyndContent {
    private final com.sun.syndication.feed.synd.SyndContent content;

    SyndContent(com.sun.syndication.feed.synd.SyndContent content) {
        this.content = content;
    }

    public String getValue() {
        return content.getValue();
    }

    /** rome's description of the content, value included (the app searches it for images). */
    @Override
    public String toString() {
        return content.toString();
    }
}
