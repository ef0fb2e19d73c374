/*
 * Asks the server which cart product ids to drop and removes them from the local cart. download
 * sends the request with the activity's API key and records success (1) or failure (2) in the
 * activity's request state. onPostExecute acts only on success: it deletes each listed id and then
 * recounts the cart.
 */
package unnamed;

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
import org.json.JSONArray;
import org.json.JSONException;

public final class ShopListTask2 extends AsyncTask {
	final PrincipalActivityShop shop;
	private boolean pending;

	public ShopListTask2(PrincipalActivityShop principalactivityshop) {
		super();
		pending = false;
		shop = principalactivityshop;
	}

	protected final Object doInBackground(Object[] aobj) {
		return download(java.util.Arrays.copyOf(aobj, aobj.length, String[].class));
	}

	protected final void onPostExecute(Object obj) {
		super.onPostExecute((String) obj);
		switch (PrincipalActivityShop.getRequestState(shop)) {
		case 1:
			try {
				// The body is expected to be a JSON array of ids, e.g. ["3","7"] deletes products
				// 3 and 7.
				JSONArray jsonarray = new JSONArray((String) obj);
				for (int i = 0; i < jsonarray.length(); i++) {
					String id = jsonarray.getString(i);
					shop.deleteCartProduct(id);
				}

			} catch (JSONException jsonexception) {
				jsonexception.printStackTrace();
			} finally {
				// The cart is recounted even if parsing fails partway, so ids already deleted are
				// reflected in the count.
				shop.countCartItems();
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
		httpget.setHeader("X-API-KEY", PrincipalActivityShop.getApiKey(shop));
		String s = null;
		try {
			HttpResponse httpresponse = httpclient.execute(httpget);
			StatusLine statusline = httpresponse.getStatusLine();
			// A non-200 reply sets state 2 and throws, and both catches also set state 2, so
			// onPostExecute sees failure along with a null body.
			if (statusline.getStatusCode() == 200) {
				PrincipalActivityShop.setRequestState(shop, 1);
				ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
				httpresponse.getEntity().writeTo(bytearrayoutputstream);
				bytearrayoutputstream.close();
				s = bytearrayoutputstream.toString();
			} else {
				PrincipalActivityShop.setRequestState(shop, 2);
				httpresponse.getEntity().getContent().close();
				throw new IOException(statusline.getReasonPhrase());
			}
		} catch (ClientProtocolException clientprotocolexception) {
			PrincipalActivityShop.setRequestState(shop, 2);
			clientprotocolexception.printStackTrace();
		} catch (IOException ioexception) {
			PrincipalActivityShop.setRequestState(shop, 2);
			ioexception.printStackTrace();
		}
		return s;
	}
}
