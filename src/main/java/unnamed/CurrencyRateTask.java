/*
 * Fetches a currency conversion ratio from a URL and, when the reply reports success, stores it on
 * the shop activity and persists it under SHIP_RATIO. ShopSettingsTask2 starts it for currencies
 * other than USD, EUR and GBP. download runs off the main thread, and onPostExecute parses the
 * result back on it.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.IOException;

import net.bridario.core.v2.ui.shop.PrincipalActivityShop;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public final class CurrencyRateTask extends AsyncTask {
	final PrincipalActivityShop shop;

	public CurrencyRateTask(PrincipalActivityShop principalactivityshop) {
		super();
		shop = principalactivityshop;
	}

	protected final Object doInBackground(Object[] aobj) {
		return download(java.util.Arrays.copyOf(aobj, aobj.length, String[].class));
	}

	protected final void onPostExecute(Object obj) {
		super.onPostExecute((String) obj);
		try {
			JSONObject jsonobject = new JSONObject((String) obj);
			// The reply must hold a boolean status; when it is false, its message is shown as a
			// toast and nothing is stored.
			if (jsonobject.getBoolean("status")) {
				JSONObject jsonobject1 = jsonobject.getJSONArray("currency").getJSONObject(0);
				PrincipalActivityShop.setTotal(shop, jsonobject1.getDouble("ratio"));
				SharedPreferences sharedpreferences = PrincipalActivityShop.getPreferences(shop);
				android.content.SharedPreferences.Editor editor = sharedpreferences.edit();
				// The ratio is read as a double and narrowed to float for the preferences.
				editor.putFloat("SHIP_RATIO", new Float(PrincipalActivityShop.getTotal(shop)));
				ApplyPrefsHelper.apply(editor);
			} else {
				Toast.makeText(shop.getApplicationContext(), jsonobject.getString("message"), Toast.LENGTH_SHORT).show();
			}
		} catch (JSONException jsonexception) {
			jsonexception.printStackTrace();
		}
	}

	private final static String download(String as[]) {
		HttpClient httpclient = new DefaultHttpClient();
		HttpGet httpget = new HttpGet(as[0]);
		// The body starts empty and stays empty on any failed request, so the JSONObject
		// constructor in onPostExecute throws and only a stack trace is printed.
		String s = "";
		try {
			s = EntityUtils.toString(httpclient.execute(httpget).getEntity());
		} catch (ClientProtocolException clientprotocolexception) {
		} catch (IOException ioexception) {
		}
		return s;
	}
}
