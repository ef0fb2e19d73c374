/*
 * Downloads a configuration document over HTTP in the background while a non-cancelable progress
 * dialog is shown, then parses it as JSON on the UI thread. When the document reports an update,
 * it saves the config, fetches header, launcher and auxiliary images, and stores them
 * Base64-encoded with language and ids in the activity's preferences. It then opens SplashActivity
 * in a fresh task. The first execute argument is the URL, and the InfoActivity must outlive the
 * task because its context, preferences and language setter are used after the download. A JSON
 * parse failure falls back to language "ES" and still opens the splash screen.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import net.bridario.core.v1.commons.ui.InfoActivity;
import net.bridario.core.v2.ui.SplashActivity;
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

/**
 * Tarea asíncrona que sincroniza la configuración (idioma, imágenes)
 * y después abre la SplashActivity.
 */
public final class ConfigSyncTask extends AsyncTask {

	/**
	 * Launching activity that supplies the context, preferences, image sources and language
	 * setter, and starts the splash intent.
	 */
	final InfoActivity activity;

	public ConfigSyncTask(final InfoActivity activity) {
		this.activity = activity;
	}

	/**
	 * Created in onPreExecute and dismissed at the end of onPostExecute, so both callbacks must
	 * run on the same instance.
	 */
	private ProgressDialog progressDialog;

	@Override
	protected final Object doInBackground(final Object[] arg0) {
		// AsyncTask is used raw here, so the Object[] arguments are copied into a String[]. A
		// non-String argument makes copyOf throw ArrayStoreException.
		return ConfigSyncTask.downloadText(java.util.Arrays.copyOf(arg0, arg0.length, String[].class));
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		this.progressDialog = new ProgressDialog(InfoActivity.getContext(this.activity));
		final SharedPreferences prefs = InfoActivity.getPrefs(this.activity);
		final String logoB = prefs.getString("logoB", "");
		// The icon comes from a logo cached earlier under "logoB". When that key is absent the
		// dialog shows no icon.
		if (!logoB.equals("")) {
			final byte[] imgByte = Base64.decode(logoB, Base64.DEFAULT);
			final Bitmap bmp = BitmapFactory.decodeByteArray(imgByte, 0, imgByte.length);
			final BitmapDrawable icon = new BitmapDrawable(this.activity.getResources(), bmp);
			this.progressDialog.setIcon(icon);
		}
		this.progressDialog.setTitle(InfoActivity.getContext(this.activity).getResources().getString(
				R.string.app_name));
		this.progressDialog.setMessage(InfoActivity.getContext(this.activity).getResources().getString(
				R.string.synchronizing));
		// Not cancelable, so the dialog stays up until onPostExecute dismisses it.
		this.progressDialog.setCancelable(false);
		this.progressDialog.show();
	}

