// Stand-in for ROME for Android (repackaged com.sun.syndication.feed.synd.SyndEntry): written from the app's callers,
// not the real library; a thin view of a rome 1.0 entry.
package com.google.code.rome.android.repackaged.com.sun.syndication.feed.synd;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public final class SyndEntry {
    private final com.sun.syndication.feed.synd.SyndEntry entry;

    SyndEntry(com.sun.syndication.feed.synd.SyndEntry entry) {
        this.entry = entry;
    }

    public String getTitle() {
        return entry.getTitle();
    }

    public String getLink() {
        return entry.getLink();
    }

    public Date getPublishedDate() {
        return entry.getPublishedDate();
    }

    /** Null when the entry has no description. */
    public SyndContent getDescription() {
        return entry.getDescription() == null ? null : new SyndContent(entry.getDescription());
    }

    public List<SyndContent> getContents() {
        List<SyndContent> list = new ArrayList<SyndContent>();
        for (Object c : entry.getContents()) list.add(new SyndContent((com.sun.syndication.feed.synd.SyndContent) c));
        return list;
    }

    public List<SyndEnclosure> getEnclosures() {
        List<SyndEnclosure> list = new ArrayList<SyndEnclosure>();
        for (Object e : entry.getEnclosures()) list.add(new SyndEnclosure((com.sun.syndication.feed.synd.SyndEnclosure) e));
        return list;
    }

    /** A list of org.jdom.Element: the entry's markup outside the feed's own namespace. */
    public Object getForeignMarkup() {
        return entry.getForeignMarkup();
    }
}
