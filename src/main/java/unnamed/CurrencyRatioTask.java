/*
 * Fetches a currency conversion ratio from the given URL and stores it on the activity and in
 * preferences. The response is a JSON object with a boolean status. When status is true, the ratio
 * of the first currency entry is kept; otherwise the server's message is shown as a toast.
 */
package unnamed;

import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.IOException;

import net.bridario.core.v2.tablet.ShopTabletActivity;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class CurrencyRatioTask extends AsyncTask {


    final ShopTabletActivity activity;

    public CurrencyRatioTask(ShopTabletActivity paramAbstractTabletActivity) {
        activity = paramAbstractTabletActivity;
    }

    @Override
    protected final Object doInBackground(Object[] paramArrayOfObject) {
        String[] arrayOfString = java.util.Arrays.copyOf(paramArrayOfObject, paramArrayOfObject.length, String[].class);
        return download(arrayOfString);
    }

    @Override
    protected final void onPostExecute(Object paramObject) {
        String mensajee = (String) paramObject;
        super.onPostExecute(mensajee);
        try {
            JSONObject jsonResponse = new JSONObject(mensajee);
            // getBoolean throws if status is missing, which ends in the same logged JSONException
            // as any other parse failure.
            Boolean status = jsonResponse.getBoolean("status");
            if (status) {
                JSONArray jsCurrency = jsonResponse.getJSONArray("currency");
                JSONObject jsObjCurrency = jsCurrency.getJSONObject(0);
                // The ratio is stored through setCartTotal and read back through getCartTotal for
                // saving.
                ShopTabletActivity.setCartTotal(activity, jsObjCurrency.getDouble("ratio"));
                SharedPreferences.Editor prefeditor = ShopTabletActivity.getPreferences(activity).edit();
                // Saved as a float, so the double ratio is narrowed and may lose precision.
                prefeditor.putFloat("SHIP_RATIO", new Float(ShopTabletActivity.getCartTotal(activity)));
                ApplyPrefsHelper.apply(prefeditor);
            } else {
                Toast.makeText(activity.getApplicationContext(),jsonResponse.getString("message"), Toast.LENGTH_SHORT).show();
            }
        } catch (JSONException jse) {
            jse.printStackTrace();
        }
    }

    /**
     * No API key header is sent. Any protocol or I/O error returns the empty string, which then
     * fails JSON parsing in onPostExecute and is only logged.
     */
    private static String download(String... paramVarArgs) {
        String str = "";
        HttpClient localHttpClient = new DefaultHttpClient();
        HttpGet localHttpGet = new HttpGet(paramVarArgs[0]);
        try {
            str = EntityUtils.toString(localHttpClient.execute(localHttpGet)
                    .getEntity());
        } catch (ClientProtocolException ecp) {
        } catch (IOException ieo) {

        }
        return str;
    }

}
