/*
 * Posts the advertiser id to the URL passed to execute and caches the reply text in preferences
 * under "language_list". A non-200 reply clears the cached value. A request that throws leaves
 * resultCode at 0, which matches no case, so the previously cached list is kept.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.bridario.core.v2.ui.SplashActivity;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public final class LanguageListTask extends AsyncTask {
	final SplashActivity activity;
	private String pending = "";

	public LanguageListTask(SplashActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object[] paramVarArgs) {

		return postRequest(java.util.Arrays.copyOf(paramVarArgs, paramVarArgs.length, String[].class));
	}

	protected final void onPostExecute(Object result) {
		String paramString = (String) result;
		super.onPostExecute(paramString);

		switch (this.resultCode) {
			case 1:
				SharedPreferences.Editor localEditor = this.activity.preferences.edit();
				// A reply containing "<table" is treated as an HTML page rather than a list and is
				// stored as empty. For example, a server error page with a table would otherwise
				// be cached as the language list.
				if (!paramString.contains("<table")) {
					localEditor.putString("language_list", paramString);
				} else {
					localEditor.putString("language_list", "");
				}
				// commit writes synchronously, so the value is on disk before this method returns.
				localEditor.commit();
				break;
			case 2:
				localEditor = this.activity.preferences.edit();
				localEditor.putString("language_list", "");
				localEditor.commit();
				break;
		}
	}

	int resultCode = 0;

	private String postRequest(String... paramVarArgs) {
		HttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(paramVarArgs[0]);
		httppost.addHeader("X-API-KEY", "YOUR_API_KEY");
		HttpResponse response;
		String id = "";
		try {
			String userId = this.activity.preferences.getString("id", "");
			List nameValuePairs = new ArrayList(2);
			nameValuePairs.add(new BasicNameValuePair("idAdvertiser", userId));
			httppost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
			response = httpclient.execute(httppost);
			id = EntityUtils.toString(response.getEntity());
			StatusLine statusLine = response.getStatusLine();
			int statusCode = statusLine.getStatusCode();
			// Only status 200 is success. For example, a 404 or 500 sets 2 and clears the cache,
			// while an IOException leaves 0.
			if (statusCode == 200){
				this.resultCode = 1;
			}else {
				this.resultCode = 2;
			}
		} catch (ClientProtocolException localClientProtocolException) {
		} catch (IOException localIOException) {
			localIOException.printStackTrace();
		}
		return id;
	}
}
