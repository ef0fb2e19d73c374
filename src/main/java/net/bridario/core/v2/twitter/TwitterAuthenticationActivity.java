/*
 * Loads a web page whose address comes from the "extra_url" intent extra into a WebView, and hands
 * page events to a TwitterWebViewClient built with this activity. The progress dialog lives in a
 * field that code outside the class reads and replaces through the static accessors. The activity
 * dismisses that dialog whenever it pauses or stops. Pressing back ends the screen with
 * RESULT_CANCELED.
 */
package net.bridario.core.v2.twitter;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebView;

import net.bridario.packpr2752id4066.R;

import unnamed.TwitterWebViewClient;

public class TwitterAuthenticationActivity extends Activity{
	private final static String TAG = TwitterAuthenticationActivity.class.getSimpleName();
	private WebView webView = null;
	private ProgressDialog progressDialog = null;
	private Activity activity = null;

	@Override
	protected void onCreate( Bundle savedInstanceState ){
		super.onCreate(savedInstanceState);
		activity = this;
		setContentView( R.layout.authenticate_webview );
		webView = (WebView)findViewById(R.id.webview);
		String url = getIntent().getStringExtra("extra_url");
		if( url == null ){
			finish();
		}
		webView.setWebViewClient(new TwitterWebViewClient(this, (byte) 0));
		webView.loadUrl(url);
	}

	@Override
	protected void onStop() {
		dismissProgressDialog();
		super.onStop();
	}

	@Override
	protected void onPause() {
		dismissProgressDialog();
		super.onPause();
	}

	/**
	 * Nulls the field after closing, so a second call does nothing, for example when onStop
	 * follows onPause.
	 */
	private void dismissProgressDialog(){
		if(progressDialog != null ){
			progressDialog.dismiss();
			progressDialog.cancel();
			progressDialog = null;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
	};

	@Override
	public void onBackPressed() {
		new Intent();
		setResult(RESULT_CANCELED);
		finish();
	}

	/**
	 * These static accessors expose the private progress dialog, tag and activity reference to
	 * code outside the class that holds an instance.
	 */
	public static ProgressDialog getProgressDialog(TwitterAuthenticationActivity activity) {
		return activity.progressDialog;
	}

	/**
	 * Returns the dialog it was given, so a caller can assign and use it in one expression.
	 */
	public static ProgressDialog setProgressDialog(TwitterAuthenticationActivity activity, ProgressDialog progressDialog) {
		activity.progressDialog = progressDialog;
		return progressDialog;
	}

	public static String getTag() {
		return TAG;
	}

	public static Activity getActivity(TwitterAuthenticationActivity activity) {
		return activity.activity;
	}

	public static void closeProgressDialog(TwitterAuthenticationActivity activity) {
		activity.dismissProgressDialog();
	}
}
