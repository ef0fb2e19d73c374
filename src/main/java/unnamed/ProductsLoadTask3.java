/*
 * Loads the gift catalogue for FidelizacionActivity. doInBackground GETs the URL passed to
 * execute, sending the activity's API key, and records in resultCode whether the reply was 200 or
 * 404. On the UI thread, onPostExecute turns each entry of the JSON object into a GiftItem added
 * to the activity's list, then updates the gift counter and attaches a new ProductListAdapter.
 * Finally it chains UserLoadTask to load the user. The progress dialog is shown only after
 * setShowProgress(), but it is always dismissed at the end.
 */
package unnamed;

import org.apache.commons.lang3.StringEscapeUtils;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;

import net.bridario.core.v2.ui.FidelizacionActivity;
import net.bridario.packpr2752id4066.R;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONObject;

public final class ProductsLoadTask3 extends AsyncTask {

	final FidelizacionActivity activity;

	private boolean showProgress = false;
	/**
	 * 0 means no usable reply (network error, or a status other than 200 or 404), 1 means a 200
	 * body and 2 means 404. It is written on the background thread and read in onPostExecute.
	 */
	int resultCode = 0;

	public ProductsLoadTask3(FidelizacionActivity activity) {
		this.activity = activity;
	}

	@Override
	protected final Object doInBackground(Object[] arg0) {
		// The raw AsyncTask passes its arguments as Object[], so they are copied into a String[];
		// only the first element is used, as the URL.
		return fetchProducts(java.util.Arrays.copyOf(arg0, arg0.length, String[].class));
	}

	@Override
	protected final void onPostExecute(Object arg0) {
		String string = (String) arg0;
		super.onPostExecute(string);
		// The activity must already hold a progress dialog here, either from onPreExecute with
		// showProgress set or from an earlier task.
		FidelizacionActivity.getProgressDialog(this.activity).dismiss();
		// A 404 returns a null body but still reaches case 2. resultCode 0 matches no case, so
		// nothing more happens.
		if (string != null || this.resultCode == 2)
			switch (this.resultCode) {
			case 1:
				try {
					JSONObject jsonObject = new JSONObject(string);
					// Each top-level key holds one product; only the nested objects are read,
					// never the key names.
					Iterator<?> keys = jsonObject.keys();
					while (keys.hasNext()) {
						String key = (String) keys.next();
						
						JSONObject surveys = jsonObject.getJSONObject(key);
						String id = surveys.getString("id");
						String itemName = surveys.getString("itemName");
						String stock = surveys.getString("stock");
						String points = surveys.getString("points");
						String itemDescription = surveys.getString("itemDescription");
						String advertiserID = surveys.getString("idAdvertiser");
						String imageDescription = surveys.getString("imageUri");

						String imageUri;
						if (imageDescription.equals("")) {
							imageUri = "http://i.imgur.com/g2f7fBT.png";
						} else {
							// insert "_thumb" before the file extension
							String imageExtension = imageDescription.substring(imageDescription.lastIndexOf("."), imageDescription.length());
							// For example, "img/shoe.png" gives extension ".png" and name
							// "img/shoe", which becomes "img/shoe_thumb.png". A path with no dot
							// makes lastIndexOf return -1 and substring throw, which stops the
							// loop; items already added are kept.
							String imageName = imageDescription.substring(0, imageDescription.lastIndexOf("."));
							imageName += "_thumb";
							imageName += imageExtension;
							imageUri = imageName;
						}
						// Removes Java-style backslash escapes from the path before the host is
						// prefixed.
						String imageUriResolved = StringEscapeUtils.unescapeJava(imageUri);

						GiftItem giftItem = new GiftItem();
						giftItem.id = id;
						giftItem.name = giftItem.title = itemName; // ProductListAdapter muestra title
						giftItem.stock = stock;
						giftItem.points = points;
						giftItem.description = itemDescription;
						giftItem.advertiserId = advertiserID;
						// Only non-placeholder paths are relative, so only they get the backend
						// host prefixed.
						if (!imageUriResolved.equals("http://i.imgur.com/g2f7fBT.png"))
							giftItem.imageUrl = "http://www.loyalty-backend.example/" + imageUriResolved;
						else
							giftItem.imageUrl = imageUriResolved;
						FidelizacionActivity.getItems(this.activity).add(giftItem);
					}
				} catch (Exception e) {}
				
				// Runs even when parsing stopped early, so the count reflects only the items
				// actually added.
				FidelizacionActivity.getGiftCountView(this.activity).setText(
						FidelizacionActivity.getItems(this.activity).size() + " " + 
						FidelizacionActivity.getContext(this.activity).getResources().getString(R.string.gift_available));

				FidelizacionActivity fidelizacionActivity = this.activity;
				FidelizacionActivity fidelizacionActivity2 = this.activity;
				ArrayList<GiftItem> items = FidelizacionActivity.getItems(this.activity);
				// The adapter keeps this reference to the current user record; UserLoadTask,
				// started below, stores a new record instead of updating this one.
				DetailRecord userData = FidelizacionActivity.getAdapter(this.activity);
				this.activity.getSupportFragmentManager();
				FidelizacionActivity.setListProvider(fidelizacionActivity, new ProductListAdapter(fidelizacionActivity2, items, userData));
				FidelizacionActivity.getItemsList(this.activity).setAdapter(FidelizacionActivity.getListProvider(this.activity));
				FidelizacionActivity.getListProvider(this.activity).notifyDataSetChanged();

				// Chained here so the user request starts only after the products are shown.
				// showProgress is set directly so that task opens its own dialog.
				UserLoadTask userLoadTask = new UserLoadTask(this.activity);
				userLoadTask.showProgress = true;
				userLoadTask.execute(new String[]{"http://www.loyalty-backend.example/login/logindevice/format/json"});
				break;
			case 2:
				Toast.makeText(FidelizacionActivity.getContext(this.activity), R.string.error_al_obtener_los_productos , Toast.LENGTH_SHORT).show();
				break;
			}
	}

