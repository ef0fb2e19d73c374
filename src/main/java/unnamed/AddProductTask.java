/*
 * Adds or removes one product in the shopping cart after the server reports its stock.
 * doInBackground sends a GET with the API key to the first URL argument. fetchProductData stores a
 * request state in the fragment (1 on HTTP 200, 2 on any failure) and returns the body.
 * onPostExecute reads that state back and parses the body as a stock count. With stock it saves or
 * deletes the product, restyles the add button and refreshes the cart badge. Call setProduct and
 * setView before execute, because onPostExecute uses both.
 */
package unnamed;

import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import net.bridario.core.v2.shop.ProductoComprado;
import net.bridario.core.v2.tablet.ShopTabletActivity;
import net.bridario.core.v2.tablet.shop.ProductosTabletFragment;
import net.bridario.packpr2752id4066.R;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/*
 * 	Tarea asincrona para añadir o quitar un producto del carrito de la compra
 */

public final class AddProductTask extends AsyncTask {

	/**
	 * The host fragment. Its static accessors carry the API key and the request state, which is
	 * written on the background thread and read again in onPostExecute.
	 */
	final ProductosTabletFragment fragment;
	/**
	 * The product to toggle, supplied through setProduct.
	 */
	private ProductoComprado product;
	private boolean busy;
	/**
	 * The product row whose add label, cart icon and layout onPostExecute looks up by id.
	 */
	private View view;

	AddProductTask(ProductosTabletFragment productostabletfragment) {
		busy = false;
		fragment = productostabletfragment;
	}

	@Override
	protected final Object doInBackground(Object aobj[]) {
		// Arrays.copyOf turns the Object varargs into a String[] and throws ArrayStoreException if
		// any element is not a String. Only element 0 is used as the URL.
		return fetchProductData(java.util.Arrays.copyOf(aobj, aobj.length, String[].class));
	}

	@Override
	protected final void onPostExecute(Object obj) {
		String s;
		s = (String) obj;
		super.onPostExecute(s);
		// State 2, which every failure in fetchProductData sets, falls to default, so on a failed
		// request nothing changes on screen.
		switch (ProductosTabletFragment.getRequestState(fragment)) {

		default:
			break;

		case 1:
			int i;
			TextView textview;
			TextView textview1;
			LinearLayout linearlayout;
			// The body must be a plain integer such as "3"; anything else throws
			// NumberFormatException here on the UI thread.
			i = Integer.valueOf(s);
			textview = (TextView) view.findViewById(R.id.add);
			textview1 = (TextView) view.findViewById(R.id.carrito);
			linearlayout = (LinearLayout) view.findViewById(R.id.layoutAddCart);
			product.setContext(ProductosTabletFragment
					.getHostContext(fragment));
			// A count of 0 or less leaves the cart untouched and only shows the out-of-stock
			// toast.
			if (i > 0) {
				// The stored price becomes the sale price whenever one is set; 0.0 means no offer.
				// For example, price 10 with offer 0 keeps 10, and offer 8 stores 8.
				if (product.getmPrecioOferta() == 0.0F)
					product.setmPrecio(product.getmPrecio());
				else
					product.setmPrecio(product.getmPrecioOferta());
				// alreadyExist picks the direction. An absent product is saved and the button
				// turns theme-coloured text on white with the added label. A present product is
				// deleted and the colours are inverted back.
				if (!product.alreadyExist()) {
					product.save();
					textview1.setTextColor(Color.parseColor(ConfigUtils
							.getConfig(
									ProductosTabletFragment
											.getHostContext(fragment)).themeColor));
					textview.setTextColor(Color.parseColor(ConfigUtils
							.getConfig(
									ProductosTabletFragment
											.getHostContext(fragment)).themeColor));
					linearlayout.setBackgroundColor(fragment.getActivity()
							.getResources().getColor(R.color.white));
					textview.setText(ProductosTabletFragment.getHostContext(
							fragment).getResources().getString(R.string.anadido));
				} else {
					product.delete();
					textview1.setTextColor(fragment.getActivity().getResources()
							.getColor(R.color.white));
					textview.setTextColor(fragment.getActivity().getResources()
							.getColor(R.color.white));
					linearlayout.setBackgroundColor(Color
							.parseColor(ConfigUtils
									.getConfig(ProductosTabletFragment
											.getHostContext(fragment)).themeColor));
					textview.setText(ProductosTabletFragment.getHostContext(
							fragment).getResources().getString(R.string.anadir));
				}
				// The count is reloaded from the activity after save or delete, so the badge text
				// written next includes this change.
				ProductosTabletFragment.setCartCount(
						fragment,
						((ShopTabletActivity) fragment.getActivity())
								.loadCartCount());
				ProductosTabletFragment.getCartCountText(fragment).setText(
						String.valueOf(ProductosTabletFragment
								.getCartCount(fragment)));
			} else {
				Toast.makeText(
						ProductosTabletFragment.getHostContext(fragment),
						ProductosTabletFragment.getHostContext(fragment)
								.getResources()
								.getString(R.string.no_more_stock),
						Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}

	public final void setProduct(ProductoComprado productocomprado) {
		product = productocomprado;
	}

	public final void setView(View v) {
		view = v;
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
	}

	/**
	 * Returns the response body, or null on any failure. Every failure path leaves the request
	 * state at 2.
	 */
	private String fetchProductData(String urls[]) {
		String productData = null;
		HttpClient httpclient = new DefaultHttpClient();
		HttpGet request = new HttpGet(urls[0]);
		request.setHeader("X-API-KEY",
				ProductosTabletFragment.getApiKey(fragment));
		try {
			HttpResponse httpresponse;
			StatusLine statusline;
			HttpEntity httpentity;
			httpresponse = httpclient.execute(request);
			statusline = httpresponse.getStatusLine();
			if (statusline.getStatusCode() != 200) {
				ProductosTabletFragment.setRequestState(fragment, 2);
				// The content stream is closed to release the connection before throwing. The
				// throw lands in the IOException catch below, which sets state 2 again.
				httpresponse.getEntity().getContent().close();
				throw new IOException(statusline.getReasonPhrase());
			} else {
				// State 1 is set before the body is read. If writeTo fails, the catch overwrites
				// it with 2.
				ProductosTabletFragment.setRequestState(fragment, 1);
				ByteArrayOutputStream bytearrayoutputstream;
				httpentity = httpresponse.getEntity();
				bytearrayoutputstream = new ByteArrayOutputStream();
				// The whole entity is buffered in memory, and toString decodes it with the
				// platform default charset.
				httpentity.writeTo(bytearrayoutputstream);
				bytearrayoutputstream.close();
				productData = bytearrayoutputstream.toString();
			}
		} catch (ClientProtocolException clientprotocolexception) {
			ProductosTabletFragment.setRequestState(fragment, 2);
		} catch (IOException ioexception) {
			ProductosTabletFragment.setRequestState(fragment, 2);
		}
		return productData;
	}
}
