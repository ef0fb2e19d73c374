/*
 * Helper with only static methods that turns backend image URLs into host-relative paths.
 */
package unnamed;

/** Image paths as the backend sends them in its JSON (the "url" of an image). */
public final class ImageUrlUtils {
    private ImageUrlUtils() {
    }

    /**
     * The path of an image relative to its server, ready to be put after a host: escaped slashes
     * undone, scheme and host dropped, no leading slash. "\/uploads\/a.jpg" and
     * "http://host.example/uploads/a.jpg" both give "uploads/a.jpg".
     */
    public static String cleanUrl(String url) {
        String path = url.trim().replace("\\/", "/");
        int scheme = path.indexOf("://");
        if (scheme >= 0) {
            int slash = path.indexOf('/', scheme + 3);
            path = slash >= 0 ? path.substring(slash) : "";
        }
        // Strips every leading slash, so "//a.jpg" becomes "a.jpg".
        while (path.startsWith("/")) {
            path = path.substring(1);
        }
        return path;
    }
}
