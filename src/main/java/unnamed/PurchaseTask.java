/*
 * Background exchange request for one product: onPreExecute optionally shows a non-cancelable
 * progress dialog stored on the adapter, doInBackground POSTs the device id and item id with the
 * adapter's API key header to the first URL, and onPostExecute dismisses the dialog and acts on
 * resultCode. Callers set enableProgress and setItemId before execute, as ConfirmExchangeListener
 * does.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.bridario.core.v2.ui.BuyedDialog;
import net.bridario.core.v2.ui.FidelizacionActivity;
import net.bridario.packpr2752id4066.R;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public final class PurchaseTask extends AsyncTask {
    /**
     * 0 until a response arrives; set to 1 for HTTP 200 and 2 for 401 on the background thread,
     * then read in onPostExecute. Any other status or a failed request leaves it 0.
     */
    int resultCode;
    final ProductListAdapter adapter;
    private boolean showProgress;
    private String itemId;

    public PurchaseTask(ProductListAdapter productListAdapter) {
        this.showProgress = false;
        this.itemId = "";
        this.resultCode = 0;
        this.adapter = productListAdapter;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // Copies the raw Object[] into a String[] for requestPurchase's varargs; a non-String
        // element would throw ArrayStoreException.
        return requestPurchase(java.util.Arrays.copyOf(params, params.length, String[].class));
    }

    @Override
    protected final void onPostExecute(Object obj) {
        String result = (String) obj;
        super.onPostExecute(result);
        // Relies on onPreExecute having created the dialog, which happens only after
        // enableProgress; otherwise progressDialog is null or a dialog left by an earlier task.
        this.adapter.progressDialog.dismiss();
        switch (this.resultCode) {
            case 1:
                // On success it opens BuyedDialog, shows a toast and asks the activity, which must
                // be a FidelizacionActivity, to reload its items.
                this.adapter.activity.startActivity(new Intent(this.adapter.activity, BuyedDialog.class));
                Toast.makeText(this.adapter.activity, R.string.buyed_product, Toast.LENGTH_SHORT).show();
                ((FidelizacionActivity) this.adapter.activity).reloadItems();
                return;
            case 2:
                Toast.makeText(this.adapter.activity, R.string.no_enough_points, Toast.LENGTH_SHORT).show();
                return;
            // resultCode 0, from any other status or a network failure, ends with no message once
            // the dialog is closed.
            default:
                return;
        }
    }

    public final void enableProgress() {
        this.showProgress = true;
    }

    public final void setItemId(String str) {
        this.itemId = str;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        if (this.showProgress) {
            this.adapter.progressDialog = new ProgressDialog(this.adapter.activity);
            this.adapter.progressDialog.setIcon(this.adapter.activity.getResources().getDrawable(R.drawable.ic_launcher_app));
            this.adapter.progressDialog.setTitle(this.adapter.activity.getResources().getString(R.string.canjeando_producto));
            this.adapter.progressDialog.setMessage(this.adapter.activity.getResources().getString(R.string.procesando_));
            this.adapter.progressDialog.setCancelable(false);
            this.adapter.progressDialog.show();
        }
    }

    // Result code: 1 when the exchange succeeded, 2 when the server answers 401
    private String requestPurchase(String... urls) {
        HttpClient defaultHttpClient = new DefaultHttpClient();
        HttpPost httpPost = new HttpPost(urls[0]);
        httpPost.addHeader("X-API-KEY", this.adapter.apiKey);
        String body = "";
        try {
            // Form body: idUserDevice from the adapter's deviceId and idItemToExchange from
            // setItemId, URL-encoded as UTF-8.
            List arrayList = new ArrayList(2);
            arrayList.add(new BasicNameValuePair("idUserDevice", this.adapter.deviceId));
            arrayList.add(new BasicNameValuePair("idItemToExchange", this.itemId));
            httpPost.setEntity(new UrlEncodedFormEntity(arrayList, "UTF-8"));
            HttpResponse response = defaultHttpClient.execute(httpPost);
            // The body is read before the status check, so it is returned for any status; after an
            // IOException or ClientProtocolException it keeps its initial value and resultCode
            // stays 0.
            body = EntityUtils.toString(response.getEntity());
            StatusLine statusLine = response.getStatusLine();
            if (statusLine.getStatusCode() == 200) {
                this.resultCode = 1;
            } else if (statusLine.getStatusCode() == 401) {
                this.resultCode = 2;
            }
        } catch (ClientProtocolException e) {
        } catch (IOException e2) {
        }
        return body;
    }
}
