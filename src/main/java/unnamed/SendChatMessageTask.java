/*
 * Posts one chat message to the server in the background and reports the outcome. onPreExecute, on
 * the main thread, shows a non-cancellable progress dialog and reads the API key from the
 * fragment's preferences; the background step sends a form-encoded POST with type, msg and
 * idAdvertiser, records a resultType from the HTTP status and returns the response body;
 * onPostExecute dismisses the dialog and shows the body or an error message according to
 * resultType.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.bridario.core.v2.chat.fragments.ChatRoomFragment;
import net.bridario.packpr2752id4066.R;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.protocol.HTTP;
import org.apache.http.util.EntityUtils;

/**
 * The String arguments to execute are ignored; message and type come from the constructor.
 */
public final class SendChatMessageTask extends AsyncTask<String, Void, String> {
    /**
     * Supplies the activity resources, preferences and both device ids used for the request.
     */
    final ChatRoomFragment fragment;
    private ProgressDialog progressDialog;
    /**
     * Read on the main thread before the background step starts; an empty string when nothing is
     * stored, and the header is sent anyway.
     */
    private String apiKey;
    private int httpOk = 200;
    private int httpBadRequest = 400;
    private int httpForbidden = 403;
    private int httpServerError = 500;
    /**
     * Written in the background and read in onPostExecute: 1 for 200, 2 for 400, 3 for 403, 4
     * for 500 and 5 for a failed request. Any other status leaves it at 0, so nothing is shown.
     */
    private int resultType = 0;

    /**
     * The sender's device id, "/friend/" and the recipient's user device id are appended to build
     * the path.
     */
    private String baseUrl = "https://www.chatserver.example/api/chat/message/user/";
    Context context;

    private String message;
    private String messageType;

    public SendChatMessageTask(ChatRoomFragment fragment, Context context, String msg, String messageType) {
        super();
        this.fragment = fragment;
        this.context = context;
        this.message = msg;
        this.messageType = messageType;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(fragment.getActivity().getResources().getString(R.string.enviando_datos_al_servidor));
        progressDialog.setMessage(fragment.getActivity().getResources().getString(R.string.cargando_));
        // Not cancellable, so it stays up until onPostExecute dismisses it.
        progressDialog.setCancelable(false);
        progressDialog.show();
        SharedPreferences prefs = ChatRoomFragment.getPrefs(fragment);
        apiKey = prefs.getString("X-API-KEY", "");
    }

    @Override
    protected String doInBackground(String... params) {
        return sendRequest();
    }

    private String sendRequest() {
        HttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(baseUrl + ChatRoomFragment.getDeviceId(fragment) + "/friend/"
                + ChatRoomFragment.getUserDeviceId(fragment));
        httpPost.addHeader("X-API-KEY", apiKey);
        HttpResponse response = null;
        String result = "";
        try {
            List<NameValuePair> postParameters = new ArrayList<NameValuePair>(2);
            postParameters.add(new BasicNameValuePair("type", this.messageType));
            postParameters.add(new BasicNameValuePair("msg", this.message));
            // idAdvertiser is the advertiser id from the app configuration, sent as text.
            postParameters.add(new BasicNameValuePair("idAdvertiser", String.valueOf(ConfigUtils.getConfig(fragment
                    .getActivity()).advertiserId)));
            httpPost.setEntity(new UrlEncodedFormEntity(postParameters, HTTP.UTF_8));
            response = httpClient.execute(httpPost);
            // The body is read before the status check, so the server's text is available for the
            // 400, 403 and 500 toasts.
            result = EntityUtils.toString(response.getEntity());

            StatusLine status = response.getStatusLine();
            if (status.getStatusCode() == httpOk) {
                resultType = 1;
            } else if (status.getStatusCode() == httpBadRequest) {
                resultType = 2;
            } else if (status.getStatusCode() == httpForbidden) {
                resultType = 3;
            } else if (status.getStatusCode() == httpServerError) {
                resultType = 4;
            }
        } catch (ClientProtocolException e) {
            resultType = 5;
        } catch (IOException e) {
            resultType = 5;
        }
        // On a protocol or IO failure this stays "" and resultType is 5.
        return result;
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Dismissed first so the dialog is gone whatever the outcome.
        progressDialog.dismiss();

        // For 200 the body is only printed to standard output; 400, 403 and 500 show the server's
        // text, while a failed request shows the error_sending string because result is empty.
        switch (resultType) {
        case 1:
            // ok
            System.out.println(result);
            break;
        case 2:
            Toast.makeText(context, result, Toast.LENGTH_LONG).show();
            break;
        case 3:
            Toast.makeText(context, result, Toast.LENGTH_LONG).show();
            break;
        case 4:
            Toast.makeText(context, result, Toast.LENGTH_LONG).show();
            break;
        case 5:
            Toast.makeText(context, R.string.error_sending, Toast.LENGTH_LONG).show();
            break;
        default:
            break;
        }
    }

}
