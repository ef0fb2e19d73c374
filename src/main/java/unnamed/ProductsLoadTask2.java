/*
 * Loads one page of products for the products fragment. onPreExecute resets the per-load counter
 * and shows the progress wheel. fetchProducts sends a GET with the API key, sets the request state
 * (1 ok, 2 not found, 3 other failure) and returns the body or null. On state 1, onPostExecute
 * parses the products into the full and filtered lists, sorts the full list and installs fresh
 * grid and search adapters. It then advances the paging offset by the number loaded. In every
 * state it updates the count label, ends pull-to-refresh and hides the wheel.
 */
package unnamed;

import android.os.AsyncTask;
import android.view.View;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.Collections;
import java.util.Iterator;

import net.bridario.core.v2.shop.ProductoComprado;
import net.bridario.core.v2.tablet.shop.ProductosTabletFragment;
import net.bridario.packpr2752id4066.R;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/* Cargar los productos */

public final class ProductsLoadTask2 extends AsyncTask {

	private boolean busy;
	
	/**
	 * The fragment holds the product lists, counters, views and the request state shared between
	 * fetchProducts and onPostExecute.
	 */
	final ProductosTabletFragment fragment;
	
	public ProductsLoadTask2(ProductosTabletFragment productostabletfragment) {
		busy = false;
		fragment = productostabletfragment;
	}
	

	@Override
	protected final Object doInBackground(Object aobj[]) {
		// Converts the Object varargs to String[]; only the first element is used as the URL.
		return fetchProducts(java.util.Arrays.copyOf(aobj, aobj.length, String[].class));
	}

	@Override
	protected final void onPostExecute(Object obj) {
		String s = (String) obj;
		super.onPostExecute(s);
		// State 2 (HTTP 404) falls to default, so no toast is shown, but the label and refresh
		// updates after the switch still run.
		switch ( ProductosTabletFragment.getRequestState(fragment)) {
		default:
			break;
		case 1:
			try {
				JSONObject jsonobject = new JSONObject(s);
				// The response is an object whose values are product objects. JSONObject does not
				// guarantee key order, and the full list is sorted afterwards.
				for (Iterator iterator = jsonobject.keys(); iterator.hasNext();) {
					JSONObject jsonobject1 = jsonobject.getJSONObject((String) iterator.next());
					// Every field is read as a string. A missing one throws JSONException, which
					// ends the loop, but products already added stay in both lists.
					String id = jsonobject1.getString("id");
					String title = jsonobject1.getString("title");
					String sku = jsonobject1.getString("sku");
					String description = jsonobject1.getString("description");
					String salePrice = jsonobject1.getString("salePrice");
					String price = jsonobject1.getString("price");
					String stock = jsonobject1.getString("stock");
					String image = jsonobject1.getString("image");
					
					// An image value of "false" is normalised to an empty link.
					if(image.equals("false") || image.equals(""))
						image = "";
					
					ProductoComprado productocomprado = new ProductoComprado();
					productocomprado.setmId(Integer.valueOf(id));
					productocomprado.setmNombre(title);
					productocomprado.setmSku(sku);
					productocomprado.setmDescripcion(description);
					// Prices are parsed as float and ids and stock as int. A non-numeric value
					// throws NumberFormatException, which is handled like a JSON error.
					productocomprado.setmPrecio(Float.parseFloat(price));
					productocomprado.setmPrecioOferta(Float.parseFloat(salePrice));
					productocomprado.setmStock(Integer.valueOf(stock));
					productocomprado.setLink_img(image);
					productocomprado.setContext(fragment.getActivity());
					// Counts the products added by this load only; the count becomes the total
					// below and is then reset.
					++fragment.itemCount;
					ProductosTabletFragment.getProducts(fragment).add(productocomprado);
					ProductosTabletFragment.getFilteredProducts(fragment).add(productocomprado);
				}

				// Only the full list is sorted by descending id; the filtered list keeps arrival
				// order.
				Collections.sort(ProductosTabletFragment.getProducts(fragment), new ProductComparator(this));
				// A new adapter over the whole accumulated list is set each time, so the grid
				// shows every page loaded so far.
				ProductosTabletAdapter productostabletadapter = new ProductosTabletAdapter(fragment, fragment.getActivity(), ProductosTabletFragment.getProducts(fragment));
				ProductosTabletFragment.getGridView(fragment).setAdapter(productostabletadapter);
				productostabletadapter.notifyDataSetChanged();
				ProductosTabletFragment.setTotalCount(fragment, fragment.itemCount);
				// Reset so the next load counts from zero; onPreExecute resets it too.
				fragment.itemCount = 0;
			} catch (JSONException jsonexception) {
				jsonexception.printStackTrace();
			} catch (NumberFormatException numberformatexception) {
				numberformatexception.printStackTrace();
			}
			// The search adapter is rebuilt even after a parse error, over whatever the filtered
			// list holds.
			ProductosTabletFragment.setProductAdapter(fragment, new ProductosAdapter(fragment, ProductosTabletFragment
					.getHostContext(fragment), ProductosTabletFragment.getFilteredProducts(fragment)));
			ProductosTabletFragment.getSearchField(fragment).setAdapter(ProductosTabletFragment.getProductAdapter(fragment));
			// The offset grows by the number just loaded. For example, offset 50 plus 20 new
			// products gives 70 for the next request.
			ProductosTabletFragment.setOffset(fragment, ProductosTabletFragment.getTotalCount(fragment) + ProductosTabletFragment.getOffset(fragment));
			break;
		case 3:
			Toast.makeText(ProductosTabletFragment.getHostContext(fragment), R.string.ha_sido_imposible_obtener_los_productos, Toast.LENGTH_SHORT).show();
			break;
		}
		// The label is the filtered list's size followed by the lower-cased products string.
		ProductosTabletFragment.getProductCountText(fragment).setText((new StringBuilder()).append(ProductosTabletFragment.getFilteredProducts(fragment).size()).append(" ").append(ProductosTabletFragment.getHostContext(fragment).getResources().getString(R.string.productos).toLowerCase()).toString());
		ProductosTabletFragment.getScrollView(fragment).onRefreshComplete();
		ProductosTabletFragment.getProgressWheel(fragment).setVisibility(View.GONE);
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		fragment.itemCount = 0;
		ProductosTabletFragment.getProgressWheel(fragment).setVisibility(View.VISIBLE);
	}

