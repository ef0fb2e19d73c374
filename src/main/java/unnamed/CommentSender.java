/*
 * Posts a comment for a notification to the server in the background, then refreshes the comment
 * list of the owning ComentariosFragment on success. execute takes the endpoint as its single
 * argument. doInBackground reads the nickname and comment fields and the fragment's
 * "idNotification" argument, posts them, and records the outcome in resultCode. onPostExecute
 * reads resultCode on the main thread to choose the toast. On success it also clears the input,
 * empties the displayed comments and starts a CommentsFetchTask to load them again.
 */
package unnamed;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.bridario.core.v2.ui.ComentariosFragment;
import net.bridario.packpr2752id4066.R;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;

public final class CommentSender extends AsyncTask<String, Integer, String> {
        
        final ComentariosFragment fragment;
        
        public CommentSender(ComentariosFragment fragment) {
            this.fragment = fragment;
        }
        private boolean cancelled = false;
        /**
         * Outcome of the request: 0 before it runs, 1 when the server answered 201, and 2 for any
         * other status or a network error.
         */
        int resultCode = 0;
        @Override
        protected String doInBackground(String... params) {
                return sendComment(params);
        }
        
        @Override
        protected void onPostExecute(String result) {
                super.onPostExecute(result);
                // A detached fragment returns null from getActivity, so all UI work is skipped in
                // that case; sendComment returns the response body or "", never null.
                if (result != null && fragment.getActivity() != null){
                        switch (resultCode) {
                        case 2:
                                Toast.makeText(fragment.getActivity(), R.string.error_al_comentar,
                                                Toast.LENGTH_SHORT).show();
                                break;
                        case 1:
                                Toast.makeText(fragment.getActivity(), R.string.comentario_anadido_con_exito,
                                                Toast.LENGTH_SHORT).show();
                                // The input box, the comment views and the backing list are all
                                // cleared before the refetch, so the old comments are not shown
                                // twice.
                                ComentariosFragment.getCommentInput(fragment).setText("");
                                ComentariosFragment.getCommentsBox(fragment).removeAllViews();
                                ComentariosFragment.getComments(fragment).clear();
                                // The refetch runs only when a network connection is available;
                                // any exception while building or starting it is swallowed, so the
                                // success toast still stands.
                                if (AppUtils.isNetworkAvailable(fragment.getActivity())) {
                                        try{
                                                CommentsFetchTask commentsFetcher = new CommentsFetchTask(fragment);
                                                 commentsFetcher.cancelled = true;
                                                commentsFetcher.execute("http://www.api-server.example/api/getcommentsofnotification/" + fragment.getArguments().
                                                                getString("idNotification"));
                                        }catch(Exception e){}
                                        
                                }
                                break;
                        default:

                                break;
                        }
                }
        }
        
        @Override
        protected void onPreExecute() {
                super.onPreExecute();
        }
        
        private String sendComment(String... uri) {
                HttpClient httpClient = new DefaultHttpClient();
                // uri[0] is the full endpoint; any further arguments are ignored.
                HttpPost httpPost = new HttpPost(uri[0]);
                httpPost.setHeader("X-API-KEY", ComentariosFragment.getApiKey(fragment));
                String responseString = "";
                try {
                        List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                        // An empty nickname field is replaced by the localized anonymous name.
                        if (TextUtils.isEmpty(ComentariosFragment.getNickInput(fragment).getText().toString()))
                                nameValuePairs.add(new BasicNameValuePair("nickname", fragment.getActivity().getResources().getString(R.string.anonimo)));
                        else nameValuePairs.add(new BasicNameValuePair("nickname", ComentariosFragment.getNickInput(fragment).getText().toString()));
                        nameValuePairs.add(new BasicNameValuePair("comment", ComentariosFragment.getCommentInput(fragment).getText().toString()));
                        nameValuePairs.add(new BasicNameValuePair("idNotification", fragment.getArguments().getString("idNotification")));
                        // Fields are form-encoded as UTF-8, so non-ASCII nicknames and comments
                        // are sent intact.
                        httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
                        HttpResponse response = httpClient.execute(httpPost);
                        responseString = EntityUtils.toString(response.getEntity());
                         // Only 201 Created counts as success; a 200, for example, still yields
                         // resultCode 2 and the error toast.
                         if (response.getStatusLine().getStatusCode() == 201) {
                                 resultCode = 1;
                        }else
                                resultCode = 2;
                         

                } catch (ClientProtocolException e) {
                        // On failure responseString stays "", so onPostExecute still reaches its
                        // error branch.
                        resultCode = 2;
                } catch (IOException e) {
                        resultCode = 2;
                }

                return responseString;
        }
}
