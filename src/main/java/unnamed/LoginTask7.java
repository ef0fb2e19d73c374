/*
 * Logs the shop user in. requestLogin POSTs email, password, advertiser id, XID and platform as a
 * UTF-8 form to the first URL with the API key header. It records a status in the fragment: 1
 * success, 2 bad request, 3 unauthorized, 4 any other HTTP code, 5 no network or transport
 * failure. onPostExecute dismisses the progress dialog. On status 1 it stores the user profile and
 * logged-in flags in preferences and chains LoginTask6. On any other status it clears the stored
 * credentials and toasts the server text. enableProgress must be called before execute for a
 * dialog to be created.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.Html;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.bridario.core.v2.tablet.shop.LoginShopTabletFragment;
import net.bridario.packpr2752id4066.R;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

/*
    Inicio de sesion en la tienda
 */

public final class LoginTask7 extends AsyncTask {
   
    /**
     * The fragment supplies the credentials, the HTTP code constants, the preferences and the
     * progress dialog, and it holds the status that requestLogin writes.
     */
    final LoginShopTabletFragment fragment;
    /**
     * Set only by enableProgress and read only in onPreExecute.
     */
    private boolean showProgress = false;

    
    public LoginTask7(LoginShopTabletFragment loginshoptabletfragment){
        super();
        fragment = loginshoptabletfragment;
    }
    

    /**
     * The byte argument is ignored; this constructor behaves exactly like the one-argument form.
     */
    public LoginTask7(LoginShopTabletFragment loginshoptabletfragment, byte byte0){
        this(loginshoptabletfragment);
    }

    @Override
    protected final Object doInBackground(Object aobj[]){
        // Converts the Object varargs to String[]; a non-String element throws
        // ArrayStoreException.
        return requestLogin(java.util.Arrays.copyOf(aobj, aobj.length, String[].class));
    }

    @Override
    protected final void onPostExecute(Object obj){
        String s = (String)obj;
        super.onPostExecute(s);
        LoginShopTabletFragment.getPreferences(fragment).edit();
        fragment.progressDialog.dismiss();
        JSONObject jsonobject;
        SharedPreferences.Editor editor1;
        String s1;
        String s2;
        String s3;
        // Statuses 2, 3 and 5 all reach default, which clears credentials like case 4 but also
        // HTML-decodes the message.
        switch(LoginShopTabletFragment.getStatusCode(fragment)){
        case 1:
        try{
        	// Keys that are read but not stored, such as phone_number or dni, must still exist. A
        	// missing key throws JSONException, and the empty catch then skips saving the profile
        	// and the API key request.
        	jsonobject = new JSONObject(s);
        	s1 = jsonobject.getString("name");
            s2 = jsonobject.getString("surname");
            s3 = jsonobject.getString("email");
        	jsonobject.getString("phone_number");
        	jsonobject.getString("cp");
        	jsonobject.getString("locality");
            String s8 = jsonobject.getString("idAdvertiser");
        	jsonobject.getString("address");
        	jsonobject.getString("city");
        	jsonobject.getString("country");
        	jsonobject.getString("dni");
        	// The stored password comes from the fragment's input, not from the response.
        	editor1 = LoginShopTabletFragment.getPreferences(fragment).edit();
        	editor1.putString("emailRegistro", s3);
            editor1.putString("password", LoginShopTabletFragment.getPassword(fragment));
            editor1.putString("usuarioRegistro", s1);
            editor1.putString("apellidoRegistro", s2);
        	editor1.putString("idRegistro", s8);
        	editor1.putBoolean("is_user_logged", true);
        	editor1.putBoolean("user_logged_fb", false);
        	ApplyPrefsHelper.apply(editor1);
        	SdkPrefs.getXid(fragment.getActivity());
        	AppUtils.getDeviceId(fragment.getActivity());
        	// LoginTask6 continues the login by requesting the API key. Its userName and active
        	// fields are set before execute because execute starts the task.
        	LoginTask6 lab = new LoginTask6(fragment); // Obtener api_key
        	lab.userName = s1;
        	lab.active = true;
        	lab.execute(new String[] {"http://www.shopapi.example/login/getapikey"});
        	}
        	catch(Exception er)
        	{	
        	}
        	break;
        // For an unexpected status the body is shown with its quotes stripped and Java escapes
        // decoded. For example, a body of "\"Error\"" is shown as Error.
        case 4:
        	SharedPreferences.Editor editor = LoginShopTabletFragment.getPreferences(fragment).edit();
        editor.putString("emailRegistro", "");
        editor.putString("password", "");
    	editor.putBoolean("is_user_logged", false);
    	ApplyPrefsHelper.apply(editor);
        Toast.makeText(fragment.getActivity(), StringEscapeUtils.unescapeJava(s.replace("\"", "").trim()), Toast.LENGTH_SHORT).show();
    	break;
        default:
        SharedPreferences.Editor editor2 = LoginShopTabletFragment.getPreferences(fragment).edit();
        editor2.putString("emailRegistro", "");
        editor2.putString("password", "");
    	editor2.putBoolean("is_user_logged", false);
    	ApplyPrefsHelper.apply(editor2);
    	 // Html.fromHtml runs twice, so doubly escaped entities come out plain. For example,
    	 // "&amp;amp;" becomes "&amp;" and then "&".
    	 Toast.makeText(fragment.getActivity(), StringEscapeUtils.unescapeJava(Html.fromHtml(Html.fromHtml(s.replace("\"", "").trim()).
    			                   toString()).toString()), Toast.LENGTH_SHORT).show();
    	break;    
        }
    }

