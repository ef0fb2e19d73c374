/*
 * Fetches the category tree with an API-key GET and turns the JSON body into sorted Categoria
 * objects. It then inflates one drawer row per kept category, and auto-clicks the first leaf so
 * that products appear without any input. onPreExecute shows the progress wheel. onPostExecute
 * hides the wheel and makes four menu layouts clickable, whatever the request state. fetch writes
 * that state in the background, and onPostExecute uses it to choose between parsing, a "none yet"
 * toast and a failure toast.
 */
package unnamed;

import android.view.Gravity;

import android.os.AsyncTask;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import net.bridario.core.v2.shop.Categoria;
import net.bridario.core.v2.ui.shop.PrincipalActivityShop;
import net.bridario.packpr2752id4066.R;

import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Loads the category tree, adds one drawer row per category with its subcategory rows right after
 * it, and opens the first entry. The outcome travels through the activity's request state.
 */
public final class CategoryLoadTask2 extends AsyncTask {
    public CategoryLoadTask2(PrincipalActivityShop principalActivityShop) {
        shop = principalActivityShop;
    }

    @Override
    protected final Object doInBackground(Object[] args) {
        // The arguments are copied into a String array as the raw AsyncTask requires; only the
        // first is used, as the URL.
        return fetch(java.util.Arrays.copyOf(args, args.length, String[].class));
    }

    @Override
    protected final void onPostExecute(Object result) {
        JSONObject jsonResponse;
        // The result is null unless the status was 200.
        String string = (String) result;
        super.onPostExecute(string);
        // Outcome 1 is 200, 2 is 404 and 3 is another status or a transport failure.
        switch(PrincipalActivityShop.getRequestState(shop)) {
            case 1: {
                List<Categoria> categorias = new ArrayList<Categoria>();
                try {
                    // The expected body is an object keyed by category id, each value holding
                    // "name", "sequence" and "children". A missing key throws JSONException, which
                    // skips all row building and goes straight to the catch below.
                    jsonResponse = new JSONObject(string);
                    Iterator iter = jsonResponse.keys();
                    while(iter.hasNext()) {
                        String key = (String)iter.next();
                        JSONObject magento_categorias = jsonResponse.getJSONObject(key);
                        String categoria = magento_categorias.getString("name");
                        Categoria cat = new Categoria();
                        cat.setmId(key);
                        cat.setmNombre(categoria);
                        // An empty parent id marks a top-level category; CategoryClickListener2
                        // checks for exactly this empty string.
                        cat.setIdParent("");
                        cat.setmSequence(magento_categorias.getString("sequence"));
                        ArrayList<Categoria> subcatnew = new ArrayList<Categoria>();
                        // getString also returns a nested object as its JSON text, which is parsed
                        // again below. An empty string means there are no children.
                        String subcategorias = magento_categorias.getString("children");
                        if(!subcategorias.equals("")) {
                            // Any failure here is swallowed. The category keeps the subcategories
                            // collected up to that point, unsorted if sorting did not run, and is
                            // still added.
                            try {
                                JSONObject sub_categorias = new JSONObject(subcategorias);
                                Iterator kiter = sub_categorias.keys();
                                while(kiter.hasNext()) {
                                    String subkey = (String)kiter.next();
                                    JSONObject k_categorias = sub_categorias.getJSONObject(subkey);
                                    String k_categoria = k_categorias.getString("name");
                                    Categoria k_cat = new Categoria();
                                    k_cat.setmId(subkey);
                                    k_cat.setmNombre(k_categoria);
                                    k_cat.setIdParent(key);
                                    k_cat.setmSequence(k_categorias.getString("sequence"));
                                    // Subcategories get an empty child list, so a tap on one takes
                                    // the leaf path; only one level of nesting is read.
                                    k_cat.setmHijos(new ArrayList<Categoria>());
                                    // Entries are kept only when the SHIP_COIN preference is not
                                    // the literal "undefined". A missing preference reads as "",
                                    // so it passes.
                                    if(!PrincipalActivityShop.getPreferences(shop).getString("SHIP_COIN", "").equals("undefined")) {
                                        subcatnew.add(k_cat);
                                    }
                                }
                                // Subcategories are sorted by their numeric sequence, ascending.
                                Collections.sort(subcatnew, new CategorySequenceComparator(this));
                            } catch (Exception E) {}
                        }
                        cat.setmHijos(subcatnew);
                        if(!PrincipalActivityShop.getPreferences(shop).getString("SHIP_COIN", "").equals("undefined")) {
                            categorias.add(cat);
                        }
                    }
                    Collections.sort(categorias, new CategoriaSequenceComparator(this));
                    // Rows are added in sorted order, and each is tagged with its Categoria so
                    // that a click handler can read it back with getTag.
                    for (int i = 0; i < categorias.size(); i++) {
                        Categoria cat = (Categoria) categorias.get(i);
                        if(cat.getmHijos().size() == 0) {
                            LinearLayout sagregar = (LinearLayout)shop.getLayoutInflater().inflate(R.layout.list_row_category, null);
                            sagregar.setClickable(true);
                            TextView titulo = (TextView)(sagregar.findViewById(R.id.title));
                            titulo.setText(((Categoria)categorias.get(i)).getmNombre());
                            titulo.setTextColor(PrincipalActivityShop.getBlackTextColors(shop));
                            sagregar.setTag(cat);
                            sagregar.setOnClickListener(shop.clickListener);
                            if(!PrincipalActivityShop.getPreferences(shop).getString("SHIP_COIN", "").equals("undefined")) {
                                PrincipalActivityShop.getCategoriesLayout(shop).addView(sagregar);
                            }
                            // Only the first category is auto-clicked, which fires the listener
                            // set just above. performClick runs whether or not the row was added.
                            if(i == 0) {
                                sagregar.performClick();
                            }
                        } else {
                            // A parent row is followed at once by its subcategory rows. The
                            // subcategory rows start GONE, so they stay hidden until the parent is
                            // tapped.
                            LinearLayout sagregar = (LinearLayout)shop.getLayoutInflater().inflate(R.layout.list_row_category, null);
                            sagregar.setClickable(true);
                            TextView titulo = (TextView)(sagregar.findViewById(R.id.title));
                            titulo.setText(((Categoria)categorias.get(i)).getmNombre());
                            titulo.setTextColor(PrincipalActivityShop.getBlackTextColors(shop));
                            sagregar.setTag(cat);
                            sagregar.setOnClickListener(shop.clickListener);
                            if(!PrincipalActivityShop.getPreferences(shop).getString("SHIP_COIN", "").equals("undefined")) {
                                PrincipalActivityShop.getCategoriesLayout(shop).addView(sagregar);
                            }
                            ArrayList<Categoria> sub_cats = cat.getmHijos();
                            for(int k=0; k< sub_cats.size(); k++) {
                                LinearLayout to_add = (LinearLayout)shop.getLayoutInflater().inflate(R.layout.list_row_category, null);
                                to_add.setClickable(true);
                                TextView k_titulo = (TextView)(to_add.findViewById(R.id.title));
                                // The bullet prefix and the gray colour set subcategory rows apart
                                // from their black parent rows.
                                k_titulo.setText("  •  " + ((Categoria)sub_cats.get(k)).getmNombre());
                                k_titulo.setTextColor(PrincipalActivityShop.getGrayTextColors(shop));
                                to_add.setTag(sub_cats.get(k));
                                to_add.setOnClickListener(shop.clickListener);
                                to_add.setVisibility(View.GONE);
                                if(!PrincipalActivityShop.getPreferences(shop).getString("SHIP_COIN", "").equals("undefined")) {
                                    PrincipalActivityShop.getCategoriesLayout(shop).addView(to_add);
                                }
                                // When the first category has children, its first subcategory is
                                // clicked instead of the parent, so products open directly.
                                if(i == 0 && k == 0) {
                                    to_add.performClick();
                                }
                            }
                        }
                    }
                    PrincipalActivityShop.getDrawerLayout(shop).closeDrawer(Gravity.START);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            }
            // State 2 is a 404: the request worked but there are no categories yet.
            case 2:
                Toast.makeText(PrincipalActivityShop.getContext(shop), "¡Lo sentimos! Aún no existen categorías", Toast.LENGTH_SHORT).show();
                break;
            case 3:
                Toast.makeText(PrincipalActivityShop.getContext(shop), "Imposible obtener las categorías", Toast.LENGTH_SHORT).show();
                break;
        }
        // This cleanup runs for every state, including one the switch does not match.
        PrincipalActivityShop.getProgressWheel(shop).setVisibility(View.GONE);
        PrincipalActivityShop.getExitLayout(shop).setClickable(true);
        PrincipalActivityShop.getPrivacyLayout(shop).setClickable(true);
        PrincipalActivityShop.getShippingLayout(shop).setClickable(true);
        PrincipalActivityShop.getSalesLayout(shop).setClickable(true);
    }
    
    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        // Runs on the UI thread before doInBackground, so the wheel is visible for the whole
        // request.
        PrincipalActivityShop.getProgressWheel(shop).setVisibility(View.VISIBLE);
    }
    
