// Stand-in for ROME for Android (repackaged com.sun.syndication.io.FeedException): written from the app's callers,
// not the real library; it carries rome 1.0's exception.
package com.google.code.rome.android.repackaged.com.sun.syndication.io;

public class FeedException extends Exception {
    public FeedException(String message, Throwable cause) {
        super(message, cause);
    }
}
