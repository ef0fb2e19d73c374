/*
 * Fetches a comment list over HTTP GET and appends it to a comments fragment. The URL is the first
 * execute argument and the fragment's API key goes in the X-API-KEY header; fetchComments runs in
 * the background, records the outcome in resultState (1 for status 200, 2 for any other status, 0
 * if no response arrived) and returns the body only for 200. onPostExecute, on the UI thread,
 * parses that body into StringQuad entries on the fragment's list and then calls loadComments.
 */
package unnamed;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import net.bridario.core.v2.ui.ComentariosFragment;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public final class CommentsFetchTask extends AsyncTask
{

    boolean cancelled;
    int resultState;
    final ComentariosFragment fragment;

    public CommentsFetchTask(ComentariosFragment comentariosfragment)
    {
        super();
        fragment = comentariosfragment;
        cancelled = false;
        resultState = 0;
    }

    protected final Object doInBackground(Object params[])
    {
        // AsyncTask passes an Object array; it is copied into a String array, which throws if an
        // argument isn't a String, and at least one argument is needed because only the first is
        // read.
        return fetchComments(java.util.Arrays.copyOf(params, params.length, String[].class));
    }

    protected final void onPostExecute(Object obj)
    {
        String s = (String)obj;
        super.onPostExecute(s);
        // A null body means the request failed or the status wasn't 200; nothing is added and
        // loadComments isn't called.
        if(s != null)
            switch(resultState)
            {
            default:
                break;

            case 1:
                try
                {
                    // Expects an object whose "comments" array holds objects with string fields
                    // id, nickname, comment and created_at. A missing key throws into the empty
                    // catch, which keeps the entries already added and still reaches loadComments.
                    JSONArray jsonarray = (new JSONObject(s)).getJSONArray("comments");
                    for(int i = 0; i < jsonarray.length(); i++)
                    {
                        JSONObject jsonobject = jsonarray.getJSONObject(i);
                        String id = jsonobject.getString("id");
                        String nickname = jsonobject.getString("nickname");
                        String comment = jsonobject.getString("comment");
                        String createdAt = jsonobject.getString("created_at");
                        // Order in the quad: first id, second nickname, third created_at, fourth
                        // the comment text.
                        StringQuad stringquad = new StringQuad();
                        stringquad.fourth = comment;
                        stringquad.third = createdAt;
                        stringquad.second = nickname;
                        stringquad.first = id;
                        ComentariosFragment.getComments(fragment).add(stringquad);
                    }
                }
                catch(Exception exception) { }
                fragment.loadComments();
                break;

            case 2:
                return;
            }
    }

    public final void cancel()
    {
        cancelled = true;
    }

    protected final void onPreExecute()
    {
        super.onPreExecute();
    }

    private String fetchComments(String s[])
    {
        HttpClient httpclient = new DefaultHttpClient();
        HttpGet httpget = new HttpGet(s[0]);
        httpget.setHeader("X-API-KEY", ComentariosFragment.getApiKey(fragment));
        String body = null;
        
        try
        {
            HttpResponse httpresponse = httpclient.execute(httpget);
            StatusLine statusline = httpresponse.getStatusLine();
            int i = statusline.getStatusCode();
            if(i == 200)
            {
                resultState = 1;
                ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
                httpresponse.getEntity().writeTo(bytearrayoutputstream);
                bytearrayoutputstream.close();
                // toString decodes the bytes with the platform default charset.
                body = bytearrayoutputstream.toString();
            }else
            {
                resultState = 2;
                // The unread body is closed to release the connection before the thrown
                // IOException, caught just below, leaves the body null.
                httpresponse.getEntity().getContent().close();
                throw new IOException(statusline.getReasonPhrase());
            }
        }
        catch(ClientProtocolException clientprotocolexception)
        {
        }
        catch(IOException ioexception)
        {
           
        }
        return body;
    }
}
