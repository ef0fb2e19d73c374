/*
 * Logs in by posting email, password and advertiser id to the URL passed as the first execute
 * argument. The caller must set email, password and userName before execute: postLogin reads the
 * first two on the background thread, and onPostExecute uses the third in its welcome toast.
 * postLogin records the outcome in result, which onPostExecute reads. On success the returned API
 * key and device id are stored on the activity and in preferences, the user is marked registered
 * and the login UI is refreshed. On failure an error toast is shown.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.bridario.core.v2.tablet.MainActivityTablet;
import net.bridario.packpr2752id4066.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public final class LoginTask extends AsyncTask {
    final MainActivityTablet activity;
    /**
     * Package-visible and assigned directly before execute. RegisterTask fills all three: the
     * credentials from its own fields and the name from the server reply.
     */
    String email;
    String password;
    String userName;
    /**
     * 1 for HTTP 200, and 2 for any other status or a network exception; onPostExecute acts on
     * these two values only.
     */
    int result = 0;

    public LoginTask(MainActivityTablet activityTablet) {
        this.activity = activityTablet;
    }

    @Override
    protected final Object doInBackground(Object[] paramVarArgs)
    {
        return postLogin(java.util.Arrays.copyOf(paramVarArgs, paramVarArgs.length, String[].class));
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        String str = (String)obj;
        super.onPostExecute(str);
        switch (this.result) {
            case 1:
                try {
                    JSONObject localJSONObject = new JSONObject(str);
                    MainActivityTablet.setApiKey(this.activity, localJSONObject.getString("key"));
                    // Both values are read in one try block. If "key" is present but
                    // "idUserDevice" is missing, the key is set and the device id keeps its old
                    // value. Either way the current values are saved below.
                    MainActivityTablet.setDeviceId(this.activity, localJSONObject.getString("idUserDevice"));
                } catch (JSONException localJSONException) {
                }
                SharedPreferences.Editor localEditor = MainActivityTablet.getAppPreferences(this.activity).edit();
                localEditor.putString("X-API-KEY", MainActivityTablet.getApiKey(this.activity));
                localEditor.putString("id_device", MainActivityTablet.getDeviceId(this.activity));
                // Success marks the user registered; LogoutConfirmListener sets this flag back to
                // false.
                localEditor.putBoolean("is_user_registered", true);
                ApplyPrefsHelper.apply(localEditor);
                Toast.makeText(this.activity.context, "Bienvenido " + this.userName, Toast.LENGTH_SHORT).show();
                this.activity.updateLoginUi();
                break;
            case 2:
                Toast.makeText(this.activity.context, this.activity.context.getResources().getString(R.string.error_getting_api_key), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    protected final void onPreExecute()
    {
        super.onPreExecute();
    }

    private String postLogin(String[] url) {
        HttpClient localHttpClient = new DefaultHttpClient();
        HttpPost localHttpPost = new HttpPost(url[0]);
        String str = "";
        try {
            List localArrayList = new ArrayList(2);
            localArrayList.add(new BasicNameValuePair("email", this.email));
            localArrayList.add(new BasicNameValuePair("password", this.password));
            localArrayList.add(new BasicNameValuePair("idAdvertiser", MainActivityTablet.getUserId(this.activity)));
            localHttpPost.setEntity(new UrlEncodedFormEntity(localArrayList, "UTF-8"));
            HttpResponse localHttpResponse = localHttpClient.execute(localHttpPost);
            str = EntityUtils.toString(localHttpResponse.getEntity());
            // Every status other than 200, including other 2xx codes, counts as failure.
            if (localHttpResponse.getStatusLine().getStatusCode() == 200)
                this.result = 1;
            else
                this.result = 2;
        } catch (ClientProtocolException localClientProtocolException) {
            this.result = 2;
        } catch (IOException localIOException) {
            this.result = 2;
        }
        return str;
    }
}
