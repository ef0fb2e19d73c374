/*
 * Result of HttpClient2.readResponse. toString gives a single log line of code, message and body;
 * headers is package-private and left out of that line.
 */
package unnamed;

import java.util.List;
import java.util.Map;
import java.util.Set;

public final class HttpResponse2 {
    public String serverResponse;
    public String responseMessage;
    public int responseCode;
    Set<Map.Entry<String, List<String>>> headers;

    public final String toString() {
        return "httpResponseCode = " + this.responseCode + " , httpResponseMessage = " + this.responseMessage + " , serverResponseMessage = " + this.serverResponse;
    }
}
