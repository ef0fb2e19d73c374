/*
 * Posts an email and the fragment's user id to the URL passed to execute and reports the outcome
 * with a toast. Callers set the email, and may call enableProgress, before execute. onPreExecute
 * then shows a non-cancelable progress dialog stored on the fragment, and sendRequest records
 * resultCode on the worker thread. onPostExecute dismisses the fragment's dialog and shows a
 * success or error message.
 */
package unnamed;

import android.app.ProgressDialog;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.bridario.core.v2.tablet.shop.LoginShopTabletFragment;
import net.bridario.packpr2752id4066.R;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public final class ChangePasswordTask2 extends AsyncTask {
   String email;
   final LoginShopTabletFragment fragment;
   /**
    * 0 while pending or after a network exception, 1 for HTTP 200 or 201, 2 for any other status.
    */
   int resultCode = 0;
   private boolean showProgress = false;

   public ChangePasswordTask2(LoginShopTabletFragment fragment) {
      this.fragment = fragment;
   }

   @Override
   protected final Object doInBackground(Object[] params) {
      return this.sendRequest(java.util.Arrays.copyOf(params, params.length, String[].class));
   }

   @Override
   protected final void onPostExecute(Object response) {
      String result = (String)response;
      super.onPostExecute(result);
      // Dismissed unconditionally, so fragment.progressDialog must be non-null when the task
      // finishes: either enableProgress was called or the fragment already held a dialog.
      this.fragment.progressDialog.dismiss();
      // Code 0, left by a ClientProtocolException or IOException, shows no toast.
      switch(this.resultCode) {
      case 1:
         Toast.makeText(this.fragment.getActivity(), this.fragment.getActivity().getResources().getString(R.string.success_retrieving), Toast.LENGTH_LONG).show();
         break;
      case 2:
         Toast.makeText(this.fragment.getActivity(), this.fragment.getActivity().getResources().getString(R.string.error_retrieving), Toast.LENGTH_LONG).show();
      }

   }

   /**
    * Must be called before execute, since sendRequest reads the field on the worker thread.
    */
   public final void setEmail(String email) {
      this.email = email;
   }

   public final void enableProgress() {
      this.showProgress = true;
   }

   @Override
   protected final void onPreExecute() {
      super.onPreExecute();
      // setCancelable(false) stops the user from dismissing the dialog with the back key, so it
      // stays until onPostExecute.
      if(this.showProgress) {
         this.fragment.progressDialog = new ProgressDialog(this.fragment.getActivity());
         this.fragment.progressDialog.setTitle(this.fragment.getActivity().getResources().getString(R.string.retrieving));
         this.fragment.progressDialog.setMessage(this.fragment.getActivity().getResources().getString(R.string.procesando));
         this.fragment.progressDialog.setCancelable(false);
         this.fragment.progressDialog.show();
      }

   }

   private String sendRequest(String ... urls) {
      HttpClient httpclient = new DefaultHttpClient();
      HttpPost httpPost = new HttpPost(urls[0]);
      String json = "";

      try {
         List nameValuePairs = new ArrayList(2);
         nameValuePairs.add(new BasicNameValuePair("email", this.email));
         nameValuePairs.add(new BasicNameValuePair("idAdvertiser", LoginShopTabletFragment.getUserId(this.fragment)));
         httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
         HttpResponse response = httpclient.execute(httpPost);
         String result = EntityUtils.toString(response.getEntity());
         json = result;
         StatusLine statusLine = response.getStatusLine();
         // Both 200 and 201 count as success; 404 or 500, for example, gives code 2.
         if(statusLine.getStatusCode() != HttpStatus.SC_OK && statusLine.getStatusCode() != HttpStatus.SC_CREATED) {
            this.resultCode = 2;
         } else {
            this.resultCode = 1;
         }

         return json;
      } catch (ClientProtocolException cpe) {
         return json;
      } catch (IOException ie) {
         return json;
      }
   }
}