    public final void enableProgress(){
        showProgress = true;
    }

    @Override
    protected final void onPreExecute(){
        super.onPreExecute();
        // The dialog exists only if enableProgress was called before execute.
        if(showProgress){
    	fragment.progressDialog = new ProgressDialog(fragment.getActivity());
    	(fragment.progressDialog).setIcon(fragment.getActivity().getResources().getDrawable(R.drawable.ic_launcher_app));
        (fragment.progressDialog).setTitle(fragment.getActivity().getResources().getString(R.string.check_login));
        (fragment.progressDialog).setMessage(fragment.getActivity().getResources().getString(R.string.checking));
    	(fragment.progressDialog).show();
    	}
    }
    
    /**
     * Returns the server body, or a fixed no-connection message when status 5 is set.
     */
    private String requestLogin(String... urls)
    {
    	String response = "";
    	HttpClient client = new DefaultHttpClient();
        HttpPost post = new HttpPost(urls[0]);
        post.addHeader("X-API-KEY", LoginShopTabletFragment.getApiKey(fragment));
        try
        {
        	// The network check runs before the request is built. Offline, it returns the fixed
        	// message with status 5, which the default branch of onPostExecute shows.
        	if(!(AppUtils.isNetworkAvailable(fragment.getActivity())))
        	{
        		LoginShopTabletFragment.setStatusCode(fragment, 5);
        		response = "No dispone de conexión a internet";
        		return response;
        	}
        	/* Pasar los datos via POST a nuestro API */
        	List<BasicNameValuePair> nameValuePairs = new ArrayList<BasicNameValuePair>(2);
            nameValuePairs.add(new BasicNameValuePair("email", LoginShopTabletFragment.getUserName(fragment)));
            nameValuePairs.add(new BasicNameValuePair("password", LoginShopTabletFragment.getPassword(fragment)));
            nameValuePairs.add(new BasicNameValuePair("idAdvertiser", LoginShopTabletFragment.getUserId(fragment)));
            nameValuePairs.add(new BasicNameValuePair("XID", SdkPrefs.getXid(fragment.getActivity())));
            nameValuePairs.add(new BasicNameValuePair("platform", "Android"));
            post.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
            HttpResponse httpresponse = client.execute(post);
            // The body is read before the status is checked, so onPostExecute has the server's
            // message for every status.
            response = EntityUtils.toString(httpresponse.getEntity());
            StatusLine statusline = httpresponse.getStatusLine();
            // Statuses are compared with the fragment's success, bad-request and unauthorized
            // codes. Any other HTTP code becomes 4.
            if(statusline.getStatusCode() == LoginShopTabletFragment.getSuccessCode(fragment))
            	LoginShopTabletFragment.setStatusCode(fragment, 1);
            else if(statusline.getStatusCode() == LoginShopTabletFragment.getBadRequestCode(fragment))
            	LoginShopTabletFragment.setStatusCode(fragment, 2);
            else if(statusline.getStatusCode() == LoginShopTabletFragment.getUnauthorizedCode(fragment))
            	LoginShopTabletFragment.setStatusCode(fragment, 3);
            else
            	LoginShopTabletFragment.setStatusCode(fragment, 4);
        } catch (ClientProtocolException e) {
            // Protocol errors and I/O errors are both reported as no connection, with status 5.
            LoginShopTabletFragment.setStatusCode(fragment, 5);
            response = "No dispone de conexión a internet";
        } catch (IOException e) {
            LoginShopTabletFragment.setStatusCode(fragment, 5);
            response = "No dispone de conexión a internet";
        }
        
        return response;
    }

}