	/**
	 * Returns the body on HTTP 200, otherwise null with the request state set to 2 or 3.
	 */
	private String fetchProducts(String... args) {
		String products = null;
		HttpClient httpclient = new DefaultHttpClient();
		HttpGet request = new HttpGet(args[0]);
		request.setHeader("X-API-KEY", ProductosTabletFragment.getApiKey(fragment));
		HttpResponse httpresponse;
		try {
			httpresponse = httpclient.execute(request);
			StatusLine statusline = httpresponse.getStatusLine();
			if (statusline.getStatusCode() != 200) {
				// A 404 sets state 2 and any other non-200 code sets state 3. Both close the
				// content and throw into the IOException catch.
				if (statusline.getStatusCode() == 404) {
					ProductosTabletFragment.setRequestState(fragment, 2);
					httpresponse.getEntity().getContent().close();
					throw new IOException(statusline.getReasonPhrase());
				}
				ProductosTabletFragment.setRequestState(fragment, 3);
				httpresponse.getEntity().getContent().close();
				throw new IOException(statusline.getReasonPhrase());
			} else {
				ProductosTabletFragment.setRequestState(fragment, 1);
				HttpEntity httpentity = httpresponse.getEntity();
				ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
				httpentity.writeTo(bytearrayoutputstream);
				bytearrayoutputstream.close();
				products = bytearrayoutputstream.toString();
				return products;
			}
		} catch (ClientProtocolException clientprotocolexception) {
			ProductosTabletFragment.setRequestState(fragment, 3);
		} catch (IOException ioexception) {
			// Only state 1, meaning reading the body failed after a 200, is turned into 3; a 2 or
			// 3 set before the throw is kept.
			if (ProductosTabletFragment.getRequestState(fragment) == 1) {
				ProductosTabletFragment.setRequestState(fragment, 3);
			}
		}
		return products;
	}

}
