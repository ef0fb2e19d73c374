/*
 * Downloads a comments document with an HTTP GET on a background thread, then on the main thread
 * parses its "comments" array into StringQuad entries on the fragment's list. The status field
 * passes the HTTP outcome from the background to the main thread: 0 at first, 1 after a 200
 * response, 2 after any other code. Only a non-null body with status 1 is parsed, after which the
 * fragment is told to show its comments.
 */
package unnamed;

import android.os.AsyncTask;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

import net.bridario.core.v2.tablet.fragments.ComentariosTabletFragment;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONObject;

public final class CommentsLoadTask extends AsyncTask
{

    public CommentsLoadTask(ComentariosTabletFragment comentariostabletfragment)
    {
        super();
        cancelled = false;
        status = 0;
        fragment = comentariostabletfragment;
    }

    private String fetchComments(String... as)
    {
        HttpClient httpclient = new DefaultHttpClient();
        // Only the first parameter is used, as the request URL.
        HttpGet httpget = new HttpGet(as[0]);
        // The fragment's API key is sent in the X-API-KEY header.
        httpget.setHeader("X-API-KEY", ComentariosTabletFragment.getApiKey(fragment));
        String result = null;
        try
        {
            HttpResponse response = httpclient.execute(httpget);
            StatusLine statusline = response.getStatusLine();
            // On any non-200 code the body is closed and an IOException is thrown, which the catch
            // below swallows, so the result stays null.
            if(statusline.getStatusCode() != 200)
            {
                status = 2;
                response.getEntity().getContent().close();
                throw new IOException(statusline.getReasonPhrase());
            }
            status = 1;
            ByteArrayOutputStream bytearrayoutputstream = new ByteArrayOutputStream();
            response.getEntity().writeTo(bytearrayoutputstream);
            bytearrayoutputstream.close();
            result = bytearrayoutputstream.toString();
        }
        catch(ClientProtocolException clientprotocolexception) { }
        catch(IOException ioexception) { }
        return result;
    }

    @Override
    protected final Object doInBackground(Object aobj[])
    {
        // The Object array is copied into a String array to match the varargs method; a non-String
        // parameter would fail with ArrayStoreException.
        return fetchComments(java.util.Arrays.copyOf(aobj, aobj.length, String[].class));
    }

    @Override
    protected final void onPostExecute(Object obj)
    {
        obj = (String)obj;
        super.onPostExecute(obj);
        if(obj != null)
            switch(status)
            {
            case 1:
                try
                {
                    JSONArray jsonarray = (new JSONObject(((String) (obj)))).getJSONArray("comments");
                    // The clear happens only after the top-level JSON has parsed, so a malformed
                    // body leaves the old list in place.
                    if(reload)
                        ComentariosTabletFragment.getComments(fragment).clear();
                    // Each entry needs id, nickname, comment and created_at. A missing key throws
                    // and ends the loop, keeping the entries already added, and showComments still
                    // runs.
                    for(int i = 0; i < jsonarray.length(); i++)
                    {
                        obj = jsonarray.getJSONObject(i);
                        String s = ((JSONObject) (obj)).getString("id");
                        String s1 = ((JSONObject) (obj)).getString("nickname");
                        String s2 = ((JSONObject) (obj)).getString("comment");
                        obj = ((JSONObject) (obj)).getString("created_at");
                        // Field order is first = id, second = nickname, third = created_at, fourth
                        // = comment text.
                        StringQuad stringquad = new StringQuad();
                        stringquad.fourth = s2;
                        stringquad.third = ((String) (obj));
                        stringquad.second = s1;
                        stringquad.first = s;
                        ComentariosTabletFragment.getComments(fragment).add(stringquad);
                    }

                }
                catch(Exception exception) { }
                fragment.showComments();
                return;
            }
    }

    public final void cancel()
    {
        cancelled = true;
    }

    /** Recarga tras publicar un comentario: la lista se rehace solo con lo descargado. */
    public boolean reload;

    @Override
    protected final void onPreExecute()
    {
        super.onPreExecute();
    }

    boolean cancelled;
    final ComentariosTabletFragment fragment;
    int status;
}
