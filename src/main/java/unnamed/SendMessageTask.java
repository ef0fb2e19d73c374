/*
 * Posts one chat message, with its type and the advertiser id, to the conversation between this
 * device and the selected user. A non-cancelable progress dialog is shown while it runs.
 * onPreExecute creates the dialog and reads the API key on the UI thread. sendMessage runs the
 * request on the worker thread and sets resultState, and onPostExecute dismisses the dialog and
 * reports based on that state.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.bridario.core.v2.tablet.chat.fragments.ChatRoomFragmentTablet;
import net.bridario.packpr2752id4066.R;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public final class SendMessageTask extends AsyncTask {

    Context context;
    final ChatRoomFragmentTablet fragment;
    private ProgressDialog progressDialog;
    private String apiKey;

    @Override
    protected final Object doInBackground(Object params[]) {
        return sendMessage();
    }

    @Override
    protected final void onPostExecute(Object obj) {
        String result = (String)obj;
        super.onPostExecute(result);
        // The dialog from onPreExecute is dismissed first, whatever the outcome.
        progressDialog.dismiss();
                // State 1 only prints the reply to standard output. States 2 to 4 show the
                // returned text as a long toast: the server body for 400, 403 and 500, or the
                // error_sending string after a network failure. State 0, for example after a 404,
                // shows nothing.
                switch (resultState) {
                    case 1:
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
                }
    }

    /**
     * msg and msgType become the "msg" and "type" form fields; for images, msg holds the Base64
     * JPEG data from SendImageListener.
     */
    public SendMessageTask(ChatRoomFragmentTablet chatroomfragmenttablet, Context context1, String msg, String msgType) {
        successCode = 200;
        badRequestCode = 400;
        forbiddenCode = 403;
        serverErrorCode = 500;
        resultState = 0;
        baseUrl = "http://www.service.example/api/chat/message/user/";
        fragment = chatroomfragmenttablet;
        context = context1;
        this.msg = msg;
        this.msgType = msgType;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        progressDialog = new ProgressDialog(context);
        progressDialog.setTitle(context.getString(R.string.enviando_datos_al_servidor));
        progressDialog.setMessage(context.getString(R.string.cargando_));
        progressDialog.setCancelable(false);
        progressDialog.show();
        // If the X-API-KEY preference is missing, the header is sent with an empty value.
        apiKey = ChatRoomFragmentTablet.getPreferences(fragment).getString("X-API-KEY", "");
    }

    private String sendMessage() {
        String serverResponse = "";
        DefaultHttpClient httpClient = new DefaultHttpClient();
        HttpPost httpPostRequest;

            // The URL is baseUrl plus this device id, "/friend/" and the selected user's device
            // id; device "d1" and user "u2" give baseUrl + "d1/friend/u2".
            httpPostRequest = new HttpPost((new StringBuilder(baseUrl)).append(ChatRoomFragmentTablet.getDeviceId(fragment)).append("/friend/").append(ChatRoomFragmentTablet.getUserDeviceId(fragment)).toString());

        httpPostRequest.addHeader("X-API-KEY", apiKey);
            // The capacity of 2 is only a starting size; three values are added.
            List postValues = new ArrayList(2);
            postValues.add(new BasicNameValuePair("type", msgType));
            postValues.add(new BasicNameValuePair("msg", msg));
            postValues.add(new BasicNameValuePair("idAdvertiser", String.valueOf(ConfigUtils.getConfig(fragment.getActivity()).advertiserId)));

        try {
            UrlEncodedFormEntity postEntity = new UrlEncodedFormEntity(postValues, "UTF-8");
            httpPostRequest.setEntity(postEntity);

            HttpResponse response = httpClient.execute(httpPostRequest);
            // The body is read for every status, so error replies can be shown to the user in
            // onPostExecute.
            serverResponse = EntityUtils.toString(response.getEntity());

            StatusLine statusLine = response.getStatusLine();
            if (statusLine.getStatusCode() == successCode) {
                resultState = 1;
            } else if (statusLine.getStatusCode() == badRequestCode) {
                resultState = 2;
            } else if (statusLine.getStatusCode() == forbiddenCode) {
                resultState = 3;
            } else if (statusLine.getStatusCode() == serverErrorCode) {
                resultState = 4;
            }
        } catch (ClientProtocolException e) {
            // Failures reuse state 4, the same as HTTP 500, and return a localized message in
            // place of a body.
            resultState = 4;
            return context.getString(R.string.error_sending);
        } catch (IOException e) {
            resultState = 4;
            return context.getString(R.string.error_sending);
        }

        return serverResponse;
    }



    /**
     * resultState starts at 0 and stays there for any status not listed, so onPostExecute then
     * only dismisses the dialog.
     */
    private int resultState, successCode, badRequestCode, forbiddenCode, serverErrorCode;
    private String baseUrl;
    private String msg;
    private String msgType;
}
