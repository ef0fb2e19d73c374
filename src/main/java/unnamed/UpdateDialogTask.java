/*
 * Downloads fresh configuration text for the update dialog, saves it and reloads it into memory.
 * It then finishes the dialog whether or not the download worked. The blocking GET runs in
 * doInBackground, and the save and the finish run on the main thread in onPostExecute.
 */
package unnamed;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import net.bridario.core.v2.ui.UpdateDialog;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public final class UpdateDialogTask extends AsyncTask<String, Void, String> {
    final UpdateDialog dialog;

    public UpdateDialogTask(UpdateDialog updateDialog) {
        this.dialog = updateDialog;
    }

    @Override
    protected final String doInBackground(String[] params) {
        // Only the first parameter is used, as the URL.
        return downloadText(params);
    }

    @Override
    protected final void onPostExecute(String result) {
        super.onPostExecute(result);
        if (result != null) {
            // A null result skips saving, so the stored config stays unchanged.
            ConfigUtils.saveConfig(UpdateDialog.getContext(dialog), result);
            try {
                // A load failure is ignored, and the dialog still closes.
                ConfigUtils.loadConfig(UpdateDialog.getContext(dialog));
            } catch (Exception e) {
            }
        }
        // The finish call is outside the null check, so the dialog closes once the task completes.
        dialog.finish();
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }

    // Returns the response body for status 200 or 202, otherwise null
    private static String downloadText(String... urls) {
        HttpClient client = new DefaultHttpClient();
        String text = null;
        try {
            HttpResponse response = client.execute(new HttpGet(urls[0]));
            StatusLine statusLine = response.getStatusLine();
            // Bodies with status 200 and 202 are read whole and decoded with the platform default
            // charset.
            if (statusLine.getStatusCode() == 200) {
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                response.getEntity().writeTo(stream);
                stream.close();
                text = stream.toString();
            } else {
                if (statusLine.getStatusCode() != 202) {
                    // Other statuses close the content stream and throw, and the catches below
                    // turn that into a null return.
                    response.getEntity().getContent().close();
                    throw new IOException(statusLine.getReasonPhrase());
                }
                ByteArrayOutputStream stream = new ByteArrayOutputStream();
                response.getEntity().writeTo(stream);
                stream.close();
                text = stream.toString();
            }
        } catch (ClientProtocolException e) {
        } catch (IOException e) {
        }
        return text;
    }
}
