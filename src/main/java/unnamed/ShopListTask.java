/*
 * Downloads a JSON array of cart item identifiers, removes each one from the cart through the
 * activity, then refreshes the cart count. download sets the activity's shared request state to 1
 * for a 200 response and to 2 for any other status or failure. onPostExecute acts only on state 1.
 * Because loadCartCount runs in a finally block, the count is refreshed even if the array fails to
 * parse.
 */
package unnamed;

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
import org.json.JSONArray;
import org.json.JSONException;

public final class ShopListTask extends AsyncTask {

    final ShopTabletActivity activity;
    private boolean executed = false;

    public ShopListTask(ShopTabletActivity paramView) {
        activity = paramView;
    }

    @Override
    protected final Object doInBackground(Object[] objects) {
        // Only the first string, the request URL, is used by download.
        String[] arrayOfString = java.util.Arrays.copyOf(objects, objects.length, String[].class);
        return download(arrayOfString);
    }

    @Override
    protected final void onPostExecute(Object mensaje) {
        String mensajee = (String) mensaje;
        super.onPostExecute(mensajee);
        // State 2, or any other value, leaves the cart untouched and the count not refreshed.
        switch (ShopTabletActivity.getRequestState(activity)) {
            case 1:
                try {
                    JSONArray jsonArray = new JSONArray(mensajee);
                    int numCartItems = jsonArray.length();
                    for (int i = 0; i < numCartItems; i++) {
                        String cartItem = jsonArray.getString(i);
                        // Each array element is passed to deleteCartItem as a string, in array
                        // order.
                        activity.deleteCartItem(cartItem);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                } finally {
                    activity.loadCartCount();
                }
                break;

        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }

    /**
     * Returns the body for a 200 response and null otherwise, and sets the request state on every
     * path.
     */
    private String download(String... paramVarArgs) {
        String str = null;
        HttpClient localHttpClient = new DefaultHttpClient();
        HttpGet localHttpGet = new HttpGet(paramVarArgs[0]);
        // The activity's API key header goes with the request.
        localHttpGet.setHeader("X-API-KEY", ShopTabletActivity.getApiKey(activity));

        try {
            HttpResponse localHttpResponse = localHttpClient.execute(localHttpGet);
            StatusLine localStatusLine = localHttpResponse.getStatusLine();
            if (localStatusLine.getStatusCode() != 200) {
                ShopTabletActivity.setRequestState(activity, 2);
                // Closing the content releases the connection. The IOException then goes to the
                // catch below, which sets state 2 again and clears the result.
                localHttpResponse.getEntity().getContent().close();
                throw new IOException(localStatusLine.getReasonPhrase());
            }

            // Pointing out successful task status
            ShopTabletActivity.setRequestState(activity, 1);
            ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
            localHttpResponse.getEntity().writeTo(localByteArrayOutputStream);
            localByteArrayOutputStream.close();
            // Decoded with the platform default charset.
            str = localByteArrayOutputStream.toString();

        } catch (ClientProtocolException localClientProtocolException) {
            ShopTabletActivity.setRequestState(activity, 2);
            str = null;
        } catch (IOException localIOException) {
            ShopTabletActivity.setRequestState(activity, 2);
            str = null;
        }

        return str;

    }

}
