/*
 * Downloads the reward catalogue for the loyalty fragment and fills its gift grid. doInBackground
 * fetches the URL given as the first argument with the fragment's API key and records the outcome
 * in resultCode. onPostExecute, back on the UI thread, dismisses the progress dialog, turns each
 * JSON entry into a GiftItem, installs a new RewardsAdapter and then starts a FetchUserTask. Each
 * view step checks isAdded() first, since the fragment may be detached while the request runs.
 */
package unnamed;

import org.apache.commons.lang3.StringEscapeUtils;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.support.v4.app.FragmentActivity;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import net.bridario.core.v2.tablet.fragments.FidelizacionTabletFragment;
import net.bridario.packpr2752id4066.R;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public final class ProductsLoadTask extends AsyncTask {

	public ProductsLoadTask(final FidelizacionTabletFragment fidelizacionTabletFragment) {
		this.cancelled   = false;
		this.resultCode  = 0;
		this.fragment    = fidelizacionTabletFragment;
	}

	@Override
	protected final Object doInBackground(final Object[] array) {
		return this.downloadProducts(java.util.Arrays.copyOf(array, array.length, String[].class));
	}

	@Override
	protected final void onPostExecute(final Object o) {
		final String s = (String) o;
		super.onPostExecute(s);
		
		if (FidelizacionTabletFragment.getProgressDialog(this.fragment) != null && this.fragment.isAdded()) {
			FidelizacionTabletFragment.getProgressDialog(this.fragment).dismiss();
		}
		
		// A 404 leaves the result null with resultCode 2, so this test lets the error toast
		// through. Any other failure (null with code 0) does nothing.
		if (s != null || this.resultCode == 2) {
			switch (this.resultCode) {
			
				case 1:
					
					if (this.fragment.isAdded()) {
						try {
							
							final JSONObject jsonObject = new JSONObject(s);
							String itemImageUrl = "";
							
							// The response is an object of objects, and its keys are ignored. Each
							// value needs all seven fields, or getString throws and the catch
							// below ends parsing, keeping the gifts already added.
							for (final Iterator<String> iterator = jsonObject.keys(); iterator.hasNext();) {
								
								final JSONObject jsonObject2 = jsonObject.getJSONObject(iterator.next());
								final String id = jsonObject2.getString("id");
								final String itemName = jsonObject2.getString("itemName");
								final String stock = jsonObject2.getString("stock");
								final String credits = jsonObject2.getString("points");
								final String itemDescription = jsonObject2.getString("itemDescription");
								final String idAdvertiser = jsonObject2.getString("idAdvertiser");
								final String imagen = jsonObject2.getString("imageUri");
								
								if (imagen.equals("")) {
									itemImageUrl = "http://i.imgur.com/g2f7fBT.png";
								} else {
									// "_thumb" is inserted before the last dot, so "img/p.jpg"
									// becomes "img/p_thumb.jpg". A name with no dot makes
									// substring throw, which also ends the loop.
									final String s2 = imagen.substring(imagen.lastIndexOf("."), imagen.length());
									final StringBuilder sb = new StringBuilder();
									sb.append(imagen.substring(0, imagen.lastIndexOf(".")));
									sb.append("_thumb");
									final StringBuilder sb2 = new StringBuilder(sb.toString());
									sb2.append(s2);
									itemImageUrl = sb2.toString();
								}
								
								final String imagePath = StringEscapeUtils.unescapeJava(itemImageUrl);
								final GiftItem gift = new GiftItem();
								gift.id = id;
								gift.name = gift.title = itemName; // los adaptadores muestran title
								gift.stock = stock;
								gift.points = credits;
								gift.description = itemDescription;
								gift.advertiserId = idAdvertiser;
								// Only server paths get the backend base URL prefixed; the
								// placeholder image URL is already absolute.
								if (!imagePath.equals("http://i.imgur.com/g2f7fBT.png")) {
									final StringBuilder sb3 = new StringBuilder("http://www.backend.example/");
									sb3.append(imagePath);
									gift.imageUrl  = sb3.toString();
								} else {
									gift.imageUrl = imagePath;
								}
								
								// Gifts are appended to the fragment's list, and this task never
								// clears it.
								FidelizacionTabletFragment.getGifts(this.fragment).add(gift);
								
							}
						} catch (final Exception ex) {
						}
						
						if (this.fragment.isAdded()) {
							
							FidelizacionTabletFragment.getGiftsTotalView(this.fragment).setText(String.valueOf(FidelizacionTabletFragment.getGifts(this.fragment).size()));
							final FidelizacionTabletFragment fidelizacionTabletFragment = this.fragment;
							final FidelizacionTabletFragment fidelizacionTabletFragment2 = this.fragment;
							final FragmentActivity activity = this.fragment.getActivity();
							final ArrayList<GiftItem> gifts = FidelizacionTabletFragment.getGifts(this.fragment);
							final DetailRecord detailRecord = FidelizacionTabletFragment.getPoints(this.fragment);
							this.fragment.getChildFragmentManager();
							// A fresh adapter is built on each run, over the same gift list and
							// the current points record.
							FidelizacionTabletFragment.setAdapter(fidelizacionTabletFragment, new RewardsAdapter(fidelizacionTabletFragment2, activity, gifts, detailRecord));
							FidelizacionTabletFragment.getGiftGrid(this.fragment).setAdapter(FidelizacionTabletFragment.getAdapter(this.fragment));
							FidelizacionTabletFragment.getAdapter(this.fragment).notifyDataSetChanged();
							
							
							
							
							final FidelizacionTabletFragment fidelizacionTabletFragment3 = this.fragment;
							final FetchUserTask fetchUserTask = new FetchUserTask(fidelizacionTabletFragment3);
							fetchUserTask.showDialog = true;
							// The user refresh starts only after the grid is populated, and it
							// shows its own dialog.
							fetchUserTask.execute(new String[] { "https://www.backend.example/login/logindevice/format/json" });
						}
						
						
					}
					
					break;
					
				case 2:

					if (this.fragment.isAdded()) {
						Toast.makeText(this.fragment.getActivity(), R.string.error_al_obtener_los_productos, Toast.LENGTH_SHORT).show();
					}
					
					break;
				
				default:
					break;
			}
		}
		return;
	}

	/**
	 * Sets the flag that onPreExecute reads; the progress dialog is shown only when this ran
	 * before execute().
	 */
	public final void cancel() {
		this.cancelled = true;
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		if (this.fragment.isAdded() && this.cancelled) {
			FidelizacionTabletFragment.setProgressDialog(this.fragment, new ProgressDialog(this.fragment.getActivity()));
			FidelizacionTabletFragment.getProgressDialog(this.fragment).setTitle(this.fragment.getActivity().getResources().getString(R.string.geting_products));
			FidelizacionTabletFragment.getProgressDialog(this.fragment).setMessage(this.fragment.getActivity().getResources().getString(R.string.procesando));
			FidelizacionTabletFragment.getProgressDialog(this.fragment).show();
		}
		return;
	}

	private String downloadProducts(final String... array) {
		final HttpClient defaultHttpClient = new DefaultHttpClient();
		final HttpGet httpGet = new HttpGet(array[0]);
		httpGet.setHeader("X-API-KEY", FidelizacionTabletFragment.getApiKey(this.fragment));
		String s = null;
		try {
			final HttpResponse execute = defaultHttpClient.execute(httpGet);
			final StatusLine statusLine = execute.getStatusLine();
			// A 200 sets resultCode 1 and returns the body, which ByteArrayOutputStream.toString()
			// decodes with the platform default charset.
			if (statusLine.getStatusCode() == 200) {
				this.resultCode = 1;
				final ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
				execute.getEntity().writeTo(byteArrayOutputStream);
				byteArrayOutputStream.close();
				s = byteArrayOutputStream.toString();
			} else if (statusLine.getStatusCode() == 404) {
				this.resultCode = 2;
				execute.getEntity().getContent().close();
				throw new IOException(statusLine.getReasonPhrase());
			}
		} catch (ClientProtocolException protocolException) {
		} catch (IOException ex) {
		}
		return s;
	}

	private boolean cancelled;
	/**
	 * 0 before a response, 1 on HTTP 200, 2 on HTTP 404.
	 */
	int             resultCode;
	final FidelizacionTabletFragment fragment;
}
