/*
 * Downloads shop settings as JSON on a background thread and, on success, saves them to the
 * activity's shared preferences. download sends the activity's API key, then records the outcome
 * on the activity as request state 1 (HTTP 200) or 2 (failure). onPostExecute reads that state to
 * decide whether to parse. A currency ISO code other than USD, EUR or GBP also starts a
 * CurrencyRateTask.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import net.bridario.core.v2.ui.shop.PrincipalActivityShop;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public final class ShopSettingsTask2 extends AsyncTask {
	final PrincipalActivityShop shop;
	private boolean pending;

	public ShopSettingsTask2(PrincipalActivityShop principalactivityshop) {
		super();
		pending = false;
		shop = principalactivityshop;
	}

	/**
	 * The raw AsyncTask passes Object[], so the arguments are copied into a String[]. download
	 * uses only the first element, as the URL.
	 */
	protected final Object doInBackground(Object[] aobj) {
		return download(java.util.Arrays.copyOf(aobj, aobj.length, String[].class));
	}

	protected final void onPostExecute(Object obj) {
		super.onPostExecute((String) obj);
		// Only state 1, set by a 200 response in download, leads to parsing. Any other state
		// stores nothing.
		switch (PrincipalActivityShop.getRequestState(shop)) {
		case 1: {
			// The empty defaults matter when parsing stops partway. For example, if "paypalID" is
			// missing, register, method and price keep their values, the rest stay empty, no
			// currency task starts, and all nine keys are still written.
			String method = "";
			String price = "";
			String register = "";
			String paypal = "";
			String sales = "";
			String policy = "";
			String privacy = "";
			String coin = "";
			String iso = "";
			try {
				JSONObject jsonobject = new JSONObject((String) obj);
				register = jsonobject.getString("requiredShopSinging");
				method = jsonobject.getString("shippingMethod");
				price = jsonobject.getString("shippingPrice");
				paypal = jsonobject.getString("paypalID");
				sales = jsonobject.getString("salesPolicy");
				policy = jsonobject.getString("shippingPolicy");
				privacy = jsonobject.getString("privacyPolicy");
				coin = jsonobject.getString("currency");
				iso = jsonobject.getString("currencyISO");
				// Uppercasing first means "usd" matches USD and SHIP_ISO is always stored
				// uppercase.
				iso = iso.toUpperCase();
				// For example, "JPY" starts a request to the currency endpoint ending in /iso/JPY.
				if (!iso.equals("USD") && !iso.equals("EUR") && !iso.equals("GBP")) {
					CurrencyRateTask currencytask = new CurrencyRateTask(shop);
					String s7 = (new StringBuilder()).append("http://www.shopapi.example/api/utils/currency/iso/")
							.append(iso).toString();
					currencytask.execute(new String[] { s7 });
				}
			} catch (JSONException jsonexception) {
				jsonexception.printStackTrace();
			}
			SharedPreferences sharedpreferences = PrincipalActivityShop.getPreferences(shop);
			android.content.SharedPreferences.Editor editor = sharedpreferences.edit();
			editor.putString("SHIP_METHOD", method);
			editor.putString("SHIP_PRICE", price);
			editor.putString("NEED_REGISTER", register);
			editor.putString("SHIP_PAYPAL", paypal);
			editor.putString("SHIP_SALES", sales);
			editor.putString("SHIP_POLICY", policy);
			editor.putString("SHIP_PRIVACY", privacy);
			editor.putString("SHIP_COIN", coin);
			editor.putString("SHIP_ISO", iso);
			ApplyPrefsHelper.apply(editor);
		}
		default:
			break;
		}
	}

	protected final void onPreExecute() {
		super.onPreExecute();
	}

	private final String download(String as[]) {
		HttpClient httpclient = new DefaultHttpClient();
		HttpGet httpget = new HttpGet(as[0]);
		// Every request carries the activity's API key in the X-API-KEY header.
		httpget.setHeader("X-API-KEY", PrincipalActivityShop.getApiKey(shop));
		String s = null;
		try {
			HttpResponse httpresponse = httpclient.execute(httpget);
			StatusLine statusline = httpresponse.getStatusLine();
			if (statusline.getStatusCode() == 200) {
				PrincipalActivityShop.setRequestState(shop, 1);
				ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
				httpresponse.getEntity().writeTo(bytearrayoutputstream);
				bytearrayoutputstream.close();
				// The body is decoded with the platform default charset.
				s = bytearrayoutputstream.toString();
			} else {
				PrincipalActivityShop.setRequestState(shop, 2);
				// The entity content is closed before throwing. The IOException is caught below,
				// so the method returns null.
				httpresponse.getEntity().getContent().close();
				throw new IOException(statusline.getReasonPhrase());
			}
		} catch (ClientProtocolException clientprotocolexception) {
			PrincipalActivityShop.setRequestState(shop, 2);
		} catch (IOException ioexception) {
			PrincipalActivityShop.setRequestState(shop, 2);
		}
		// s is null after any failure, and state 2 then makes onPostExecute skip it.
		return s;
	}
}