	@Override
	protected final void onPostExecute(final Object result) {
		final String resultString = (String) result;
		super.onPostExecute(resultString);
		try {
			// Sin respuesta se sigue por la rama de configuración por defecto
			final JSONObject jsonObj = new JSONObject(resultString == null ? "" : resultString);
			// A missing "update" key throws JSONException and takes the fallback branch below. Any
			// value other than "yes" skips both saving and navigation and only dismisses the
			// dialog.
			final String update = jsonObj.getString("update");
			if (update.equals("yes")) {
				if (resultString != null) {
					ConfigUtils.saveConfig(InfoActivity.getContext(this.activity), resultString);
					final SharedPreferences prefs = InfoActivity.getPrefs(this.activity);
					final SharedPreferences.Editor editor = prefs.edit();
					// Two image paths are built from getSubject, and the third image is loaded
					// directly from getBody. Each bitmap is then Base64-encoded for storage.
					final Bitmap bitmap = InfoActivity.loadBitmap("http://resources.example/resources/android/"
							+ InfoActivity.getSubject(this.activity) + "/ic_header.png");
					final Bitmap bitmapLauncher = InfoActivity.loadBitmap("http://resources.example/resources/android/"
							+ InfoActivity.getSubject(this.activity) + "/ic_launcher.png");
					final Bitmap bitmapAux = InfoActivity.loadBitmap(InfoActivity.getBody(this.activity));
					final String encodedBitmap = InfoActivity.bitmapToBase64(bitmap);
					final String encodedBitmapLauncher = InfoActivity.bitmapToBase64(bitmapLauncher);
					final String encodedBmpAux = InfoActivity.bitmapToBase64(bitmapAux);
					editor.putString("ic_header", encodedBitmap);
					editor.putString("ic_launcher", encodedBitmapLauncher);
					editor.putString("logo_aux", encodedBmpAux);
					// getSubject is stored under both "ticket_cheking" and "idApplication", and
					// getBody under "ticket_logo".
					editor.putString("ticket_cheking", InfoActivity.getSubject(this.activity));
					editor.putString("idApplication", InfoActivity.getSubject(this.activity));
					editor.putString("ticket_logo", InfoActivity.getBody(this.activity));
					// "config" holds a nested JSON string that is parsed a second time. If it or
					// "app_lang" is missing, the throw happens after saveConfig has run but before
					// the editor is applied, so none of the preference edits above are kept.
					final JSONObject configObj = new JSONObject(jsonObj.getString("config"));
					final String language = configObj.getString("app_lang");
					editor.putString("app_lang", language);
					ApplyPrefsHelper.apply(editor);
					// An empty language string falls back to "ES".
					if (language.equals("")) {
						this.activity.setLanguage("ES");
					} else {
						this.activity.setLanguage(language);
					}
					// Failures in loadConfig are ignored, so the splash screen still opens.
					try {
						ConfigUtils.loadConfig(InfoActivity.getContext(this.activity));
					} catch (final Exception e) {
					}
				}
				final Intent splashIntent = new Intent(this.activity, SplashActivity.class);
				splashIntent.putExtra("background", InfoActivity.getSplashBg(this.activity));
				// NEW_TASK together with CLEAR_TASK removes the current task's activities, so back
				// does not return here.
				splashIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
				this.activity.startActivity(splashIntent);
			}
		} catch (final JSONException e) {
			// Parse failure path: the language is forced to "ES" and the splash screen opens
			// without anything being saved.
			e.printStackTrace();
			this.activity.setLanguage("ES");
			final Intent splashIntent = new Intent(this.activity, SplashActivity.class);
			splashIntent.putExtra("background", InfoActivity.getSplashBg(this.activity));
			splashIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TASK);
			this.activity.startActivity(splashIntent);
		}
		// Runs after both the update branch and the fallback branch.
		this.progressDialog.dismiss();
	}

	/**
	 * Blocking GET on params[0] that returns the body as a string for status 200 or 202. Other
	 * statuses close the content stream and throw IOException, which is caught here together with
	 * protocol errors, so every failure returns null. The body is decoded with the platform
	 * default charset.
	 */
	private static String downloadText(final String... params) {
		String result = null;
		final HttpClient client = new DefaultHttpClient();
		final HttpGet get = new HttpGet(params[0]);
		try {
			final HttpResponse response = client.execute(get);
			final StatusLine statusLine = response.getStatusLine();
			final int statusCode = statusLine.getStatusCode();
			ByteArrayOutputStream out;
			if (statusCode == 200) {
				out = new ByteArrayOutputStream();
				final HttpEntity entity = response.getEntity();
				entity.writeTo(out);
				out.close();
				result = out.toString();
			} else if (statusCode == 202) {
				out = new ByteArrayOutputStream();
				final HttpEntity entity = response.getEntity();
				entity.writeTo(out);
				out.close();
				result = out.toString();
			} else {
				response.getEntity().getContent().close();
				throw new IOException(statusLine.getReasonPhrase());
			}
		} catch (final ClientProtocolException e) {
		} catch (final IOException e) {
		}
		return result;
	}

}
