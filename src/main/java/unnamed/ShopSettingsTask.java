/*
 * Downloads a shop's settings over HTTP on a background thread and stores them in the activity's
 * shared preferences. doInBackground passes the arguments to download, which sends a GET with the
 * activity's API key header and records success as request state 1, or failure as 2, on the
 * activity. onPostExecute then runs on the UI thread and checks that shared state. Only on 1 does
 * it parse the JSON body, save nine fields, and start a CurrencyRatioTask when the currency code
 * is not USD, EUR or GBP.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import net.bridario.core.v2.tablet.ShopTabletActivity;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public final class ShopSettingsTask extends AsyncTask {

    final ShopTabletActivity activity;
    private boolean executed = false;

    public ShopSettingsTask(ShopTabletActivity paramView) {
        activity = paramView;
    }

    @Override
    protected final Object doInBackground(Object[] objects) {
        // Copying into a String array throws ArrayStoreException if any argument is not a String;
        // download reads only the first element, the URL.
        String[] arrayOfString = java.util.Arrays.copyOf(objects, objects.length, String[].class);
        return download(arrayOfString);
    }

    @Override
    protected final void onPostExecute(Object mensaje) {
        String mensajee = (String) mensaje;
        super.onPostExecute(mensajee);
        // download sets this state on the background thread before this method runs; for 2 or any
        // other value nothing is saved, so earlier stored settings stay as they were.
        switch (ShopTabletActivity.getRequestState(activity)) {
            case 1:
                // The empty defaults matter when a key is missing: getString throws, parsing
                // stops, and every field not yet read is saved as an empty string. For example, a
                // missing "paypalID" keeps registerRequired, method and price but saves the
                // remaining six empty and starts no ratio task.
                String method = "", price = "", registerRequired = "", paypalID = "", salesPolicy = "", shippingPolicy = "", privacyPolicy = "", coinName = "", coinISO = "";
                try {
                    JSONObject jsonObject = new JSONObject(mensajee);
                    registerRequired = jsonObject.getString("requiredShopSinging");
                    method = jsonObject.getString("shippingMethod");
                    price = jsonObject.getString("shippingPrice");
                    paypalID = jsonObject.getString("paypalID");
                    salesPolicy = jsonObject.getString("salesPolicy");
                    shippingPolicy = jsonObject.getString("shippingPolicy");
                    privacyPolicy = jsonObject.getString("privacyPolicy");
                    coinName = jsonObject.getString("currency");
                    // Upper-casing lets a lower-case code such as "eur" match "EUR" and skip the
                    // ratio request.
                    coinISO = jsonObject.getString("currencyISO").toUpperCase();
                    if (!coinISO.equals("USD") && !coinISO.equals("EUR") && !coinISO.equals("GBP")) {
                        CurrencyRatioTask ratioTask = new CurrencyRatioTask(activity);
                        ratioTask.execute("http://api.shopservice.example/api/utils/currency/iso/" + coinISO);
                    }
                } catch (JSONException jse) {
                    jse.printStackTrace();
                }
                // Saving runs even after a parse failure, so it can overwrite previously stored
                // settings with empty strings.
                SharedPreferences.Editor prefeditor = ShopTabletActivity.getPreferences(activity).edit();
                prefeditor.putString("SHIP_METHOD", method);
                prefeditor.putString("SHIP_PRICE", price);
                prefeditor.putString("NEED_REGISTER", registerRequired);
                prefeditor.putString("SHIP_PAYPAL", paypalID);
                prefeditor.putString("SHIP_SALES", salesPolicy);
                prefeditor.putString("SHIP_POLICY", shippingPolicy);
                prefeditor.putString("SHIP_PRIVACY", privacyPolicy);
                prefeditor.putString("SHIP_COIN", coinName);
                prefeditor.putString("SHIP_ISO", coinISO);
                ApplyPrefsHelper.apply(prefeditor);
                break;

        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }

    private String download(String... paramVarArgs) {
        String str = null;
        HttpClient localHttpClient = new DefaultHttpClient();
        HttpGet localHttpGet = new HttpGet(paramVarArgs[0]);
        // The key is read from the activity on the background thread for each request.
        localHttpGet.setHeader("X-API-KEY", ShopTabletActivity.getApiKey(activity));

        try {
            HttpResponse localHttpResponse = localHttpClient.execute(localHttpGet);
            StatusLine localStatusLine = localHttpResponse.getStatusLine();
            // Any status other than 200, including other 2xx codes, counts as failure. The body
            // stream is closed before throwing, and the IOException is caught below, leaving str
            // null.
            if (localStatusLine.getStatusCode() != 200) {
                ShopTabletActivity.setRequestState(activity, 2);
                localHttpResponse.getEntity().getContent().close();
                throw new IOException(localStatusLine.getReasonPhrase());
            }

            // Pointing out successful task status
            ShopTabletActivity.setRequestState(activity, 1);
            // The whole body is buffered in memory, and toString decodes it with the platform
            // default charset.
            ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
            localHttpResponse.getEntity().writeTo(localByteArrayOutputStream);
            localByteArrayOutputStream.close();
            str = localByteArrayOutputStream.toString();

        } catch (ClientProtocolException localClientProtocolException) {
            // Both failure paths set state 2 and return null; onPostExecute ignores that null
            // because the state is not 1.
            ShopTabletActivity.setRequestState(activity, 2);
        } catch (IOException localIOException) {
            ShopTabletActivity.setRequestState(activity, 2);
        }

        return str;

    }

}
