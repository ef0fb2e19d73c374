/*
 * Fetches a text document over HTTP GET in the background, then on the UI thread stores it through
 * ConfigUtils.saveConfig and finishes the UpdateDialogTablet. The URL is the first execute
 * argument. download returns the body for status 200 or 202, and null for any other status or
 * failure.
 */
package unnamed;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import net.bridario.core.v2.tablet.UpdateDialogTablet;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * AsyncTask para descargar texto desde una url.
 */
public final class DownloadTextTask extends AsyncTask<String, Void, String>
{
	@Override
	protected final String doInBackground(String... params) { return download(params); }

	@Override
	protected final void onPostExecute(String result)
	{
		super.onPostExecute(result);
		
		// A null result skips saving, but the dialog is still finished, so a failed download
		// stores no configuration here.
		if (result != null) ConfigUtils.saveConfig(UpdateDialogTablet.getActivityContext(tablet), result);
		tablet.finish();
	}
	
	final UpdateDialogTablet tablet;
	
	public DownloadTextTask(UpdateDialogTablet tablet) { this.tablet = tablet; }

	@Override
	protected final void onPreExecute() { super.onPreExecute(); }
	
	private static String download(String... args)
	{
		String result = null;
		HttpClient client = new DefaultHttpClient();
		HttpResponse response;
		
		try
		{
			// Only args[0] is used.
			response = client.execute(new HttpGet(args[0]));
			StatusLine statusLine = response.getStatusLine();
			if (statusLine.getStatusCode() == 200)
			{
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				response.getEntity().writeTo(out);
				out.close();
				// ByteArrayOutputStream.toString decodes the bytes with the platform default
				// charset.
				result = out.toString();
			}
			else if (statusLine.getStatusCode() == 202)
			{
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				response.getEntity().writeTo(out);
				out.close();
				result = out.toString();
			}
			else
			{
				/* Cerrar el contenido de la respuesta en caso de error */
				response.getEntity().getContent().close();
				// Any other status releases the response stream and throws, and the catch blocks
				// below turn that into a null result.
				throw new IOException(statusLine.getReasonPhrase());
			}
		}
		catch (ClientProtocolException e) { }
		catch (IOException e) { }

		return result;
	}
}
