/*
 * Raw AsyncTask that sends a GET for a stock URL with the fragment's API key and returns the body
 * text, or null on a non-200 status or an I/O error. On the main thread the body is parsed as an
 * integer stock and set on the product. A larger quantity is cut down to the stock, the row text
 * is updated and ChangeStockProductsDialogTablet is opened. The product is then saved, deleted
 * when its quantity is zero, and the cart count is recounted from the activity. setProduct and
 * setItemView must be called before execute, because onPostExecute reads both.
 */
package unnamed;

import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import net.bridario.core.v2.shop.ProductoComprado;
import net.bridario.core.v2.ui.shop.PrincipalActivityShop;
import net.bridario.core.v2.ui.shop.CarritoFragment;
import net.bridario.core.v2.tablet.shop.ChangeStockProductsDialogTablet;
import net.bridario.packpr2752id4066.R;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * Refreshes the stock of one phone cart row: the quantity is clamped to the stock, the change is
 * reported with the stock dialog, and rows left at 0 are removed.
 */
public final class StockRefreshTask extends AsyncTask {
    private View view;
    private ProductoComprado product;
    final CarritoFragment fragment;
    private boolean finished = false;

    public StockRefreshTask(CarritoFragment fragment) {
        super();
        this.fragment = fragment;
    }

    /**
     * Run in background
     */
    @Override
    protected final Object doInBackground(Object[] params) {
        // The raw Object[] params are copied into a String[] so requestStock's varargs receive
        // typed URIs; a non-String argument makes this copy throw ArrayStoreException.
        return this.requestStock(java.util.Arrays.copyOf(params, params.length, String[].class));
    }

    /**
     * When finished, update the product with the received stock
     */
    @Override
    protected final void onPostExecute(Object result) {
        String text = (String) result;

        super.onPostExecute(text);

        // Null from requestStock selects failure case 2; any body selects case 1.
        switch (text != null ? 1 : 2) {

            // all ok
            case 1:
                TextView valorCantidad = (TextView) view.findViewById(R.id.textNumeroCantidad);
                // The body is expected to be a bare integer such as "3"; any other text makes
                // Integer.valueOf throw.
                int stock = Integer.valueOf(text).intValue();
                // The quantity is captured before any change, so the onResume test below can still
                // tell whether it was clamped.
                int quantity = product.getQuantity();

                product.setContext(fragment.getActivity());
                product.setmStock(stock);

                // E.g. quantity 5 and stock 3: the quantity becomes 3, the row shows 3 and the
                // dialog reports "3". Quantity 2 with stock 3 changes nothing here.
                if (quantity > stock) {
                    product.setQuantity(stock);
                    valorCantidad.setText(String.valueOf(stock));
                    Intent stock_manager = new Intent(fragment.getActivity(), ChangeStockProductsDialogTablet.class);
                    stock_manager.putExtra("Nombre", product.getmNombre());
                    stock_manager.putExtra("Stock", String.valueOf(stock));
                    stock_manager.putExtra("Imagen", "http://www.shop-backend.example/" + product.getLink_img());
                    fragment.startActivity(stock_manager);
                }
                // update() runs on every successful refresh, so the new stock is persisted even
                // when the quantity is unchanged.
                product.update();
                //Aqui deberiamos hacer el borrado del producto de la BD
                if (product.getQuantity() == 0) {
                    // The quantity is 0 here when the stock was 0, or when it was already 0; the
                    // row is updated first and then deleted.
                    product.delete();
                }

                // The count comes from the host activity, which must be a PrincipalActivityShop or
                // the cast throws.
                CarritoFragment.setProductCount(fragment, ((PrincipalActivityShop) fragment.getActivity()).countCartItems());
                CarritoFragment.getCartCountView(fragment).setText(String.valueOf(CarritoFragment.getProductCount(fragment)));

                // The fragment is refreshed only when a clamp happened or the cart became empty;
                // otherwise the current views are kept.
                if (quantity > stock || CarritoFragment.getProductCount(fragment) == 0) {
                    fragment.onResume();
                }

                break;

            // not Ok
            case 2:
                Toast.makeText(fragment.getActivity(), fragment.getActivity().getResources().getString(R.string.no_refresh_stock),
                        Toast.LENGTH_SHORT).show();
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

        // Every request carries the fragment's API key in the X-API-KEY header.
        request.setHeader("X-API-KEY", CarritoFragment.getApiKey(fragment));

        String responseString = null;
        try {
            HttpResponse response = httpclient.execute(request);
            StatusLine statusLine = response.getStatusLine();
            // Request state 1 is set on HTTP 200 and 2 on any other status, before the body is
            // read.
            if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
                CarritoFragment.setRequestState(fragment, 1);
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                response.getEntity().writeTo(out);
                out.close();
                responseString = out.toString();
            } else {
                //Closes the connection.
                CarritoFragment.setRequestState(fragment, 2);
                // On a non-200 status the body stream is closed and an IOException is thrown, so
                // the catch below leaves responseString null.
                response.getEntity().getContent().close();
                throw new IOException(statusLine.getReasonPhrase());
            }
        } catch (ClientProtocolException e) {
            //TODO Handle problems..
        } catch (IOException e) {
            //TODO Handle problems..
        }
        // Null means the request failed for any reason; protocol and I/O errors are swallowed, so
        // callers only ever see null.
        return responseString;
    }

    /**
     * Sets product to the asynctask
     *
     */
    public final void setProduct(ProductoComprado mproduct) {
        product = mproduct;
    }

    /**
     * Sets view to the asynctask
     *
     */
    public final void setItemView(View mview) {
        view = mview;
    }


}
