/*
 * Sends an anonymous rating message as a form POST to a mailing endpoint, with the activity's API
 * key in the X-API-KEY header. setMessage must be called before execute, since sendRating puts the
 * message in the content field. A non-cancelable progress dialog stays up while sendRating runs in
 * the background; onPostExecute dismisses it and, on success, shows a confirmation, stores the
 * send time under "date_last_sent", enables the send button and closes the screen, or shows an
 * error toast when resultCode is 2.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.bridario.core.v2.ui.CalidadActivity;
import net.bridario.packpr2752id4066.R;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public final class RatingSendTask extends AsyncTask
{
	private boolean sending;
	
	/**
	 * Starts empty, so the content field is sent empty if setMessage is never called.
	 */
	private String message;
	
	/**
	 * Stays 0 until a response arrives, then 1 for status 200 and 2 for any other status. It is
	 * set to 2 after a network exception.
	 */
	int resultCode;
	
	final CalidadActivity activity;
	
	public RatingSendTask(CalidadActivity calidadActivity)
    {
        activity = calidadActivity;
		sending = false;
		message = "";
		resultCode = 0;
    }
	
	protected final Object doInBackground(Object params[])
    {
        return sendRating();
    }
	
	protected final void onPostExecute(Object obj)
    {
        String s = (String)obj;
        String cleaned;
        long now;
        SharedPreferences.Editor editor;
        super.onPostExecute(s);
        // Dismissed before the result is examined, so the dialog closes on every outcome.
        activity.progressDialog.dismiss();
        if(s != null)
        {
            // After a network exception the body is still the empty string, so resultCode 2
            // reaches the error toast.
            switch(resultCode)
            {
            default:
                break;

            case 1:
                cleaned = s.replace("\"", "");
                StringEscapeUtils.unescapeJava(cleaned);
                Toast.makeText(CalidadActivity.getContext(activity), CalidadActivity.getContext(activity).getResources().getString(R.string.rate_send), Toast.LENGTH_SHORT).show();
                // Milliseconds since the epoch.
                now = System.currentTimeMillis();
                editor = CalidadActivity.getPrefs(activity).edit();
                editor.putLong("date_last_sent", now);
                ApplyPrefsHelper.apply(editor);
                CalidadActivity.getSendButton(activity).setEnabled(true);
                CalidadActivity.closeScreen(activity);
                break;

            case 2:
                StringEscapeUtils.unescapeJava(s);
                Toast.makeText(CalidadActivity.getContext(activity), CalidadActivity.getContext(activity).getResources().getString(R.string.error_sending), Toast.LENGTH_SHORT).show();
                break;
            }
        }
    }
	
	protected final void onPreExecute()
    {
        super.onPreExecute();
        activity.progressDialog = new ProgressDialog(CalidadActivity.getContext(activity));
        activity.progressDialog.setTitle(CalidadActivity.getContext(activity).getResources().getString(R.string.valoracion_anonimo));
        activity.progressDialog.setMessage(CalidadActivity.getContext(activity).getResources().getString(R.string.procesando));
        activity.progressDialog.setCancelable(false);
        activity.progressDialog.show();
    }
	
	public final void setMessage(String s)
    {
        message = s;
    }
	
	private String sendRating()
    {
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost httppost = new HttpPost("https://www.mailing-api.example/api/mailing/sendmail/format/json");
        httppost.setHeader("X-API-KEY", CalidadActivity.getApiKey(activity));
        String s = "";
        try
        {
            List list = new ArrayList(2);
            // The recipient comes from the config, and the subject uses the same string resource
            // as the dialog title.
            list.add(new BasicNameValuePair("destinatary", ConfigUtils.getConfig(CalidadActivity.getContext(activity)).destinataryEmail));
            list.add(new BasicNameValuePair("content", message));
            list.add(new BasicNameValuePair("subject", CalidadActivity.getContext(activity).getResources().getString(R.string.valoracion_anonimo)));
            httppost.setEntity(new UrlEncodedFormEntity(list, "UTF-8"));
            HttpResponse httpresponse = httpclient.execute(httppost);
            // The body is read before the status is checked, so it is returned for any status
            // code.
            s = EntityUtils.toString(httpresponse.getEntity());
            if(httpresponse.getStatusLine().getStatusCode() == 200)
            {
                resultCode = 1;
            } else
            {
                resultCode = 2;
                
            }
        }
        catch(ClientProtocolException clientprotocolexception) {
            resultCode = 2;
        }
        catch(IOException ioexception)
        {
            resultCode = 2;
            
        }
        return s;
    }
}
