// Stand-in for ROME for Android (repackaged com.sun.syndication.io.SyndFeedInput): written from the app's callers,
// not the real library; parsing is handed to rome 1.0 (com.sun.syndication.io.SyndFeedInput).
package com.google.code.rome.android.repackaged.com.sun.syndication.io;

import com.google.code.rome.android.repackaged.com.sun.syndication.feed.synd.SyndFeed;

import java.io.Reader;

public class SyndFeedInput {
    public SyndFeed build(Reader reader) throws IllegalArgumentException, FeedException {
        try {
            return new SyndFeed(new com.sun.syndication.io.SyndFeedInput().build(reader));
        } catch (com.sun.syndication.io.FeedException e) {
            throw new FeedException(e.getMessage(), e);
        }
    }
}
