/*
 * Posts the cart order from the phone and reports the result. onPreExecute can show a blocking
 * progress dialog. doInBackground sends a form POST, built from the fragment's user, shipping and
 * product data, to the URL given as the first argument, and records the outcome in the fragment's
 * request state. onPostExecute reads that state back on the main thread. On success it saves the
 * user's details and opens the confirmation screen; otherwise it shows an error toast.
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
import net.bridario.core.v2.ui.shop.CarritoFragment;
import net.bridario.core.v2.ui.shop.OrderOkDialog;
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
 * Sends the phone cart order to the backend (saveOrder), with the same parameters as OrderSubmitTask
 */
public final class OrderSubmitTask2 extends AsyncTask {
    final CarritoFragment fragment;
    /**
     * Read in onPreExecute, so enableProgress has to be called before execute.
     */
    private boolean showProgress = false;

    public OrderSubmitTask2(CarritoFragment fragment) {
        super();
        this.fragment = fragment;
    }

    @Override
    protected final Object doInBackground(Object[] params) {
        // The arguments are copied into a String array, so every argument must be a String; only
        // the first, the URL, is used.
        return this.sendOrder(java.util.Arrays.copyOf(params, params.length, String[].class));
    }

    @Override
    protected final void onPostExecute(Object result) {
        // The response body, or an empty string when the request threw.
        String text = (String) result;

        super.onPostExecute(text);

        //Cerramos la barra de progreso
        fragment.progressDialog.dismiss();

        // sendOrder writes this state on the background thread: 1 is success, 2 a failed send, 3
        // an internal error. Any other value does nothing beyond dismissing the dialog.
        switch (CarritoFragment.getRequestState(fragment)) {

            // all ok
            case 1:
                //Salvamos los datos del usuario
                SharedPreferences.Editor editor = CarritoFragment.getPrefs(fragment).edit();

                // The user's details are stored under the keys telefono, dni, ciudad, direcion, cp
                // and pais, spelled as they stand.
                editor.putString("telefono", CarritoFragment.getUserPhone(fragment));
                editor.putString("dni", CarritoFragment.getUserDni(fragment));
                editor.putString("ciudad", CarritoFragment.getUserCity(fragment));
                editor.putString("direcion", CarritoFragment.getUserAddress(fragment));
                editor.putString("cp", CarritoFragment.getUserZip(fragment));
                editor.putString("pais", CarritoFragment.getUserCountry(fragment));
                ApplyPrefsHelper.apply(editor);

                //showing result
                Intent pedido = new Intent(fragment.getActivity(), OrderOkDialog.class);
                // The raw response body goes to OrderOkDialog under "Pedido".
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

        // The API key header is sent with every order request.
        request.addHeader("X-API-KEY", CarritoFragment.getApiKey(fragment));

        String responseString = "";
        try {
            List<NameValuePair> params = new ArrayList<NameValuePair>(2);
            // idUserDevice is sent only when a device id is known.
            if (!CarritoFragment.getDeviceId(fragment).equals("")) {
                params.add(new BasicNameValuePair("idUserDevice", CarritoFragment.getDeviceId(fragment)));
            }

            //Si no ha elegido recoger el envio
            if (!CarritoFragment.getShipMethod(fragment).equals("ret")) {
                params.add(new BasicNameValuePair("address", CarritoFragment.getUserAddress(fragment)));
                params.add(new BasicNameValuePair("city", CarritoFragment.getUserCity(fragment)));
                params.add(new BasicNameValuePair("zip", CarritoFragment.getUserZip(fragment)));
                params.add(new BasicNameValuePair("country", CarritoFragment.getUserCountry(fragment)));
            }

            //Paypal
            if (CarritoFragment.getShipMethod(fragment).equals("free") ||
                    CarritoFragment.getShipMethod(fragment).equals("flat")) {
                // The payment id goes out as "paypal" only for the "free" and "flat" methods.
                params.add(new BasicNameValuePair("paypal", CarritoFragment.getPaymentId(fragment)));
            }

            //Config info
            params.add(new BasicNameValuePair("idAdvertiser", String.valueOf(ConfigUtils.getConfig(fragment.getActivity()).advertiserId)));

            //other info
            params.add(new BasicNameValuePair("firstname", CarritoFragment.getUserName(fragment)));
            params.add(new BasicNameValuePair("lastname", CarritoFragment.getUserSurname(fragment)));
            params.add(new BasicNameValuePair("email", CarritoFragment.getUserEmail(fragment)));
            params.add(new BasicNameValuePair("phone", CarritoFragment.getUserPhone(fragment)));
            params.add(new BasicNameValuePair("dni", CarritoFragment.getUserDni(fragment)));
            // order_size tells the backend how many id_p/quantity_p pairs follow.
            params.add(new BasicNameValuePair("order_size", String.valueOf(CarritoFragment.getProducts(fragment).size())));

            //los productos
            for (int i = 0; i < CarritoFragment.getProducts(fragment).size(); i++) {
                // The pairs are numbered from 1: two products give id_p1, quantity_p1, id_p2,
                // quantity_p2.
                int n = i + 1;
                params.add(new BasicNameValuePair("id_p" + n, String.valueOf(((ProductoComprado) CarritoFragment.getProducts(fragment).get(i)).getmId())));
                params.add(new BasicNameValuePair("quantity_p" + n, String.valueOf(((ProductoComprado) CarritoFragment.getProducts(fragment).get(i)).getQuantity())));
            }
            params.add(new BasicNameValuePair("referral", "Android"));

            // The form is URL-encoded in UTF-8.
            request.setEntity(new UrlEncodedFormEntity(params, "UTF-8"));

            HttpResponse response = httpclient.execute(request);
            // The body is read whatever the status, so it can also hold an error text.
            responseString = EntityUtils.toString(response.getEntity());
            // Only the fragment's expected OK code counts as success; any other code sets state 2.
            if (response.getStatusLine().getStatusCode() == CarritoFragment.getCodeOk(fragment)) {
                CarritoFragment.setRequestState(fragment, 1);
            } else {
                CarritoFragment.setRequestState(fragment, 2);
            }
        } catch (ClientProtocolException e) {
            //TODO Handle problems..
            CarritoFragment.setRequestState(fragment, 2);
        } catch (IOException e) {
            //TODO Handle problems..
            CarritoFragment.setRequestState(fragment, 2);
        }
        // After an exception the state is 2 and the empty string is returned.
        return responseString;
    }

}
