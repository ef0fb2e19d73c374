/*
 * Fetches the shop's category tree over HTTP on a background thread and rebuilds the activity's
 * category list from it on the UI thread. download records an outcome code on the activity (1
 * success, 2 not found, 3 failure) before it returns the body. onPostExecute reads that code back
 * to choose between building rows and showing a toast. Parsed categories and their children are
 * sorted by numeric sequence through the two comparators. They are then inflated as rows tagged
 * with their Categoria, and clicks on those rows go to the activity's listener. The progress wheel
 * is shown in onPreExecute and hidden at the end of onPostExecute.
 */
package unnamed;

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
import net.bridario.core.v2.tablet.ShopTabletActivity;
import net.bridario.packpr2752id4066.R;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public final class CategoryLoadTask extends AsyncTask {

    /**
     * Activity whose accessors carry the request outcome, category layout, colors, API key and
     * progress wheel between the background and UI phases.
     */
    final ShopTabletActivity activity;
    private boolean executed = false;

    public CategoryLoadTask(ShopTabletActivity paramView) {
        activity = paramView;
    }

    @Override
    protected final Object doInBackground(Object[] objects) {
        // The varargs arrive as Object[]; copying them into String[] lets download take them, and
        // it uses only the first element, the URL.
        String[] arrayOfString = java.util.Arrays.copyOf(objects, objects.length, String[].class);
        return download(arrayOfString);
    }

    @Override
    protected final void onPostExecute(Object mensaje) {
        // The argument is download's result: the response body when the state is 1, otherwise
        // null.
        String mensajee = (String) mensaje;
        super.onPostExecute(mensajee);
        // The state read here was written by download during this run; a value outside 1 to 3
        // skips straight to hiding the progress wheel.
        switch (ShopTabletActivity.getRequestState(activity)) {
            case 1:
                // Existing rows are cleared first so a reload does not append duplicates.
                ShopTabletActivity.getCategoriesLayout(activity).removeAllViews();
                final List<Categoria> pListCategorias = new ArrayList<>();
                try {
                    // The body is expected to be an object keyed by category id, each value
                    // holding name, sequence and children.
                    JSONObject jsonMainObject = new JSONObject(mensajee);
                    Iterator iteratorMain = jsonMainObject.keys();
                    while (iteratorMain.hasNext()) {
                        String key = (String) iteratorMain.next();
                        JSONObject jsonCatObject = jsonMainObject.getJSONObject(key);
                        String categoryName = jsonCatObject.getString("name");
                        Categoria ctg = new Categoria();
                        ctg.setmId(key);
                        ctg.setmNombre(categoryName);
                        // An empty parent id marks a top-level category; children get the parent's
                        // key instead.
                        ctg.setIdParent("");
                        ctg.setmSequence(jsonCatObject.getString("sequence"));
                        ArrayList<Categoria> pChildCategorias = new ArrayList<>();
                        // children is read as text and parsed again below; an empty string means
                        // the category has no subcategories.
                        String jcchild = jsonCatObject.getString("children");
                        if (!jcchild.equals("")) {
                            try {
                                JSONObject jsonObjectChild = new JSONObject(jcchild);
                                Iterator iteratorChild = jsonObjectChild.keys();
                                while (iteratorChild.hasNext()) {
                                    String keyChild = (String) iteratorChild.next();
                                    JSONObject jsonCatObjectChild = jsonObjectChild.getJSONObject(keyChild);
                                    String childCategoryName = jsonCatObjectChild.getString("name");
                                    Categoria childCtg = new Categoria();
                                    childCtg.setmId(keyChild);
                                    childCtg.setmNombre(childCategoryName);
                                    childCtg.setIdParent(key);
                                    childCtg.setmSequence(jsonCatObjectChild.getString("sequence"));
                                    // Each child receives its own empty list of children, just as
                                    // each parent receives the list built here.
                                    childCtg.setmHijos(new ArrayList<Categoria>());
                                    pChildCategorias.add(childCtg);
                                }
                                // Sorting happens inside the inner try, so a malformed child or a
                                // non-numeric child sequence is swallowed. The parent still
                                // appears, with whatever children were added before the failure,
                                // unsorted.
                                Collections.sort(pChildCategorias, new ChildCategoryComparator(CategoryLoadTask.this));
                            } catch (Exception e) {
                            }
                        }
                        ctg.setmHijos(pChildCategorias);
                        pListCategorias.add(ctg);
                    }
                    // The numeric order set here is the on-screen row order, e.g. sequences 3, 1,
                    // 2 become rows 1, 2, 3.
                    Collections.sort(pListCategorias, new CategoryComparator(CategoryLoadTask.this));
                    final int pTotal = pListCategorias.size();
                    for (int i = 0; i < pTotal; i++) {
                        Categoria pParentCategoria = pListCategorias.get(i);
                        // A parent without children gets a single row; a parent with children gets
                        // its own row followed by one row per child.
                        if (pParentCategoria.getmHijos().size() == 0) {
                            LinearLayout lltFirstParent = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.list_row_category_tablet_shop, null);
                            lltFirstParent.setClickable(true);
                            TextView txtFirstParent = (TextView) lltFirstParent.findViewById(R.id.title);
                            txtFirstParent.setText(pListCategorias.get(i)
                                    .getmNombre());
                            txtFirstParent.setTextColor(ShopTabletActivity.getPrimaryColorStates(activity));
                            lltFirstParent.setTag(pParentCategoria);
                            lltFirstParent.setOnClickListener(activity.clickListener);
                            ShopTabletActivity.getCategoriesLayout(activity).addView(lltFirstParent);
                            // When the first category has no children, its row is clicked at once
                            // so the activity starts with a selection.
                            if (i == 0) {
                                lltFirstParent.performClick();
                            }
                            activity.showSearchBar();
                        } else {
                            LinearLayout lltParent = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.list_row_category_tablet_shop, null);
                            lltParent.setClickable(true);
                            TextView txtParent = (TextView) lltParent.findViewById(R.id.title);
                            txtParent.setText(pListCategorias.get(i)
                                    .getmNombre());
                            txtParent.setTextColor(ShopTabletActivity.getPrimaryColorStates(activity));
                            lltParent.setTag(pParentCategoria);
                            lltParent.setOnClickListener(activity.clickListener);
                            ShopTabletActivity.getCategoriesLayout(activity).addView(lltParent);
                            ArrayList<Categoria> listaHijos = pParentCategoria.getmHijos();
                            final int pSubTotal = listaHijos.size();
                            for (int j = 0; j < pSubTotal; j++) {
                                LinearLayout lltHijo = (LinearLayout) activity.getLayoutInflater().inflate(R.layout.list_row_category_tablet_shop, null);
                                lltHijo.setClickable(true);
                                TextView txtHijo = (TextView) lltHijo.findViewById(R.id.title);
                                // Child rows carry a bullet prefix and the secondary colors to set
                                // them apart from parent rows.
                                txtHijo.setText("  \u2022  " + listaHijos.get(j).getmNombre());
                                txtHijo.setTextColor(ShopTabletActivity.getSecondaryColorStates(activity));
                                lltHijo.setTag(listaHijos.get(j));
                                lltHijo.setOnClickListener(activity.clickListener);
                                // Child rows start as GONE, so right after loading only top-level
                                // rows are visible.
                                lltHijo.setVisibility(View.GONE);
                                ShopTabletActivity.getCategoriesLayout(activity).addView(lltHijo);
                                // When the first category has children, its first child is clicked
                                // instead of the parent row, so that child becomes the first
                                // selection.
                                if (i == 0 && j == 0) {
                                    lltHijo.performClick();
                                }
                                activity.showSearchBar();
                            }
                        }
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                break;
            // State 2 comes from a 404 response and is reported as no categories existing yet.
            case 2:
                Toast.makeText(ShopTabletActivity.getActivityContext(activity),
                        "¡Lo sentimos! Aún no existen categorías",
                        Toast.LENGTH_SHORT).show();
                break;
            // State 3 covers any other non-200 status as well as transport and protocol errors.
            case 3:
                Toast.makeText(ShopTabletActivity.getActivityContext(activity),
                        "Imposible obtener las categorías",
                        Toast.LENGTH_SHORT).show();
                break;
        }

        // Hidden for every outcome, undoing the show in onPreExecute.
        ShopTabletActivity.getProgressWheel(activity).setVisibility(View.GONE);

    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        ShopTabletActivity.getProgressWheel(activity).setVisibility(View.VISIBLE);
    }

    /**
     * Runs on the background thread. It returns the body for a 200 response and null otherwise,
     * and sets the request state on every path.
     */
    private String download(String... paramVarArgs) {
        String str = null;
        HttpClient localHttpClient = new DefaultHttpClient();
        HttpGet localHttpGet = new HttpGet(paramVarArgs[0]);
        // Every request carries the activity's API key header.
        localHttpGet.setHeader("X-API-KEY", ShopTabletActivity.getApiKey(activity));
        StatusLine localStatusLine = null;

        try {
            HttpResponse localHttpResponse = localHttpClient.execute(localHttpGet);
            localStatusLine = localHttpResponse.getStatusLine();
            if (localStatusLine.getStatusCode() != 200) {
                // 2: no categories exist, 3: request failed
                if (localStatusLine.getStatusCode() == 404) {
                    ShopTabletActivity.setRequestState(activity, 2);
                    // The content is closed before throwing so the unread response body does not
                    // hold on to the connection.
                    localHttpResponse.getEntity().getContent().close();
                    // The thrown IOException reaches the catch below with a status already
                    // recorded, so the state set just above is kept.
                    throw new IOException(localStatusLine.getReasonPhrase());
                }
                ShopTabletActivity.setRequestState(activity, 3);
                localHttpResponse.getEntity().getContent().close();
                throw new IOException(localStatusLine.getReasonPhrase());
            }

            // This is the only place state 1 is set, so state 1 always means a 200 status was
            // received.
            ShopTabletActivity.setRequestState(activity, 1);
            ByteArrayOutputStream localByteArrayOutputStream = new ByteArrayOutputStream();
            localHttpResponse.getEntity().writeTo(localByteArrayOutputStream);
            localByteArrayOutputStream.close();
            // toString decodes the bytes with the platform default charset.
            str = localByteArrayOutputStream.toString();

        } catch (ClientProtocolException localClientProtocolException) {
            // Protocol errors occur before any status arrives and count as a failure.
            ShopTabletActivity.setRequestState(activity, 3);
        } catch (IOException localIOException) {
            // without a status the request itself failed; a status has set its own state
            if (localStatusLine == null) ShopTabletActivity.setRequestState(activity, 3);
        }

        return str;

    }

}
