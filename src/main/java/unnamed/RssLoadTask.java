/*
 * Loads the RSS feed behind a non-cancelable progress dialog. The background step calls
 * RSSActivity.refreshFeed, which fills the activity's item list. Back on the UI thread, that list
 * gets a new RssListAdapter and click listener when non-empty; otherwise the no-data text is
 * shown. The dialog is dismissed in both cases.
 */
package unnamed;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.view.View;

import net.bridario.core.v2.ui.RSSActivity;
import net.bridario.packpr2752id4066.R;

public final class RssLoadTask extends AsyncTask {
	final RSSActivity activity;

	ProgressDialog progressDialog;

	private RssLoadTask(RSSActivity paramRSSReader) {
		this.activity = paramRSSReader;
		this.progressDialog = new ProgressDialog(paramRSSReader);
	}

	/**
	 * The byte argument is ignored; this constructor only delegates to the private one.
	 */
	public RssLoadTask(RSSActivity paramRSSReader, byte unused) {
		this(paramRSSReader);
	}

	@Override
	protected final Object doInBackground(Object[] parms) {
		RSSActivity.refreshFeed(this.activity);
		return null;
	}

	@Override
	protected final void onPostExecute(Object result) {
		Void paramVoid = (Void) result;
		super.onPostExecute(paramVoid);
		// The list is read only after doInBackground finishes, so it reflects the refreshed feed.
		if (RSSActivity.getItems(this.activity).size() > 0) {
			RSSActivity.getNoDataText(this.activity).setVisibility(View.GONE);
			RssListAdapter mAdapter = new RssListAdapter(this.activity, RSSActivity.getItems(this.activity));
			RSSActivity.getListView(this.activity).setAdapter(mAdapter);
			RSSActivity.getListView(this.activity).setOnItemClickListener(new RssItemClickListener(this));
		} else {
			RSSActivity.getNoDataText(this.activity).setVisibility(View.VISIBLE);
		}
		this.progressDialog.dismiss();
	}

	@Override
	protected final void onPreExecute() {
		super.onPreExecute();
		this.progressDialog.setMessage(this.activity.getResources().getString(R.string.cargando_));
		this.progressDialog.setCancelable(false);
		this.progressDialog.show();
	}
}
