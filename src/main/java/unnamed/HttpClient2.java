/*
 * Minimal blocking HTTP helper. post writes a UTF-16 encoded body over a URLConnection and hands
 * the connection to readResponse. readResponse gathers the status, headers, body text and status
 * message into an HttpResponse2, and the call blocks until the response has been read.
 */
package unnamed;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLConnection;

public final class HttpClient2
{

    public static HttpResponse2 post(final String url, final String content,
                                     final String contentType)
            throws IOException
    {
        final URL httpUrl = new URL(url);
        final URLConnection connection = httpUrl.openConnection();
        // Both timeouts are two minutes, so a stalled server can hold the calling thread that long
        // in each phase.
        connection.setReadTimeout(120000);
        connection.setConnectTimeout(120000);
        connection.setDoOutput(true);

        connection.setRequestProperty("Accept-Charset", "UTF-16");
        connection.setRequestProperty("Content-Type", "application/" + contentType);

        OutputStream os = null;

        try
        {
            os = connection.getOutputStream();
            if (content != null)
                os.write(content.getBytes("UTF-16"));
        }
        finally
        {
            closeQuietly(os);
        }

        // The cast needs an http or https URL; other schemes throw ClassCastException here.
        final HttpURLConnection httpConnection = (HttpURLConnection) connection;

        return readResponse(httpConnection);
    }

    public static HttpResponse2 readResponse(final HttpURLConnection connection)
            throws IOException
    {
        // For statuses of 400 and above getInputStream throws IOException, so callers never see an
        // error body and take their exception path instead.
        connection.getInputStream();
        final HttpResponse2 response = new HttpResponse2();
        response.responseCode = connection.getResponseCode();
        response.headers = connection.getHeaderFields().entrySet();

        final StringBuffer json = new StringBuffer();
        final BufferedReader in = new BufferedReader(
                new InputStreamReader(connection.getInputStream()));
        String line = "";

        // readLine drops line terminators, so a multi-line body comes back joined into one line.
        while ((line = in.readLine()) != null)
        {
            json.append(line);
        }

        response.serverResponse = json.toString();
        response.responseMessage = connection.getResponseMessage();

        return response;
    }

    private static void closeQuietly(final OutputStream os)
    {
        if (os != null)
        {
            try
            {
                os.close();
            }
            catch (IOException e)
            {
                // ignore
            }
        }
    }

}
