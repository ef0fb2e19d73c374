/*
 * Runs an HTTP GET in the background, sending the activity's API key header, and then on the UI
 * thread either adds the shown product to the cart or removes it. fetch runs off the UI thread and
 * must write the request state before onPostExecute reads it. Only the body string passes between
 * them as the result. Every other effect goes through the activity's static accessors: the
 * product, the add button, the cart count view and its animations.
 */
package unnamed;

import android.os.AsyncTask;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import net.bridario.core.v2.shop.ProductoCompradoBase;
import net.bridario.core.v2.ui.shop.DetailProductoActivity;
import net.bridario.packpr2752id4066.R;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Toggles the shown product in the cart once the server answers. The response body is read as a
 * stock count. The request outcome travels through the activity's request state, not through the
 * result.
 */
public final class CartAddTask extends AsyncTask{
    CartAddTask(DetailProductoActivity activity) {
        this.activity = activity;
    }

    @Override
    protected final Object doInBackground(Object[] args) {
        // The raw AsyncTask passes an Object array, so it is copied into a String array;
        // Arrays.copyOf throws ArrayStoreException if any argument is not a String. Only the first
        // argument is used, as the URL.
        return fetch(java.util.Arrays.copyOf(args, args.length, String[].class));
    }

    @Override
    protected final void onPostExecute(Object result) {
        // The result is null whenever fetch failed, so it is only parsed when the state below is
        // 1.
        String string = (String) result;
        super.onPostExecute(string);
        // Only state 1 is handled; state 2 leaves the button, the cart and the count unchanged and
        // shows no message.
        switch(DetailProductoActivity.getRequestState(activity)) {
            case 1: {
                // The body must be bare integer text such as "3". Integer.valueOf does not trim,
                // so "3\n" or any non-numeric body throws NumberFormatException here.
                int stock = Integer.valueOf(string);
                DetailProductoActivity.getProducto(activity).setContext(DetailProductoActivity.getAppContext());
                // A stock of 0 or less shows the toast and skips the toggle, whether or not the
                // product is already in the cart.
                if (stock <= 0) {
                    Toast.makeText(DetailProductoActivity.getAppContext(), DetailProductoActivity.getAppContext().getResources().getString(R.string.no_more_stock), Toast.LENGTH_SHORT).show();
                    break;
                } else {
                    // An offer price of exactly 0.0 is taken as no offer, and the regular price is
                    // kept. Otherwise the offer price overwrites mPrecio before the product is
                    // saved.
                    if (DetailProductoActivity.getProducto(activity).getmPrecioOferta() == 0.0f) {
                        DetailProductoActivity.getProducto(activity).setmPrecio(DetailProductoActivity.getProducto(activity).getmPrecio());
                    } else {
                        DetailProductoActivity.getProducto(activity).setmPrecio(DetailProductoActivity.getProducto(activity).getmPrecioOferta());
                    }
                    DetailProductoActivity.getProducto(activity).setQuantity(1);
                    // The same press adds the product when it is absent and deletes it when it is
                    // present, and the button label and the in or out animation are chosen to
                    // match.
                    if (!DetailProductoActivity.getProducto(activity).alreadyExist()) {
                        DetailProductoActivity.getProducto(activity).save();
                        DetailProductoActivity.getAddButton(activity).setText(DetailProductoActivity.getAppContext().getResources().getString(R.string.anadido));
                        DetailProductoActivity.getCartCountView(activity).startAnimation(DetailProductoActivity.getInAnimation(activity));
                    } else {
                        DetailProductoActivity.getProducto(activity).delete();
                        DetailProductoActivity.getAddButton(activity).setText(DetailProductoActivity.getAppContext().getResources().getString(R.string.anadir));
                        DetailProductoActivity.getCartCountView(activity).startAnimation(DetailProductoActivity.getOutAnimation(activity));
                    }
                    // The count is reloaded after save or delete, so the badge reflects the toggle
                    // just made.
                    DetailProductoActivity.setCartCount(activity, activity.loadCartCount());
                }
                break;
            }
        }
    }
    
    private String fetch(String... urls) {
        String result = null;
        StatusLine statusLine;
        HttpClient httpclient = new DefaultHttpClient();
        HttpGet currentGet = new HttpGet(urls[0]);
        currentGet.setHeader("X-API-KEY", DetailProductoActivity.getApiKey(activity));
        // A transport failure sets the request state to 2 (error) and returns null.
        try {
            HttpResponse response = httpclient.execute(currentGet);
            statusLine = response.getStatusLine();
            // The outcome is stored on the activity for onPostExecute: 1 ok, 2 error
            if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
                DetailProductoActivity.setRequestState(activity, 1);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                // The body is buffered in memory; toString decodes it with the platform default
                // charset.
                response.getEntity().writeTo(out);
                out.close();
                result = out.toString();
            } else {
                DetailProductoActivity.setRequestState(activity, 2);
                // The response stream is closed before throwing. The IOException is caught just
                // below, so a non-200 response ends with state 2 and a null result.
                response.getEntity().getContent().close();
                throw new IOException(statusLine.getReasonPhrase());
            }
        }
        catch (ClientProtocolException e) {
            DetailProductoActivity.setRequestState(activity, 2);
        }
        catch (IOException e) {
            // This also catches a failure while reading a 200 body, which overwrites the state 1
            // set above with 2 and returns null.
            DetailProductoActivity.setRequestState(activity, 2);
        }
        return result;
    }
    
    public final void setProducto(ProductoCompradoBase producto) {
        product = producto;
    }
    
    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
    }
    
    final DetailProductoActivity activity;
    private ProductoCompradoBase product;
    private boolean inFlight = false;
}
