/*
 * Posts the cart to the backend as an order and shows the result. Call enableProgress before
 * execute to get a non-cancelable progress dialog, which onPreExecute stores in the fragment's
 * progressDialog field; onPostExecute dismisses that field unconditionally, so it must already
 * hold a dialog. sendOrder builds a UTF-8 form from the fragment's user, shipping, payment and
 * cart data, posts it with the API key header, and records request state 1 when the status matches
 * the fragment's OK code, else 2. On state 1 the user's contact fields are saved to preferences
 * and OrderOkTabletDialog opens with the response body; states 2 and 3 show toasts.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.bridario.core.v2.shop.ProductoComprado;
import net.bridario.core.v2.tablet.shop.CarritoTabletFragment;
import net.bridario.core.v2.tablet.shop.OrderOkTabletDialog;
import net.bridario.packpr2752id4066.R;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

/**
 * Sends the order to the backend
 */
public final class OrderSubmitTask extends AsyncTask {
    final CarritoTabletFragment fragment;
    /**
     * Stays false unless enableProgress is called, and then onPreExecute creates no dialog.
     */
    private boolean showProgress = false;

    public OrderSubmitTask(CarritoTabletFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // AsyncTask passes an Object array, so it is copied into a String array for the varargs
        // method; the order URL must be the first parameter.
        return this.sendOrder(java.util.Arrays.copyOf(params, params.length, String[].class));
    }

    @Override
    protected final void onPostExecute(Object result) {
        String text = (String) result;

        super.onPostExecute(text);

        //Cerramos la barra de progreso
        fragment.progressDialog.dismiss();

        // State 1 means success, 2 means a failed send and 3 means an internal error; any other
        // value does nothing after the dialog is dismissed.
        switch (CarritoTabletFragment.getRequestState(fragment)) {

            // all ok
            case 1:
                //Salvamos los datos del usuario
                SharedPreferences.Editor editor = CarritoTabletFragment.getPrefs(fragment).edit();

                // Only phone, dni, city, address, zip and country are saved here; name, surname
                // and email are sent with the order but not stored.
                editor.putString("telefono", CarritoTabletFragment.getUserPhone(fragment));
                editor.putString("dni", CarritoTabletFragment.getUserDni(fragment));
                editor.putString("ciudad", CarritoTabletFragment.getUserCity(fragment));
                editor.putString("direcion", CarritoTabletFragment.getUserAddress(fragment));
                editor.putString("cp", CarritoTabletFragment.getUserZip(fragment));
                editor.putString("pais", CarritoTabletFragment.getUserCountry(fragment));
                ApplyPrefsHelper.apply(editor);

                //showing result
                Intent pedido = new Intent(fragment.getActivity(), OrderOkTabletDialog.class);
                // The raw response body is passed to the dialog under the "Pedido" extra.
                pedido.putExtra("Pedido", text);
                fragment.startActivity(pedido);

                break;

            case 2:
                Toast.makeText(fragment.getActivity(), R.string.ha_sido_imposible_enviar_los_datos, Toast.LENGTH_SHORT).show();
                break;

            case 3:
                Toast.makeText(fragment.getActivity(), R.string.error_interno, Toast.LENGTH_SHORT).show();
                break;
        }
    }

    /**
     * Muestra una ProgressBar si se llama a esta funcion en el Dialog
     */
    public final void enableProgress() {
        showProgress = true;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        if (showProgress == true) {
            // The dialog is held on the fragment, so onPostExecute, which runs later on the UI
            // thread, can dismiss it.
            fragment.progressDialog = new ProgressDialog(fragment.getActivity());
            fragment.progressDialog.setTitle(R.string.procesando_pedido);
            fragment.progressDialog.setMessage("Enviando información");
            fragment.progressDialog.setCancelable(false);
            fragment.progressDialog.show();
        }
    }

