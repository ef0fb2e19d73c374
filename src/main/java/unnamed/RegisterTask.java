/*
 * Posts the email and password set through setEmail and setPassword to the URL passed as the first
 * execute argument. The request carries the stored API key as a header, with advertiser id, XID
 * and platform as form fields. sendLogin maps the response status to resultCode, which
 * onPostExecute reads on the UI thread. On success the returned profile is saved with the user
 * marked logged in, and a LoginTask is started with the same credentials to fetch the API key and
 * device id. Any other outcome clears the stored email and password, marks the user logged out and
 * shows the server body, or a local message, as a toast.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.text.Html;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.bridario.core.v2.tablet.MainActivityTablet;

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

public final class RegisterTask extends AsyncTask
{
	final MainActivityTablet activity;
	private String email;
	private String password;
	/**
	 * 1 success, 2 bad request, 3 authentication failure, 4 any other status, 5 no network; it
	 * stays 0 if the request throws. Only 1 and 4 have their own branch in onPostExecute, so 0, 2,
	 * 3 and 5 all take the default branch.
	 */
	private int resultCode = 0;

	private RegisterTask(MainActivityTablet activityTablet)
	{
		this.activity = activityTablet;
	}

	/**
	 * The byte parameter is ignored; this constructor only forwards to the private one so that
	 * code in the package can create the task.
	 */
	RegisterTask(MainActivityTablet activityTablet, byte ignored)
	{
		this(activityTablet);
	}

	@Override
	protected final Object doInBackground(Object[] arg0)
	{
		return sendLogin(java.util.Arrays.copyOf(arg0, arg0.length, String[].class));
	}

	@Override
	protected final void onPostExecute(Object obj)
	{
		String result = (String)obj;
		super.onPostExecute(result);
		MainActivityTablet.getAppPreferences(activity).edit();
		switch (this.resultCode)
		{
			case 1:
				try
				{
					JSONObject localJSONObject = new JSONObject(result);
					String localString1 = localJSONObject.getString("name");
					String localString2 = localJSONObject.getString("surname");
					String localString3 = localJSONObject.getString("email");
					// Each getString throws JSONException when its key is missing. A reply lacking
					// any of these fields, including the ones not stored, skips everything below
					// in this branch: nothing is saved and no LoginTask starts.
					localJSONObject.getString("phone_number");
					localJSONObject.getString("cp");
					localJSONObject.getString("locality");
					String localString4 = localJSONObject.getString("idAdvertiser");
					localJSONObject.getString("address");
					localJSONObject.getString("city");
					localJSONObject.getString("country");
					localJSONObject.getString("dni");
					SharedPreferences.Editor localEditor = MainActivityTablet.getAppPreferences(activity).edit();
					localEditor.putString("emailRegistro", localString3);
					localEditor.putString("password", password);
					localEditor.putString("usuarioRegistro", localString1);
					localEditor.putString("apellidoRegistro", localString2);
					localEditor.putString("idRegistro", localString4);
					localEditor.putBoolean("is_user_logged", true);
					localEditor.putBoolean("user_logged_fb", true);
					ApplyPrefsHelper.apply(localEditor);
					// The name from the reply becomes the welcome name. LoginTask's fields are
					// assigned before execute because its background thread reads them.
					LoginTask localLoginApiKeyTask = new LoginTask(activity);
					localLoginApiKeyTask.userName = localString1;
					localLoginApiKeyTask.email = this.email;
					localLoginApiKeyTask.password = this.password;
					localLoginApiKeyTask.execute(new String[] { "http://www.loginservice.example/login/getapikey" });
				}
				catch (Exception localException)
				{
				}
				break;
			// For an unexpected status, the body is shown with double quotes stripped and
			// Java-style escape sequences decoded, with no HTML decoding.
			case 4:
				SharedPreferences.Editor localEditor2 = MainActivityTablet.getAppPreferences(activity).edit();
				localEditor2.putString("emailRegistro", "");
				localEditor2.putString("password", "");
				localEditor2.putBoolean("is_user_logged", false);
				ApplyPrefsHelper.apply(localEditor2);
				Toast.makeText(activity.context, StringEscapeUtils.unescapeJava(result.replace("\"", "").trim()), Toast.LENGTH_SHORT).show();
				break;
			default:
				SharedPreferences.Editor localEditor1 = MainActivityTablet.getAppPreferences(activity).edit();
				localEditor1.putString("emailRegistro", "");
				localEditor1.putString("password", "");
				localEditor1.putBoolean("is_user_logged", false);
				ApplyPrefsHelper.apply(localEditor1);
				// The default branch decodes HTML entities twice before the Java escapes, so a
				// body escaped twice ends as plain text; for example, &amp;amp; becomes &amp; and
				// then &. If the request threw, the body is empty and the toast is empty.
				Toast.makeText(activity.context, StringEscapeUtils.unescapeJava(Html.fromHtml(Html.fromHtml(result.replace("\"", "").trim()).toString()).toString()), Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	protected final void onPreExecute()
	{
		super.onPreExecute();
	}

	public final void setEmail(String paramString)
	{
		this.email = paramString;
	}

	public final void setPassword(String paramString)
	{
		this.password = paramString;
	}

	private String sendLogin(String... paramVarArgs)
	{
		HttpClient localHttpClient = new DefaultHttpClient();
		HttpPost localHttpPost = new HttpPost(paramVarArgs[0]);
		localHttpPost.addHeader("X-API-KEY", MainActivityTablet.getApiKey(this.activity));
		String str1 = "";
		try
		{
			// Connectivity is checked before any request is built. When offline, nothing is sent
			// and this fixed message becomes the text that onPostExecute shows.
			if (!AppUtils.isNetworkAvailable(this.activity.context))
			{
				this.resultCode = 5;
				str1 = "No dispone de conexión a internet";
			}
			else
			{
				List localArrayList = new ArrayList(2);
				localArrayList.add(new BasicNameValuePair("email", this.email));
				localArrayList.add(new BasicNameValuePair("password", this.password));
				localArrayList.add(new BasicNameValuePair("idAdvertiser", MainActivityTablet.getUserId(this.activity)));
				localArrayList.add(new BasicNameValuePair("XID", SdkPrefs.getXid(this.activity.context)));
				localArrayList.add(new BasicNameValuePair("platform", "Android"));
				localHttpPost.setEntity(new UrlEncodedFormEntity(localArrayList, "UTF-8"));
				HttpResponse localHttpResponse = localHttpClient.execute(localHttpPost);
				str1 = EntityUtils.toString(localHttpResponse.getEntity());
				StatusLine localStatusLine = localHttpResponse.getStatusLine();
				// The expected codes come from the activity. Success is tested first, so if two of
				// the getters returned the same number, the earlier branch would win.
				if (localStatusLine.getStatusCode() == MainActivityTablet.getLoginSuccessCode(this.activity))
				{
					this.resultCode = 1;
				}
				else
				{
					if (localStatusLine.getStatusCode() == MainActivityTablet.getBadRequestCode(this.activity))
					{
						this.resultCode = 2;
						return str1;
					}
					if (localStatusLine.getStatusCode() == MainActivityTablet.getAuthFailCode(this.activity))
					{
						this.resultCode = 3;
						return str1;
					}
					// Any status that matches none of the three expected codes becomes 4.
					this.resultCode = 4;
				}
			}
		}
		catch (ClientProtocolException localClientProtocolException)
		{
		}
		catch (IOException localIOException)
		{
		}
		return str1;
    }
}
