/*
 * Writer that sends text to the Android debug log one line at a time under a fixed tag, buffering
 * characters until a newline, flush or close.
 */
package unnamed;

import java.io.Writer;

public final class LineWriter extends Writer {
    private final String tag;
    private StringBuilder buffer = new StringBuilder(128);

    public LineWriter(String tag) {
        this.tag = tag;
    }

    public final void close() {
        flushLine();
    }

    public final void flush() {
        flushLine();
    }

    public final void write(char[] chars, int offset, int count) {
        for (int i = 0; i < count; i++) {
            char c = chars[(offset + i)];
            if (c == '\n') {
                flushLine();
            } else {
                buffer.append(c);
            }
        }
    }

    /**
     * An empty buffer logs nothing, so consecutive newlines produce no blank entries.
     */
    private void flushLine() {
        if (buffer.length() > 0) {
            String tag = this.tag;
            android.util.Log.d(tag, buffer.toString());
            buffer.delete(0, buffer.length());
        }
    }
}
