/*
 * Posts login credentials as a form and, on success, saves the user's profile in shared
 * preferences and starts a device registration task. The caller must set email and password
 * through the setters before execute, because both download and onPostExecute read those fields.
 * download sorts the outcome into resultCode on the background thread: 1 success, 2 bad request, 3
 * unauthorized, 4 any other status, 5 no network or I/O failure. onPostExecute then switches on
 * that code. Every outcome except success clears the saved credentials and shows the response
 * body, or the connectivity message, as a toast.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.Html;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.bridario.core.v2.tablet.ShopTabletActivity;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public final class LoginTask2 extends AsyncTask {

    private String email;
    private String password;
    final ShopTabletActivity activity;
    /**
     * Stays 0 until download assigns it; a 0 would fall into the default branch.
     */
    private int resultCode = 0;

    private LoginTask2(ShopTabletActivity paramView) {
        activity = paramView;
    }

    /**
     * The byte argument is ignored; this constructor only delegates to the private one.
     */
    LoginTask2(ShopTabletActivity paramView, byte ignored) {
        this(paramView);
    }

    @Override
    protected final Object doInBackground(Object[] objects) {
        // Only the first string, the login URL, is used.
        String[] arrayOfString = java.util.Arrays.copyOf(objects, objects.length, String[].class);
        return download(arrayOfString);
    }

    @Override
    protected final void onPostExecute(Object mensaje) {
        String mensajee = (String) mensaje;
        super.onPostExecute(mensajee);
        SharedPreferences.Editor prefeditor = ShopTabletActivity.getPreferences(activity).edit();
        switch (resultCode) {
            case 1:
                try {
                    // These locals shadow the email field, which is why the device task below
                    // reads this.email explicitly.
                    String userName = "", surname = "", email = "", phone = "", zip = "", city = "", id = "", address = "", locality = "", country = "", dni = "";
                    // getString throws on any missing key, so every field read here must be
                    // present. Otherwise the catch drops the whole login: nothing is saved and no
                    // device task starts.
                    JSONObject jsonLoggedObject = new JSONObject(mensajee);
                    userName = jsonLoggedObject.getString("name");
                    surname = jsonLoggedObject.getString("surname");
                    email = jsonLoggedObject.getString("email");
                    phone = jsonLoggedObject.getString("phone_number");
                    zip = jsonLoggedObject.getString("cp");
                    city = jsonLoggedObject.getString("locality");
                    id = jsonLoggedObject.getString("idAdvertiser");
                    address = jsonLoggedObject.getString("address");
                    locality = jsonLoggedObject.getString("city");
                    country = jsonLoggedObject.getString("country");
                    dni = jsonLoggedObject.getString("dni");
                    prefeditor = ShopTabletActivity.getPreferences(activity).edit();
                    // The email saved here is the one returned by the server, while the password
                    // is the field set by the caller.
                    prefeditor.putString("emailRegistro", email);
                    prefeditor.putString("password", password);
                    prefeditor.putString("usuarioRegistro", userName);
                    prefeditor.putString("apellidoRegistro", surname);
                    prefeditor.putString("idRegistro", id);
                    prefeditor.putBoolean("is_user_logged", true);
                    prefeditor.putBoolean("user_logged_fb", true);
                    ApplyPrefsHelper.apply(prefeditor);
                    // Device registration starts only after the preferences are applied, and it
                    // gets the caller-supplied email rather than the server's.
                    DeviceRegisterTask deviceRegisterTask = new DeviceRegisterTask(activity);
                    deviceRegisterTask.userName = userName;
                    deviceRegisterTask.email = this.email;
                    deviceRegisterTask.password = password;
                    deviceRegisterTask.execute("http://api.shopservice.example/login/getapikey");
                } catch (Exception jse) {
                }
                break;
            case 4:
                prefeditor = ShopTabletActivity.getPreferences(activity).edit();
                prefeditor.putString("emailRegistro", "");
                prefeditor.putString("password", "");
                prefeditor.putBoolean("is_user_logged", false);
                ApplyPrefsHelper.apply(prefeditor);
                Toast.makeText(ShopTabletActivity.getActivityContext(activity), StringEscapeUtils.unescapeJava(mensajee.replace("\"", "").trim()), Toast.LENGTH_SHORT).show();
                break;
            // Bad request, unauthorized, connection failure and an unset code all land here. The
            // text passes through Html.fromHtml twice so doubly encoded entities are decoded, e.g.
            // &amp;lt; becomes &lt; and then <.
            default:
                prefeditor = ShopTabletActivity.getPreferences(activity).edit();
                prefeditor.putString("emailRegistro", "");
                prefeditor.putString("password", "");
                prefeditor.putBoolean("is_user_logged", false);
                ApplyPrefsHelper.apply(prefeditor);
                Toast.makeText(ShopTabletActivity.getActivityContext(activity), StringEscapeUtils.unescapeJava(Html.fromHtml(Html.fromHtml(mensajee.replace("\"", "").trim()).toString()).toString()), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    public final void setEmail(String pEmail) {
        email = pEmail;
    }

    public final void setPassword(String pPassword) {
        password = pPassword;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }

    private String download(String... paramVarArgs) {
        String str = "";
        HttpClient localHttpClient = new DefaultHttpClient();
        HttpPost localHttpPost = new HttpPost(paramVarArgs[0]);
        localHttpPost.addHeader("X-API-KEY", ShopTabletActivity.getApiKey(activity));

        try {
            // Without a network the request is skipped, and code 5 is returned with a fixed
            // message.
            if (!AppUtils.isNetworkAvailable(ShopTabletActivity.getActivityContext(activity))) {
                resultCode = 5;
                str = "No dispone de conexión a internet";
            } else {
                List<NameValuePair> postParameters = new ArrayList<NameValuePair>(2);
                // Besides the credentials, the form carries the registration id, an XID value and
                // the platform name.
                postParameters.add(new BasicNameValuePair("email", email));
                postParameters.add(new BasicNameValuePair("password", password));
                postParameters.add(new BasicNameValuePair("idAdvertiser", ShopTabletActivity.getRegistrationId(activity)));
                postParameters.add(new BasicNameValuePair("XID", SdkPrefs.getXid(ShopTabletActivity.getActivityContext(activity))));
                postParameters.add(new BasicNameValuePair("platform", "Android"));

                // The parameters are URL-encoded as UTF-8.
                localHttpPost.setEntity(new UrlEncodedFormEntity(postParameters, "UTF-8"));
                HttpResponse localHttpResponse = localHttpClient.execute(localHttpPost);
                HttpEntity localHttpEntity = localHttpResponse.getEntity();
                // The body is read before the status is checked, so error responses also yield
                // their text for the toast.
                str = EntityUtils.toString(localHttpEntity);
                StatusLine localStatusLine = localHttpResponse.getStatusLine();
                // Status codes are compared with values supplied by the activity, and the first
                // match wins.
                if (localStatusLine.getStatusCode() == ShopTabletActivity.getApiSuccessCode(activity)) {
                    resultCode = 1;
                } else if (localStatusLine.getStatusCode() == ShopTabletActivity.getBadRequestCode(activity)) {
                    resultCode = 2;
                } else if (localStatusLine.getStatusCode() == ShopTabletActivity.getUnauthorizedCode(activity)) {
                    resultCode = 3;
                } else {
                    resultCode = 4;
                }
            }
        } catch (ClientProtocolException localClientProtocolException) {
            // Protocol and I/O failures are reported the same way as having no network.
            resultCode = 5;
            str = "No dispone de conexión a internet";
        } catch (IOException localIOException) {
            resultCode = 5;
            str = "No dispone de conexión a internet";
        }

        return str;
    }

}