    private String fetch(String... urls) {
        String result = null;
        StatusLine statusLine = null;
        HttpClient httpclient = new DefaultHttpClient();
        HttpGet currentGet = new HttpGet(urls[0]);
        currentGet.setHeader("X-API-KEY", PrincipalActivityShop.getApiKey(shop));
        try {
            HttpResponse response = httpclient.execute(currentGet);
            statusLine = response.getStatusLine();
            // The outcome is stored on the activity for onPostExecute: 1 ok, 2 not found, 3 other error
            if (statusLine.getStatusCode() == HttpStatus.SC_OK) {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                response.getEntity().writeTo(out);
                out.close();
                result = out.toString();
                // State 1 is written only after the whole body has been buffered.
                PrincipalActivityShop.setRequestState(shop, 1);
            } else{
                // A 404 sets state 2 and throws. The catch below sees a non-null status line and
                // keeps the 2.
                if(statusLine.getStatusCode() == 404) {
                    PrincipalActivityShop.setRequestState(shop, 2);
                    response.getEntity().getContent().close();
                    throw new IOException(statusLine.getReasonPhrase());
                }
                // Any other non-200 code, for example 500, sets state 3 before throwing.
                PrincipalActivityShop.setRequestState(shop, 3);
                response.getEntity().getContent().close();
                throw new IOException(statusLine.getReasonPhrase());
            }
        }
        catch (ClientProtocolException e) {
            // ClientProtocolException is a subclass of IOException, so it is matched first and
            // sets 3 unconditionally.
            PrincipalActivityShop.setRequestState(shop, 3);
        }
        catch (IOException e) {
            // without a status the request itself failed; a status has set its own state
            if (statusLine == null) PrincipalActivityShop.setRequestState(shop, 3);
        }
        return result;
    }
    
    final PrincipalActivityShop shop;
    private boolean loading = false;
}