	public final void setShowProgress() {
		this.showProgress = true;
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		if (this.showProgress) {
			FidelizacionActivity.setProgressDialog(this.activity, new ProgressDialog(FidelizacionActivity.getContext(this.activity)));
			FidelizacionActivity.getProgressDialog(this.activity).setTitle(FidelizacionActivity.getContext(this.activity).getResources().getString(R.string.geting_products));
			FidelizacionActivity.getProgressDialog(this.activity).setMessage(FidelizacionActivity.getContext(this.activity).getResources().getString(R.string.procesando));
			FidelizacionActivity.getProgressDialog(this.activity).setCancelable(false);
			FidelizacionActivity.getProgressDialog(this.activity).show();
		}
	}

	/**
	 * Only a 200 reply produces a body. A 404 closes the body and throws into the catch below, so
	 * null is returned with resultCode 2. Any other status or a network error also returns null,
	 * leaving resultCode as it was.
	 */
	private String fetchProducts(String... params) {
		String dialogResult = null;
		HttpClient httpClient = new DefaultHttpClient();
		HttpGet httpRequest = new HttpGet(params[0]);
		httpRequest.setHeader("X-API-KEY", FidelizacionActivity.getApiKey(this.activity));
		try {
			HttpResponse httpResponse = httpClient.execute(httpRequest);
			StatusLine statusLine = httpResponse.getStatusLine();
			int statusCode = statusLine.getStatusCode();
			if (statusCode == HttpStatus.SC_OK) {
				this.resultCode = 1;
				ByteArrayOutputStream outputStream = new ByteArrayOutputStream();
				httpResponse.getEntity().writeTo(outputStream);
				outputStream.close();
				dialogResult = outputStream.toString();
			} else if (statusCode == 404) {
				this.resultCode = 2;
				httpResponse.getEntity().getContent().close();
				throw new IOException(statusLine.getReasonPhrase());
			}
		} catch (ClientProtocolException e) {
			
		} catch (IOException e) {
			
		}
		return dialogResult;
	}

}
