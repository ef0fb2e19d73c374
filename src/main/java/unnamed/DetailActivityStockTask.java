/*
 * Checks a product's stock from the detail activity and then toggles the product in the cart.
 * requestStock runs an HTTP GET with the activity's API key and stores request state 1 on a 200
 * reply and 2 otherwise. onPostExecute reads that state back. On state 1 with positive stock, it
 * saves the product with quantity 1 if it is not yet in the cart, or deletes it if it is, then
 * updates the button label, the badge animation and the cart count. With no stock it shows a
 * toast, and any other state leaves the screen as it was.
 */
package unnamed;

import android.os.AsyncTask;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import net.bridario.core.v2.shop.ProductoCompradoBase;
import net.bridario.core.v2.tablet.shop.DetailProductoActivityTablet;
import net.bridario.packpr2752id4066.R;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public final class DetailActivityStockTask extends AsyncTask {
    private ProductoCompradoBase product;
    final DetailProductoActivityTablet activity;
    private boolean flag = false;

    /**
     * The constructor is package-private, so only classes in this package, such as
     * DetailActivityAddToCartListener, can create the task.
     */
    DetailActivityStockTask(DetailProductoActivityTablet activity) {
        super();
        this.activity = activity;
    }

    /**
     * Run in background
     */
    @Override
    protected final Object doInBackground(Object[] params) {
        // AsyncTask passes an Object array, so it is copied into a String array for the varargs
        // method; a non-String parameter makes copyOf throw ArrayStoreException.
        return this.requestStock(java.util.Arrays.copyOf(params, params.length, String[].class));
    }

    /**
     * When finished, add or remove the product from the cart
     */
    @Override
    protected final void onPostExecute(Object result) {
        String text = (String) result;

        super.onPostExecute(text);

        // Branches on the state that requestStock stored on the activity, not on whether text is
        // null.
        switch (DetailProductoActivityTablet.getRequestState(activity)) {

            // all ok
            case 1:
                float price;

                // The body must be a plain integer; for example, "4" gives stock 4, while a
                // non-numeric body throws NumberFormatException on the UI thread.
                int stock = Integer.valueOf(text).intValue();
                DetailProductoActivityTablet.getProduct(activity).setContext(DetailProductoActivityTablet.getAppContext());

                if (stock > 0) {
                    // For example, a price of 20.00 with an offer of 15.00 stores 15.00 as the
                    // price before saving; with an offer of 0, the price is written back
                    // unchanged.
                    if (DetailProductoActivityTablet.getProduct(activity).getmPrecioOferta() == 0.0f) {
                        price = DetailProductoActivityTablet.getProduct(activity).getmPrecio();
                        DetailProductoActivityTablet.getProduct(activity).setmPrecio(price);
                    } else {
                        price = DetailProductoActivityTablet.getProduct(activity).getmPrecioOferta();
                        DetailProductoActivityTablet.getProduct(activity).setmPrecio(price);
                    }

                    // The quantity is set before the alreadyExist check, so a newly saved product
                    // always enters the cart with quantity 1.
                    DetailProductoActivityTablet.getProduct(activity).setQuantity(1);

                    // The same button both adds and removes: a product already in the cart is
                    // deleted, and the label goes back to the add text.
                    if (DetailProductoActivityTablet.getProduct(activity).alreadyExist() == false) {
                        DetailProductoActivityTablet.getProduct(activity).save();
                        DetailProductoActivityTablet.getAddText(activity).setText(DetailProductoActivityTablet.getAppContext().getResources().getString(R.string.anadido));
                        DetailProductoActivityTablet.getCartCountText(activity).startAnimation(DetailProductoActivityTablet.getSlideInAnimation(activity));
                    } else {
                        DetailProductoActivityTablet.getProduct(activity).delete();
                        DetailProductoActivityTablet.getAddText(activity).setText(DetailProductoActivityTablet.getAppContext().getResources().getString(R.string.anadir));
                        DetailProductoActivityTablet.getCartCountText(activity).startAnimation(DetailProductoActivityTablet.getSlideOutAnimation(activity));
                    }
                    // The count is recomputed after the save or delete, so it includes this
                    // change.
                    DetailProductoActivityTablet.setCartCount(activity, activity.countCartItems());
                } else {
                    Toast.makeText(DetailProductoActivityTablet.getAppContext(),
                            DetailProductoActivityTablet.getAppContext().getResources().getString(R.string.no_more_stock),
                            Toast.LENGTH_SHORT).show();
                }
                break;

            // State 2, or any other value, leaves the screen unchanged and shows no message.
            default:
                break;

        }
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();

    }

    /**
     * Logic to request stock data
     */
    private String requestStock(String... uri) {
        HttpClient httpclient = new DefaultHttpClient();
        HttpGet request = new HttpGet(uri[0]);

        request.setHeader("X-API-KEY", DetailProductoActivityTablet.getApiKey(activity));

        String responseString = null;
        try {
            HttpResponse response = httpclient.execute(request);
            StatusLine statusLine = response.getStatusLine();
            if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
                DetailProductoActivityTablet.setRequestState(activity, 1);
                // The whole body is buffered in memory and decoded with the platform default
                // charset.
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                response.getEntity().writeTo(out);
                out.close();
                responseString = out.toString();
            } else {
                //Closes the connection.
                DetailProductoActivityTablet.setRequestState(activity, 2);
                response.getEntity().getContent().close();
                // The thrown IOException is caught below, so the state stays 2 and null is
                // returned.
                throw new IOException(statusLine.getReasonPhrase());
            }
        } catch (ClientProtocolException e) {
            //TODO Handle problems..
            DetailProductoActivityTablet.setRequestState(activity, 2);
            responseString = null;
        } catch (IOException e) {
            //TODO Handle problems..
            DetailProductoActivityTablet.setRequestState(activity, 2);
            responseString = null;
        }
        return responseString;
    }

    /**
     * Sets product to the asynctask
     *
     */
    public final void setProduct(ProductoCompradoBase mproduct) {
        product = mproduct;
    }

}
