/*
 * Adds or removes one product from the locally stored cart after checking stock on the server. The
 * fragment hands over the product and its list row through setProduct and setItemView, then runs
 * the task with a stock URL. doInBackground fetches the body with the fragment's API key and
 * records the outcome in the fragment's request state. onPostExecute reads that state on the main
 * thread to decide whether to toggle the cart entry, repaint the row and update the cart counter.
 */
package unnamed;

import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import net.bridario.core.v2.shop.ProductoComprado;
import net.bridario.core.v2.ui.shop.PrincipalActivityShop;
import net.bridario.core.v2.ui.shop.ProductosFragment;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public final class CartToggleTask extends AsyncTask {
	final ProductosFragment fragment;
	private boolean pending;
	private ProductoComprado product;
	private View itemView;

	CartToggleTask(ProductosFragment productosfragment) {
		super();
		pending = false;
		fragment = productosfragment;
	}

	/**
	 * AsyncTask passes the varargs as Object[], so they are copied into a String[] for download;
	 * only the first element, the URL, is used.
	 */
	protected final Object doInBackground(Object[] aobj) {
		return download(java.util.Arrays.copyOf(aobj, aobj.length, String[].class));
	}

	protected final void onPostExecute(Object obj) {
		super.onPostExecute((String) obj);
		// State 1 is set only by a 200 reply in download, and any other state leaves the row
		// untouched, so a null body never reaches Integer.valueOf.
		switch (ProductosFragment.getRequestState(fragment)) {
		case 1: {
			// The body must be a plain integer stock count; other text makes Integer.valueOf
			// throw.
			int stock = Integer.valueOf((String) obj);
			TextView textview = (TextView) itemView.findViewById(net.bridario.packpr2752id4066.R.id.add);
			TextView textview1 = (TextView) itemView.findViewById(net.bridario.packpr2752id4066.R.id.carrito);
			product.setContext(ProductosFragment.getViewContext(fragment));
			// A stock of 0 or less only shows a toast and leaves the cart as it is.
			if (stock > 0) {
				// The stored price becomes the offer price when one is set, e.g. price 10 with
				// offer 8 saves 8, while an offer of 0 keeps 10.
				if (product.getmPrecioOferta() == 0.0F)
					product.setmPrecio(product.getmPrecio());
				else
					product.setmPrecio(product.getmPrecioOferta());
				// The same row toggles: a product not yet saved is saved, one already saved is
				// deleted, and the label, color and counter animation follow that direction.
				if (!product.alreadyExist()) {
					product.save();
					textview1.setTextColor(Color.parseColor("#E82727"));
					textview.setText(ProductosFragment.getViewContext(fragment).getResources()
							.getString(net.bridario.packpr2752id4066.R.string.anadido));
					ProductosFragment.getChartCountView(fragment).startAnimation(
							ProductosFragment.getTopToMidAnimation(fragment));
				} else {
					product.delete();
					textview1.setTextColor(Color.parseColor("#2774E8"));
					textview.setText(ProductosFragment.getViewContext(fragment).getResources()
							.getString(net.bridario.packpr2752id4066.R.string.anadir));
					ProductosFragment.getChartCountView(fragment).startAnimation(
							ProductosFragment.getMidToTopAnimation(fragment));
				}
				// The count is read again from the activity rather than adjusted by one, then
				// written into the cart counter view.
				ProductosFragment.setCartCount(
						fragment,
						((PrincipalActivityShop) fragment.getActivity()).countCartItems());
				ProductosFragment.getChartCountView(fragment).setText(
						String.valueOf(ProductosFragment.getCartCount(fragment)));
			} else {
				android.content.Context context = ProductosFragment.getViewContext(fragment);
				String s = ProductosFragment.getViewContext(fragment).getResources().getString(net.bridario.packpr2752id4066.R.string.no_more_stock);
				Toast.makeText(context, s, Toast.LENGTH_SHORT).show();
			}
		}
		default:
			break;
		}
	}

	public final void setProduct(ProductoComprado productocomprado) {
		product = productocomprado;
	}

	public final void setItemView(View view) {
		itemView = view;
	}

	protected final void onPreExecute() {
		super.onPreExecute();
	}

	private final String download(String as[]) {
		HttpClient httpclient = new DefaultHttpClient();
		HttpGet httpget = new HttpGet(as[0]);
		httpget.setHeader("X-API-KEY", ProductosFragment.getApiKey(fragment));
		String s = null;
		try {
			HttpResponse httpresponse = httpclient.execute(httpget);
			StatusLine statusline = httpresponse.getStatusLine();
			// Only status 200 is success; any other status sets state 2 and throws, and the catch
			// below turns this into a null result.
			if (statusline.getStatusCode() == 200) {
				ProductosFragment.setRequestState(fragment, 1);
				ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
				// The body is buffered in full and converted to text with the platform default
				// charset.
				httpresponse.getEntity().writeTo(bytearrayoutputstream);
				bytearrayoutputstream.close();
				s = bytearrayoutputstream.toString();
			} else {
				ProductosFragment.setRequestState(fragment, 2);
				httpresponse.getEntity().getContent().close();
				throw new IOException(statusline.getReasonPhrase());
			}
		} catch (ClientProtocolException clientprotocolexception) {
			ProductosFragment.setRequestState(fragment, 2);
		} catch (IOException ioexception) {
			ProductosFragment.setRequestState(fragment, 2);
		}
		return s;
	}
}
