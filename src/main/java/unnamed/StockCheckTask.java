/*
 * Checks stock for the shown product and toggles it in the cart when stock remains. download
 * fetches the URL given to execute using the fragment's API key, records success or failure as the
 * fragment's request state and returns the body. onPostExecute reads that state and parses the
 * body as a stock count. It then either adds or removes the fragment's product and refreshes the
 * cart count view, or shows an out-of-stock toast.
 */
package unnamed;

import android.os.AsyncTask;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import net.bridario.core.v2.shop.ProductoCompradoBase;
import net.bridario.core.v2.tablet.shop.DetailProductoTabletFragment;
import net.bridario.packpr2752id4066.R;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public final class StockCheckTask extends AsyncTask {
   private boolean loaded = false;
   private ProductoCompradoBase product;
   final DetailProductoTabletFragment fragment;

   /**
    * Package-private, so only code in this package can create the task.
    */
   StockCheckTask(DetailProductoTabletFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   protected final Object doInBackground(Object[] params) {
      return this.download(java.util.Arrays.copyOf(params, params.length, String[].class));
   }

   @Override
   protected final void onPostExecute(Object result) {
      String response = (String)result;
      super.onPostExecute(response);
      // download sets state 1 only on a 200 response. Any other value leaves the screen unchanged.
      switch(DetailProductoTabletFragment.getRequestState(this.fragment)) {
      case 1:
         // The body must be a plain integer. A non-numeric body throws NumberFormatException here.
         int stock = Integer.valueOf(response);
         DetailProductoTabletFragment.getProduct(this.fragment).setContext(DetailProductoTabletFragment.getActivityContext());
         // A count of 0 or less shows the toast and leaves the cart unchanged; a body of "3" takes
         // this branch and "0" the other.
         if(stock > 0) {
            // An offer price of exactly 0.0 keeps the regular price, which is written back
            // unchanged. Any other offer, e.g. 9.5, replaces the price the product is saved with.
            if(DetailProductoTabletFragment.getProduct(this.fragment).getmPrecioOferta() == 0.0F) {
               DetailProductoTabletFragment.getProduct(this.fragment).setmPrecio(DetailProductoTabletFragment.getProduct(this.fragment).getmPrecio());
            } else {
               DetailProductoTabletFragment.getProduct(this.fragment).setmPrecio(DetailProductoTabletFragment.getProduct(this.fragment).getmPrecioOferta());
            }

            // Quantity is reset to 1 on every add or remove, whatever it held before.
            DetailProductoTabletFragment.getProduct(this.fragment).setQuantity(1);
            // The same action toggles. A product not yet stored is saved and the button shows the
            // added text; one already stored is deleted and the button goes back to the add text.
            if(!DetailProductoTabletFragment.getProduct(this.fragment).alreadyExist()) {
               DetailProductoTabletFragment.getProduct(this.fragment).save();
               DetailProductoTabletFragment.getAddToCartView(this.fragment).setText(DetailProductoTabletFragment.getActivityContext().getResources().getString(R.string.anadido));
            } else {
               DetailProductoTabletFragment.getProduct(this.fragment).delete();
               DetailProductoTabletFragment.getAddToCartView(this.fragment).setText(DetailProductoTabletFragment.getActivityContext().getResources().getString(R.string.anadir));
            }

            // The count is reloaded after the save or delete, so the view shows the new total.
            DetailProductoTabletFragment.setCartCount(this.fragment, this.fragment.loadCartCount());
            DetailProductoTabletFragment.getCartCountView(this.fragment).setText(String.valueOf(DetailProductoTabletFragment.getCartCount(this.fragment)));
         } else {
            Toast.makeText(DetailProductoTabletFragment.getActivityContext(), DetailProductoTabletFragment.getActivityContext().getResources().getString(R.string.no_more_stock), Toast.LENGTH_SHORT).show();
         }
         break;
      default:
      }
   }

   public final void setProduct(ProductoCompradoBase prod) {
      this.product = prod;
   }

   @Override
   protected final void onPreExecute() {
      super.onPreExecute();
   }

   /**
    * Runs on the background thread but writes the fragment's request state. Returns null on any
    * non-200 status or I/O failure.
    */
   private String download(String ... urls) {
      HttpClient client = new DefaultHttpClient();
      HttpGet getRequest = new HttpGet(urls[0]);
      // The key is read from the fragment when the request is built, so it must be set before
      // execute.
      getRequest.setHeader("X-API-KEY", DetailProductoTabletFragment.getApiKey(this.fragment));
      String result = null;

      try {
         HttpResponse response = client.execute(getRequest);
         StatusLine statusLine = response.getStatusLine();
         if(statusLine.getStatusCode() == HttpStatus.SC_OK) {
            // The state is set before the body is read; a read failure sets state 2 below.
            DetailProductoTabletFragment.setRequestState(this.fragment, 1);
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            response.getEntity().writeTo(out);
            out.close();
            // toString decodes the bytes with the platform default charset.
            result = out.toString();
         } else {
            DetailProductoTabletFragment.setRequestState(this.fragment, 2);
            // Closing the content releases the connection before the status becomes an
            // IOException. The catch below turns that into state 2 and a null result.
            response.getEntity().getContent().close();
            throw new IOException(statusLine.getReasonPhrase());
         }
      } catch (ClientProtocolException cpe) {
         DetailProductoTabletFragment.setRequestState(this.fragment, 2);
         result = null;
      } catch (IOException e) {
         DetailProductoTabletFragment.setRequestState(this.fragment, 2);
         result = null;
      }

      return result;
   }
}
