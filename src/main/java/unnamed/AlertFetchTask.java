/*
 * Downloads the advertiser's alerts that are newer than the last stored version code and saves
 * them locally. onPreExecute reads the API key and last version code from the default shared
 * preferences, so setContext must be called before execute. fetchAlerts runs off the UI thread and
 * returns the raw body. onPostExecute then parses the "alerts" array on the UI thread. It saves
 * alerts not yet stored and updates stored ones whose server version is higher, recording each
 * written version under "last_version_code_alert". loadAlert reads the stored copy back through
 * the content resolver for that comparison.
 */
package unnamed;

import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.os.AsyncTask;
import android.preference.PreferenceManager;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.bridario.core.v2.geomarketing.Alert;
import net.bridario.core.v2.geomarketing.AlertLocation;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class AlertFetchTask extends AsyncTask {

	Context context;
	private String apiKey;
	private SharedPreferences preferences;
	private String lastVersionCode;
	
	private int okCode = 200;
	private int errorCode = 500;
	
	/**
	 * Set by fetchAlerts: 1 after a 200 response, 2 for any other status, and left at 0 when the
	 * request throws before a response arrives; onPostExecute only parses in state 1.
	 */
	private int state = 0;
	
	/**
	 * fetchAlerts appends the advertiser id and "/versioncode/" plus the last version, e.g.
	 * advertiser 12 and version 5 end the path with ".../idadvertiser/12/versioncode/5".
	 */
	private String url = "http://www.appserver.example/api/positions/getallalerts/format/json/idadvertiser/";
	
	@Override
	protected final Object doInBackground(Object[] params) {
		return fetchAlerts();
	}
	
	@Override
	protected final void onPostExecute(Object result) {
		String json = (String)result;
		
		super.onPostExecute(json);
		
		// A null body means the request failed or returned a non-200 status, so nothing is parsed
		// or stored.
		if (json != null){
			switch (state) {
			case 1:				

				try {
					JSONObject alertsObject = new JSONObject(json);
					
					JSONArray alertsArray = alertsObject.getJSONArray("alerts");
					
					// Each alert is parsed inside its own try, so a missing key in one alert skips
					// only that alert and the loop continues with the next.
					for (int k=0; k < alertsArray.length(); k++) {
						
						Alert alert = new Alert();		
						List<String> alertImages = new ArrayList<String>();
						List<AlertLocation> alertLocations = new ArrayList<AlertLocation>();
						
						try {
													
							JSONObject jsonAlert = alertsArray.getJSONObject(k);
							
							String idAlert = jsonAlert.getString("id");
							
							alert.set_id(idAlert);
							
							alert.setTitle(jsonAlert.getString("title"));
							alert.setRange(jsonAlert.getString("range"));
							alert.setDescription (jsonAlert.getString("description"));
							String versionCode = jsonAlert.getString("versioncode");
							alert.setVersionCode(Integer.parseInt(versionCode));
							
							// The local insertion time is the current epoch time in milliseconds,
							// stored as a decimal string.
							alert.setDate_insert_bd(String.valueOf(System.currentTimeMillis()));
							
							// Each alert gets exactly one location, built from its "lat" and "lon"
							// strings.
							AlertLocation alertLocation = new AlertLocation();
							alertLocation.setLatitude(jsonAlert.getString("lat"));
							alertLocation.setLongitude(jsonAlert.getString("lon"));
							alertLocations.add(alertLocation);
							
							alert.setLocations(alertLocations);
							
							JSONArray jsonImages = jsonAlert.getJSONArray("images");
							for (int i = 0; i < jsonImages.length(); i++) {
								try {
									JSONObject jsonUrlImgs = jsonImages.getJSONObject(i);		
									
									// The result is discarded, but a missing "id" still throws
									// JSONException, which drops this image only.
									jsonUrlImgs.getString("id");
									
									// The thumbnail name is made by splitting at the first dot:
									// "img/photo.jpg" gives type ".jpg" and name
									// "img/photo_thumb.jpg", while "a.b.png" gives
									// "a_thumb.b.png". A URL with no dot makes substring throw,
									// and the per-image catch skips that image.
									String urlImg = ImageUrlUtils.cleanUrl(jsonUrlImgs.getString("url"));
									String type = urlImg.substring(urlImg.indexOf("."), urlImg.length());
									String name = urlImg
											.substring(0, urlImg.indexOf("."))
											+ "_thumb" + type;
									
									alertImages.add("http://www.appserver.example/" + name);
									
								} catch (Exception ex) {
									
								}
							}
							alert.setImages(alertImages);	
							
							
							alert.setContext(context);
							
							//Guardamos el alerta si no esta guardada
							if (!alert.alreadyExist()) {		

								alert.save();
								
								// The preference ends up holding the version of the last alert
								// written in array order, and that value is sent on the next
								// fetch.
								SharedPreferences.Editor editor = preferences.edit();
								editor.putString("last_version_code_alert", versionCode);
								ApplyPrefsHelper.apply(editor);
							} else {
								//update the stored alert if the server version is newer
								Alert alertOld = loadAlert(idAlert);
								// The server value is parsed as a long and must be strictly
								// greater than the stored version; an equal or older version
								// leaves the row and the preference untouched.
								long versionCodeLong = Long.parseLong(versionCode);
								if (versionCodeLong > alertOld.getVersionCode()) {
									alert.update();
									
									SharedPreferences.Editor editor = preferences.edit();
									editor.putString("last_version_code_alert", versionCode);
									ApplyPrefsHelper.apply(editor);
								}
							}
						
						} catch (JSONException e1) {
							
						}
						
					}
					
				} catch (JSONException e) {
					// Reached when the whole body is not a JSON object or has no "alerts" array;
					// nothing is stored then.
					e.printStackTrace();
				}
                break;
			default:
				break;
			}
		}
	}

	public final void setContext(Context context) {
		this.context = context;
	}
	
	@Override
	protected final void onPreExecute() {
		super.onPreExecute();

	    // On first run the key defaults to "" and the version to "0", so the first request asks
	    // for every alert from version 0.
	    preferences = PreferenceManager.getDefaultSharedPreferences(context);
        apiKey = preferences.getString("X-API-KEY", "");        
        
        lastVersionCode = preferences.getString("last_version_code_alert", "0");
	}

	// Metodo: fetchAlerts
	// Este metodo sirve para devolver la lista de las alertas
	// @return String.
	
	private String fetchAlerts() {
		String json = null;
		HttpClient client = new DefaultHttpClient();
		HttpGet getRequest = new HttpGet(url+ConfigUtils.getConfig(context).advertiserId+"/versioncode/"+lastVersionCode);
		getRequest.setHeader("X-API-KEY", apiKey);

		try {
			HttpResponse getResponse = client.execute(getRequest);
			final int statusCode = getResponse.getStatusLine().getStatusCode();

			// For a non-200 status the content stream is closed and an IOException is thrown,
			// which the catch below swallows, so null is returned with state 2.
			if (statusCode != HttpStatus.SC_OK) {
				state = 2;
				getResponse.getEntity().getContent().close();
				throw new IOException(getResponse.getStatusLine().getReasonPhrase());
			} else {
				state = 1;
				HttpEntity getResponseEntity = getResponse.getEntity();
				// The whole body is buffered in memory and decoded with the platform default
				// charset by ByteArrayOutputStream.toString().
				ByteArrayOutputStream outstream = new ByteArrayOutputStream();
				getResponseEntity.writeTo(outstream);
				outstream.close();
				json = outstream.toString();
			}

		} catch (ClientProtocolException e) {
		} catch (IOException e) {
		}

		return json;
	}
	
	/**
	 * Queries the alerts provider by _id. If several rows match, the last one's values win; if
	 * none match, a blank Alert is returned. Any exception is logged through FileLogger and the
	 * alert is returned as filled so far, with the cursor closed in finally.
	 */
	private Alert loadAlert(String id) {
		String title;
		String description;
		String range;	
		String dateInserBd;
		int versionCode;
		boolean isNew;
		
		String whereA = "_id = ?";
		
		Alert alert = new Alert();
		
		String[] projection = new String[]{
             "_id",
             "version",
             "title",
             "description",
             "range",
             "insert_date_db",
             "is_new"
		};
		
        ContentResolver resolver = context.getContentResolver();
        Cursor cursor = null;
        try {
            cursor = resolver.query(AlertsContract.CONTENT_URI, projection, whereA,
                    new String[] {id}, null);
                                
            while(cursor.moveToNext()){
            	
            	alert.set_id(cursor.getString(cursor.getColumnIndex("_id")));
                title = cursor.getString(cursor.getColumnIndex("title"));
                alert.setTitle(title);
                description = cursor.getString(cursor.getColumnIndex("description"));
                alert.setDescription(description);
                range = cursor.getString(cursor.getColumnIndex("range"));
                alert.setRange(range);
                dateInserBd = cursor.getString(cursor.getColumnIndex("insert_date_db"));
                alert.setDate_insert_bd(dateInserBd);
                versionCode = cursor.getInt(cursor.getColumnIndex("version"));
                alert.setVersionCode(versionCode);
                int isNewInt = cursor.getInt(cursor.getColumnIndex("is_new"));
                // is_new is stored as an integer, and any positive value counts as true.
                isNew = isNewInt > 0;
                alert.isNew(isNew);
            }         
        }catch (Exception e) {
            FileLogger.logException(e);
        }finally{
            if (cursor != null) {
                cursor.close();
            }
        }	
		
		return alert;	
	}
}