    /**
     * Logic to send order
     */
    private String sendOrder(String... uri) {
        HttpClient httpclient = new DefaultHttpClient();
        HttpPost request = new HttpPost(uri[0]);

        request.addHeader("X-API-KEY", CarritoTabletFragment.getApiKey(fragment));

        // Starts as an empty string, so a request that fails before the body is read returns ""
        // rather than null.
        String responseString = "";
        try {
            // The capacity of 2 is only an initial size; the list grows as the fields are added.
            List<NameValuePair> params = new ArrayList<NameValuePair>(2);
            // idUserDevice is sent only when the device id is non-empty.
            if (!CarritoTabletFragment.getDeviceId(fragment).equals("")) {
                params.add(new BasicNameValuePair("idUserDevice", CarritoTabletFragment.getDeviceId(fragment)));
            }

            //Si no ha elegido recoger el envio
            if (!CarritoTabletFragment.getShipMethod(fragment).equals("ret")) {
                params.add(new BasicNameValuePair("address", CarritoTabletFragment.getUserAddress(fragment)));
                params.add(new BasicNameValuePair("city", CarritoTabletFragment.getUserCity(fragment)));
                params.add(new BasicNameValuePair("zip", CarritoTabletFragment.getUserZip(fragment)));
                params.add(new BasicNameValuePair("country", CarritoTabletFragment.getUserCountry(fragment)));
            }

            //Paypal
            if (CarritoTabletFragment.getShipMethod(fragment).equals("free") ||
                    CarritoTabletFragment.getShipMethod(fragment).equals("flat")) {
                params.add(new BasicNameValuePair("paypal", CarritoTabletFragment.getPaymentId(fragment)));
            }

            //Config info
            params.add(new BasicNameValuePair("idAdvertiser", String.valueOf(ConfigUtils.getConfig(fragment.getActivity()).advertiserId)));

            //other info
            params.add(new BasicNameValuePair("firstname", CarritoTabletFragment.getUserName(fragment)));
            params.add(new BasicNameValuePair("lastname", CarritoTabletFragment.getUserSurname(fragment)));
            params.add(new BasicNameValuePair("email", CarritoTabletFragment.getUserEmail(fragment)));
            params.add(new BasicNameValuePair("phone", CarritoTabletFragment.getUserPhone(fragment)));
            params.add(new BasicNameValuePair("dni", CarritoTabletFragment.getUserDni(fragment)));
            // order_size equals the number of cart items, and the loop numbers products from 1;
            // for example, two items give id_p1, quantity_p1, id_p2 and quantity_p2.
            params.add(new BasicNameValuePair("order_size", String.valueOf(CarritoTabletFragment.getCartItems(fragment).size())));

            //los productos
            for (int i = 0; i < CarritoTabletFragment.getCartItems(fragment).size(); i++) {
                int n = i + 1;
                params.add(new BasicNameValuePair("id_p" + n, String.valueOf(((ProductoComprado) CarritoTabletFragment.getCartItems(fragment).get(i)).getmId())));
                params.add(new BasicNameValuePair("quantity_p" + n, String.valueOf(((ProductoComprado) CarritoTabletFragment.getCartItems(fragment).get(i)).getQuantity())));
            }
            params.add(new BasicNameValuePair("referral", "Android"));

            request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

            HttpResponse response = httpclient.execute(request);
            // The body is read before the status check, so a non-OK reply still returns its body
            // text alongside state 2.
            responseString = EntityUtils.toString(response.getEntity());
            // The status is compared with the fragment's OK code rather than a fixed constant.
            if (response.getStatusLine().getStatusCode() == CarritoTabletFragment.getStatusOk(fragment)) {
                CarritoTabletFragment.setRequestState(fragment, 1);
            } else {
                CarritoTabletFragment.setRequestState(fragment, 2);
            }
        } catch (ClientProtocolException e) {
            // A protocol or network failure sets state 2 and returns whatever responseString held,
            // which is "" if the body was never read.
            CarritoTabletFragment.setRequestState(fragment, 2);
        } catch (IOException e) {
            CarritoTabletFragment.setRequestState(fragment, 2);
        }
        return responseString;
    }

}
