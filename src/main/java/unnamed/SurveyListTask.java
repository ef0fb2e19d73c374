/*
 * Serves both the phone activity and the tablet fragment. Exactly one of the two fields is
 * non-null, and host, items and the URL and key lookups each branch on which one it is. The
 * background step returns the body only for HTTP 200. On the main thread a body replaces the
 * shared item list with one SectionData per survey; then a new adapter is installed and either the
 * empty view or the list is shown. A failed request keeps the previous items but still rebuilds
 * the adapter.
 */
package unnamed;

import android.app.Activity;
import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;

import java.io.IOException;
import java.util.ArrayList;

import net.bridario.core.v2.tablet.fragments.ListEncuestasTabletFragment;
import net.bridario.core.v2.ui.ListEncuestasActivity;
import net.bridario.packpr2752id4066.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Carga la lista de encuestas disponibles (getsurveys, URL montada por la pantalla) cuando
 * isavailable ha respondido "true", y la muestra con SurveyAdapter (movil) o SurveyAdapter2 (tableta).
 * Respuesta: {"surveys":[{id,title,description,type,validFrom,validUntil}]}, fechas en milisegundos.
 */
public final class SurveyListTask extends AsyncTask<String, Void, String> {
    final ListEncuestasActivity activity;
    final ListEncuestasTabletFragment fragment;
    /**
     * Package-visible flag; it must be set before execute, since onPreExecute alone decides
     * whether the dialog appears.
     */
    boolean showProgress = false;
    private ProgressDialog progressDialog;

    public SurveyListTask(ListEncuestasActivity activity) {
        this.activity = activity;
        this.fragment = null;
    }

    public SurveyListTask(ListEncuestasTabletFragment fragment) {
        this.activity = null;
        this.fragment = fragment;
    }

    private Activity host() {
        // In the tablet case this is null once the fragment has no activity, which the callers
        // check.
        return activity != null ? activity : fragment.getActivity();
    }

    private ArrayList<SectionData> items() {
        return activity != null ? ListEncuestasActivity.getItems(activity) : ListEncuestasTabletFragment.getItems(fragment);
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        if (showProgress && host() != null) {
            progressDialog = new ProgressDialog(host());
            progressDialog.setTitle(host().getResources().getString(R.string.check_surveys));
            progressDialog.setMessage(host().getResources().getString(R.string.procesando));
            progressDialog.setCancelable(false);
            progressDialog.show();
        }
    }

    @Override
    protected String doInBackground(String... params) {
        String url = activity != null ? ListEncuestasActivity.getSurveysUrl(activity) : ListEncuestasTabletFragment.getUrl(fragment);
        String key = activity != null ? ListEncuestasActivity.getApiKey(activity) : ListEncuestasTabletFragment.getApiKey(fragment);
        HttpGet get = new HttpGet(url);
        get.setHeader("X-API-KEY", key);
        try {
            HttpResponse response = new DefaultHttpClient().execute(get);
            String body = EntityUtils.toString(response.getEntity(), "UTF-8");
            // The body is read before the status check, so it is consumed on errors as well; a
            // non-200 status turns into null.
            return response.getStatusLine().getStatusCode() == 200 ? body : null;
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        // Dismissed before the host checks, so the dialog closes even when the result is then
        // dropped.
        if (progressDialog != null && progressDialog.isShowing()) progressDialog.dismiss();
        Activity host = host();
        // Skips all UI work when the activity is gone or the fragment is no longer added.
        if (host == null || (fragment != null && !fragment.isAdded())) return;
        ArrayList<SectionData> items = items();
        if (result != null) {
            // Items are cleared only for a successful response; a malformed entry stops parsing
            // and keeps the surveys added before it.
            items.clear();
            try {
                JSONArray surveys = new JSONObject(result).getJSONArray("surveys");
                for (int i = 0; i < surveys.length(); i++) {
                    JSONObject s = surveys.getJSONObject(i);
                    SectionData d = new SectionData();
                    d.name = s.getString("id");
                    d.title = s.optString("title");
                    d.description = s.optString("description");
                    d.type = s.optString("type");
                    d.validFrom = s.optLong("validFrom");
                    d.validUntil = s.optLong("validUntil");
                    // code and image carry the validity times as decimal text, e.g. validFrom 1000
                    // gives code "1000"; a missing field gives 0 and "0".
                    d.code = String.valueOf(d.validFrom);
                    d.image = String.valueOf(d.validUntil);
                    items.add(d);
                }
            } catch (Exception e) {
            }
        }
        View empty, list;
        if (activity != null) {
            SurveyAdapter adapter = new SurveyAdapter(activity, items, ListEncuestasActivity.getCategoryId(activity),
                    ListEncuestasActivity.getUdid(activity), ListEncuestasActivity.getDeviceId(activity));
            ListEncuestasActivity.setAdapter(activity, adapter);
            ListEncuestasActivity.getSurveysList(activity).setAdapter(adapter);
            empty = ListEncuestasActivity.getSurveysView(activity);
            list = ListEncuestasActivity.getSurveysList(activity);
        } else {
            SurveyAdapter2 adapter = new SurveyAdapter2(host, items, ListEncuestasTabletFragment.getCategoryId(fragment),
                    ListEncuestasTabletFragment.getUdid(fragment), ListEncuestasTabletFragment.getIdDevice(fragment));
            ListEncuestasTabletFragment.setAdapter(fragment, adapter);
            ListEncuestasTabletFragment.getSurveysList(fragment).setAdapter(adapter);
            empty = ListEncuestasTabletFragment.getEmptyStateView(fragment);
            list = ListEncuestasTabletFragment.getSurveysList(fragment);
        }
        // The empty view and the list always show opposite states: no items shows the empty view
        // and hides the list.
        empty.setVisibility(items.isEmpty() ? View.VISIBLE : View.GONE);
        list.setVisibility(items.isEmpty() ? View.GONE : View.VISIBLE);
    }
}
