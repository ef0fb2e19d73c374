/*
 * Loads one page of products for ProductosFragment and lays them out in two columns. onPreExecute
 * resets the fragment's item counter and shows its loading wheel. doInBackground downloads the URL
 * passed to execute and records 1, 2 or 3 as the fragment's request state, and onPostExecute
 * branches on that state. With state 1 the JSON is parsed into products that alternate between two
 * page lists, each list is sorted and inflated into rows, and every product also joins the
 * searchable list behind the search adapter. Every outcome then clears the page lists, updates the
 * count and re-enables the fragment's controls.
 */
package unnamed;

import android.graphics.Color;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.NumberFormat;
import java.util.Collections;
import java.util.Iterator;

import net.bridario.core.v2.shop.ProductoComprado;
import net.bridario.core.v2.ui.shop.ProductosFragment;
import net.bridario.core.v2.util.ProgressWheel;
import net.bridario.packpr2752id4066.R;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONException;
import org.json.JSONObject;

public final class ProductListTask extends AsyncTask {

    /**
     * All shared state lives on the fragment: the item counter, both page lists, the searchable
     * list, offsets, request state and layouts. Every listener created below keeps this task and
     * reaches the fragment through this field.
     */
    final ProductosFragment fragment;
    private boolean started = false;

    public ProductListTask(ProductosFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    protected final Object doInBackground(Object params[]) {
        // The raw AsyncTask passes Object[], so the params are copied into a String[] for
        // download, which uses only the first as the URL. A non-String parameter makes
        // Arrays.copyOf throw ArrayStoreException on the background thread.
        return download(java.util.Arrays.copyOf(params, params.length, String[].class));
    }

    @Override
    protected final void onPostExecute(Object obj) {
        // In download, state 1 survives only after a 200 body was read into result, so case 1 gets
        // a non-null string; for the other outcomes result is null and is not read.
        String result = (String) obj;

        super.onPostExecute(result);

        // State 1 builds the rows and 3 shows an error toast. 2, set for a 404, goes straight to
        // the shared cleanup after the switch with no message.
        switch (ProductosFragment.getRequestState(fragment)) {
            case 1:
                // COLOCAR PRODUCTOS EN LA LISTA
                try {
                    // The body must be a JSON object whose values are product objects; the keys
                    // themselves are ignored. Which page list a product joins follows the order
                    // keys() yields, but both lists are sorted afterwards, so only the split
                    // depends on it.
                    JSONObject jsonObject = new JSONObject(result);
                    Iterator<String> i = jsonObject.keys();
                    while (i.hasNext()) {
                        // getJSONObject throws JSONException if a value is not an object, ending
                        // the parse there.
                        JSONObject element = jsonObject.getJSONObject(i.next());
                        // COLOCAR DATOS DEL PRODUCTO EN VARIABLES
                        String id = element.getString("id");
                        // A missing field makes getString throw JSONException, which skips the
                        // rest of the parse and both row loops. Products already added stay in the
                        // searchable list, while the page lists are cleared after the switch, so
                        // those products get no rows.
                        String title = element.getString("title");
                        String sku = element.getString("sku");
                        String descripcion = element.getString("description");
                        String oferta = element.getString("salePrice");
                        String price = element.getString("price");
                        String stock = element.getString("stock");
                        String image = element.getString("image");

                        // An image of "false" or empty becomes empty, and later an empty link
                        // makes the row show the bundled default drawable instead of asking the
                        // image loader for a URL.
                        if (image.equals("false") || image.equals("")) {
                            image = "";
                        }
                        // CREAR PRODUCTO
                        ProductoComprado p = new ProductoComprado();
                        // id and stock must be integer strings, and price and salePrice must be
                        // float strings. A NumberFormatException here ends parsing like a
                        // JSONException does.
                        p.setmId(Integer.valueOf(id));
                        p.setmNombre(title);
                        p.setmSku(sku);
                        p.setmDescripcion(descripcion);
                        p.setmPrecio(Float.parseFloat(price));
                        // A sale price of exactly 0 later means no offer, and the row then shows
                        // only the regular price.
                        p.setmPrecioOferta(Float.parseFloat(oferta));
                        p.setmStock(Integer.valueOf(stock));
                        p.setLink_img(image);
                        p.setContext(fragment.getActivity());
                        // AGREGAR PRODUCTO A LA LISTA
                        fragment.itemIndex++;
                        if (fragment.itemIndex % 2 == 0) {
                            ProductosFragment.getLeftColumnItems(fragment).add(p);
                        } else {
                            ProductosFragment.getLoadedItems(fragment).add(p);
                        }
                        // Every parsed product also joins the searchable list. Nothing in this
                        // class clears it, so it grows across pages and backs both the search
                        // adapter and the product count shown at the end.
                        ProductosFragment.getSearchableItems(fragment).add(p);
                    }

                    // Both page lists are sorted by id, highest first, before any row is built;
                    // the index-0 insertions below reverse that order on screen.
                    Collections.sort(ProductosFragment.getLoadedItems(fragment), new ProductIdDescComparator(this));
                    Collections.sort(ProductosFragment.getLeftColumnItems(fragment),
                            new ProductIdDescSortComparator(this));

                    // AGREGAR PRODUCTOS COLUMNA IZQUIERDA
                    for (int jj = 0; jj < ProductosFragment.getLoadedItems(fragment).size(); jj++) {

                        // Rows for getLoadedItems go into getLeftLayout, while the second loop
                        // puts getLeftColumnItems into getRightLayout. Each pass inflates a fresh
                        // row with no parent and fills it from element jj.
                        final LinearLayout rowV6 = (LinearLayout) fragment.getActivity().getLayoutInflater()
                                .inflate(R.layout.list_row_producto, null);

                        float price = ((ProductoComprado) ProductosFragment.getLoadedItems(fragment).get(jj))
                                .getmPrecio();
                        float oferta = ((ProductoComprado) ProductosFragment.getLoadedItems(fragment).get(jj))
                                .getmPrecioOferta();

                        // The row gets its own copy of the product with quantity 1. The row tag
                        // and both listeners hold this copy, so the cart request and the detail
                        // screen work on it, while the cover image and add area are tagged with
                        // the list element itself.
                        ProductoComprado productoV6 = new ProductoComprado();
                        productoV6.setmId(
                                ((ProductoComprado) ProductosFragment.getLoadedItems(fragment).get(jj)).getmId());
                        productoV6.setQuantity(1);
                        productoV6.setmNombre(((ProductoComprado) ProductosFragment.getLoadedItems(fragment).get(jj))
                                .getmNombre());
                        productoV6.setmSku(
                                ((ProductoComprado) ProductosFragment.getLoadedItems(fragment).get(jj)).getmSku());
                        productoV6.setmDescripcion(((ProductoComprado) ProductosFragment.getLoadedItems(fragment).get(jj))
                                .getmDescripcion());
                        productoV6.setmPrecio(price);
                        productoV6.setmPrecioOferta(oferta);
                        productoV6.setmStock(((ProductoComprado) ProductosFragment.getLoadedItems(fragment).get(jj))
                                .getmStock());
                        productoV6.setLink_img(
                                ((ProductoComprado) ProductosFragment.getLoadedItems(fragment).get(jj)).getLink_img());
                        productoV6.setContext(ProductosFragment.getViewContext(fragment));

                        rowV6.setTag(productoV6);
                        ((ProductoComprado) ProductosFragment.getLoadedItems(fragment).get(jj))
                                .setContext(fragment.getActivity());

                        //INICIO CODIGO DE ESTRUCTURAR LA VISTA
                        View spaceLine = rowV6.findViewById(R.id.line);
                        TextView titleV6 = (TextView) rowV6.findViewById(R.id.title);
                        // Color.parseColor throws IllegalArgumentException for an unparseable
                        // mainColor; neither catch below handles that type, so it would leave
                        // onPostExecute.
                        titleV6.setTextColor(
                                Color.parseColor(ConfigUtils.getConfig(ProductosFragment.getViewContext(fragment)).mainColor));

                        TextView subTitle = (TextView) rowV6.findViewById(R.id.textPrecio);
                        TextView productName = (TextView) rowV6.findViewById(R.id.titleProduct);
                        final ImageView mImageView = (ImageView) rowV6
                                .findViewById(R.id.imgCoverProducto);

                        mImageView.setTag(
                                ProductosFragment.getLoadedItems(fragment).get(jj));
                        mImageView.setOnClickListener(
                                new ProductDetailClickListener(this, rowV6, productoV6));
                        final ProgressWheel progressWheel = (ProgressWheel) rowV6.findViewById(R.id.progressWheel);
                        progressWheel.setBarColor(Color.parseColor(ConfigUtils.getConfig(ProductosFragment.getViewContext(fragment)).mainColor));
                        //FIN CODIGO DE ESTRUCTURAR LA VISTA

                        LinearLayout addV6 = (LinearLayout) rowV6.findViewById(R.id.layoutAddCart);
                        addV6.setTag(
                                ProductosFragment.getLoadedItems(fragment).get(jj));

                        TextView mAddToCartAdded = (TextView) rowV6.findViewById(R.id.add);
                        final TextView mAddToCartIcon = (TextView) rowV6.findViewById(R.id.carrito);
                        mAddToCartIcon.setTypeface(ConfigUtils.getCategoriesFont(ProductosFragment.getViewContext(fragment)));
                        // The cart-state check below sets a color in both of its branches, so this
                        // starting color is always replaced.
                        mAddToCartIcon.setTextColor(Color.parseColor("#2774E8"));

                        addV6.setOnClickListener(
                                new AddToCartClickListener2(this, productoV6, rowV6));

                        // Default-locale number format with exactly two decimals: in an English
                        // locale 12.5 prints as 12.50 and 1234 as 1,234.00.
                        NumberFormat nf = NumberFormat.getNumberInstance();
                        nf.setMinimumFractionDigits(2);
                        nf.setMaximumFractionDigits(2);

                        if (((ProductoComprado) ProductosFragment.getLoadedItems(fragment).get(jj)).getLink_img().equals("")) {
                            mImageView.setImageResource(R.drawable.default_img);
                        } else {
                            // A non-empty link is a path relative to the shop server's base URL.
                            // The load listener shows this row's wheel during the load and hides
                            // it afterwards, and the progress listener does nothing.
                            String imageURL = "http://www.shopserver.example/" +
                                    ((ProductoComprado) ProductosFragment.getLoadedItems(fragment).get(jj)).getLink_img();
                            fragment.imageLoader.displayImage(imageURL, mImageView, fragment.imageOptions, new FirstListImageLoadListener(this, progressWheel), new FirstListImageFailureCallback(this));
                        }

                        // A zero sale price means no offer: the title shows the regular price, and
                        // the secondary price and its divider line are hidden. Otherwise, with
                        // SHIP_COIN "$", price 20 and sale 15, the title reads $15.00 and the
                        // subtitle $20.00.
                        if (oferta == 0) {
                            titleV6.setText(
                                    ProductosFragment.getPreferences(fragment).getString("SHIP_COIN", "") + ""
                                            + nf.format(price));
                            subTitle.setVisibility(View.GONE);
                            spaceLine.setVisibility(View.GONE);
                        } else {
                            subTitle.setText(
                                    ProductosFragment.getPreferences(fragment).getString("SHIP_COIN", "") + ""
                                            + nf.format(price));
                            titleV6.setText(
                                    ProductosFragment.getPreferences(fragment).getString("SHIP_COIN", "") + ""
                                            + nf.format(oferta));
                        }
                        productName.setText(
                                ((ProductoComprado) ProductosFragment.getLoadedItems(fragment).get(jj)).getmNombre());


                        // The cart-state check runs on the list element, whose context was set
                        // from the fragment's activity just above; its result picks both the icon
                        // color and the label string.
                        if (((ProductoComprado) ProductosFragment.getLoadedItems(fragment).get(jj)).alreadyExist()) {
                            mAddToCartIcon.setTextColor(Color.parseColor("#E82727"));
                            mAddToCartAdded.setText(ProductosFragment.getViewContext(fragment).getResources().getString(R.string.anadido));
                        } else {
                            mAddToCartIcon.setTextColor(Color.parseColor("#2774E8"));
                            mAddToCartAdded.setText(ProductosFragment.getViewContext(fragment).getResources().getString(R.string.anadir));
                        }

                        // Zero stock overrides either cart-state color with a third one. The row
                        // is still shown and its add area still responds, with the no-more-stock
                        // toast from its listener.
                        if (productoV6.getmStock() == 0) {
                            mAddToCartIcon.setTextColor(Color.parseColor("#CCCCCC"));
                        }

                        // Each row and then its spacer are inserted at index 0. The spacer
                        // therefore sits right above its row, and each new row sits above all
                        // earlier ones, including rows from earlier pages. With ids sorted 9, 5, 2
                        // the column reads top to bottom: spacer, 2, spacer, 5, spacer, 9.
                        ProductosFragment.getLeftLayout(fragment).addView(rowV6, 0);

                        View spaceView = new View(fragment.getActivity());
                        // LayoutParams takes raw pixels, so this 20-pixel gap looks smaller on
                        // denser screens.
                        spaceView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 20));
                        spaceView.setBackgroundColor(fragment.getActivity().getResources().getColor(
                                android.R.color.transparent));
                        ProductosFragment.getLeftLayout(fragment).addView(spaceView, 0);
                    }

                    // AGREGAR PRODUCTOS COLUMNA DERECHA
                    for (int jj = 0; jj < ProductosFragment.getLeftColumnItems(fragment).size(); jj++) {

                        // These are the same steps as the first loop, but with the search listener
                        // types. A detail screen opened from this column is therefore sent
                        // Busqueda as its origin instead of Producto.
                        final LinearLayout rowV6 = (LinearLayout) fragment.getActivity().getLayoutInflater()
                                .inflate(R.layout.list_row_producto, null);

                        float price = ((ProductoComprado) ProductosFragment.getLeftColumnItems(fragment).get(jj))
                                .getmPrecio();
                        float oferta = ((ProductoComprado) ProductosFragment.getLeftColumnItems(fragment).get(jj))
                                .getmPrecioOferta();

                        ProductoComprado productoV6 = new ProductoComprado();
                        productoV6.setmId(
                                ((ProductoComprado) ProductosFragment.getLeftColumnItems(fragment).get(jj)).getmId());
                        productoV6.setQuantity(1);
                        productoV6.setmNombre(((ProductoComprado) ProductosFragment.getLeftColumnItems(fragment).get(jj))
                                .getmNombre());
                        productoV6.setmSku(
                                ((ProductoComprado) ProductosFragment.getLeftColumnItems(fragment).get(jj)).getmSku());
                        productoV6.setmDescripcion(((ProductoComprado) ProductosFragment.getLeftColumnItems(fragment).get(jj))
                                .getmDescripcion());
                        productoV6.setmPrecio(price);
                        productoV6.setmPrecioOferta(oferta);
                        productoV6.setmPrecioOferta(((ProductoComprado) ProductosFragment.getLeftColumnItems(fragment).get(jj))
                                .getmPrecioOferta());
                        productoV6.setmStock(((ProductoComprado) ProductosFragment.getLeftColumnItems(fragment).get(jj))
                                .getmStock());
                        productoV6.setLink_img(
                                ((ProductoComprado) ProductosFragment.getLeftColumnItems(fragment).get(jj)).getLink_img());
                        productoV6.setContext(fragment.getActivity());
                        rowV6.setTag(productoV6);
                        ((ProductoComprado) ProductosFragment.getLeftColumnItems(fragment).get(jj))
                                .setContext(fragment.getActivity());

                        //INICIO CODIGO DE ESTRUCTURAR LA VISTA
                        View spaceLine = rowV6.findViewById(R.id.line);
                        TextView titleV6 = (TextView) rowV6.findViewById(R.id.title);
                        titleV6.setTextColor(
                                Color.parseColor(ConfigUtils.getConfig(ProductosFragment.getViewContext(fragment)).mainColor));

                        TextView subTitle = (TextView) rowV6.findViewById(R.id.textPrecio);
                        TextView productName = (TextView) rowV6.findViewById(R.id.titleProduct);
                        final ImageView mImageView = (ImageView) rowV6
                                .findViewById(R.id.imgCoverProducto);
                        mImageView.setTag(
                                ProductosFragment.getLeftColumnItems(fragment).get(jj));

                        mImageView.setOnClickListener(
                                new SearchDetailClickListener(this, rowV6, productoV6));
                        final ProgressWheel progressWheel = (ProgressWheel) rowV6.findViewById(R.id.progressWheel);
                        progressWheel.setBarColor(Color.parseColor(ConfigUtils.getConfig(ProductosFragment.getViewContext(fragment)).mainColor));
                        //FIN CODIGO DE ESTRUCTURAR LA VISTA

                        LinearLayout addV6 = (LinearLayout) rowV6.findViewById(R.id.layoutAddCart);
                        addV6.setTag(
                                ProductosFragment.getLeftColumnItems(fragment).get(jj));

                        TextView mAddToCartAdded = (TextView) rowV6.findViewById(R.id.add);
                        TextView mAddToCartIcon = (TextView) rowV6.findViewById(R.id.carrito);
                        mAddToCartIcon.setTypeface(ConfigUtils.getCategoriesFont(ProductosFragment.getViewContext(fragment)));
                        mAddToCartIcon.setTextColor(Color.parseColor("#2774E8"));

                        addV6.setOnClickListener(
                                new SearchAddToCartClickListener(this, productoV6, rowV6));

                        if (((ProductoComprado) ProductosFragment.getLeftColumnItems(fragment).get(jj)).getLink_img().equals("")) {
                            mImageView.setImageResource(R.drawable.default_img);
                        } else {
                            String imageURL = "http://www.shopserver.example/" +
                                    ((ProductoComprado) ProductosFragment.getLeftColumnItems(fragment).get(jj)).getLink_img();
                            fragment.imageLoader.displayImage(imageURL, mImageView, fragment.imageOptions, new SecondListImageLoadListener(this, progressWheel), new SecondListImageFailureCallback(this));
                        }

                        NumberFormat nf = NumberFormat.getNumberInstance();
                        nf.setMinimumFractionDigits(2);
                        nf.setMaximumFractionDigits(2);

                        if (oferta == 0) {
                            titleV6.setText(
                                    ProductosFragment.getPreferences(fragment).getString("SHIP_COIN", "")
                                            + nf.format(price));
                            subTitle.setVisibility(View.GONE);
                            spaceLine.setVisibility(View.GONE);
                        } else {
                            subTitle.setText(
                                    ProductosFragment.getPreferences(fragment).getString("SHIP_COIN", "")
                                            + nf.format(price));
                            titleV6.setText(
                                    ProductosFragment.getPreferences(fragment).getString("SHIP_COIN", "")
                                            + nf.format(oferta));
                        }
                        productName.setText(
                                ((ProductoComprado) ProductosFragment.getLeftColumnItems(fragment).get(jj)).getmNombre());


                        if (((ProductoComprado) ProductosFragment.getLeftColumnItems(fragment).get(jj)).alreadyExist()) {
                            mAddToCartIcon.setTextColor(Color.parseColor("#E82727"));
                            mAddToCartAdded.setText(ProductosFragment.getViewContext(fragment).getResources().getString(R.string.anadido));
                        } else {
                            mAddToCartIcon.setTextColor(Color.parseColor("#2774E8"));
                            mAddToCartAdded.setText(ProductosFragment.getViewContext(fragment).getResources().getString(R.string.anadir));
                        }

                        if (productoV6.getmStock() == 0) {
                            mAddToCartIcon.setTextColor(Color.parseColor("#CCCCCC"));
                        }

                        // The same index-0 insertion as the other column puts the lowest id on top
                        // here too.
                        ProductosFragment.getRightLayout(fragment).addView(rowV6, 0);

                        View spaceView = new View(fragment.getActivity());
                        spaceView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 20));
                        spaceView.setBackgroundColor(fragment.getActivity().getResources().getColor(
                                android.R.color.transparent));
                        ProductosFragment.getRightLayout(fragment).addView(spaceView, 0);
                    }

                    // lastOffset records how many products this page parsed. If the parse throws,
                    // this step and the counter reset are skipped, and the offset update after the
                    // catch adds whatever last offset was stored before.
                    ProductosFragment.setLastOffset(fragment, fragment.itemIndex);
                    fragment.itemIndex = 0;

                    // fin del item, cargo los nuevos productos para el buscador
                } catch (JSONException e) {
                    e.printStackTrace();
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                }
                // This runs for every state-1 result, even after a parse exception. It rebuilds
                // the search adapter over the whole searchable list, so search covers every
                // product parsed on all pages so far.
                ProductosFragment.setListAdapter(fragment, new ProductArrayAdapter(
                        fragment,
                        ProductosFragment.getViewContext(fragment),
                        ProductosFragment.getSearchableItems(fragment)));
                ProductosFragment.getSearchInput(fragment)
                        .setAdapter(ProductosFragment.getListAdapter(fragment));

                // Advances the paging offset by this page's count: with offset 20 and 7 products
                // parsed, the next offset is 27.
                ProductosFragment.setOffset(fragment, ProductosFragment.getLastOffset(fragment) + ProductosFragment.getOffset(fragment));
                break;
            case 3:
                // The download got a status other than 200 or 404, or failed.
                Toast.makeText(
                        ProductosFragment.getViewContext(fragment),
                        R.string.ha_sido_imposible_obtener_los_productos,
                        Toast.LENGTH_SHORT
                ).show();
                break;

        }
        // LIMPIAR LISTA AL ACABAR
        ProductosFragment.getLoadedItems(fragment).clear();
        // Both page lists are emptied for every state, so the next page starts empty; the
        // searchable list is kept, and its size is the count shown next.
        ProductosFragment.getLeftColumnItems(fragment).clear();
        // MOSTRAR CANTIDAD DE PRODUCTOS
        ProductosFragment.getProductCountView(fragment).setText(
                ProductosFragment.getSearchableItems(fragment).size() + " " +
                        ProductosFragment.getViewContext(fragment).getResources().getString(R.string.productos).toLowerCase()
        );
        // DETENER RECARGA Y MOSTRAR ONOMATOPEYA CARRO DE COMPRAS
        ProductosFragment.getRefreshScrollView(fragment).onRefreshComplete();
        // This cleanup runs for states 1, 2 and 3 alike. The loading wheel is hidden and the cart
        // bar, search bar and drawer indicator become usable whether or not products arrived.
        ProductosFragment.getLoadingWheel(fragment).setVisibility(View.GONE);
        ProductosFragment.getChartBar(fragment).setVisibility(View.VISIBLE);
        ProductosFragment.getChartBar(fragment).setClickable(true);
        ProductosFragment.getChartCountView(fragment).setVisibility(View.VISIBLE);
        ProductosFragment.getSearchBar(fragment).setVisibility(View.VISIBLE);
        ProductosFragment.getDrawerIndicator(fragment).setClickable(true);
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();

        // Resetting here, on the UI thread before the download, makes the even/odd split in
        // onPostExecute start fresh for each page.
        fragment.itemIndex = 0;
        ProductosFragment.getLoadingWheel(fragment).setVisibility(View.VISIBLE);
    }

    /**
     * Runs a blocking GET for urls[0] with the fragment's API key in the X-API-KEY header. It
     * returns the body for status 200 and null otherwise. The request state it writes on the
     * background thread is read afterwards by onPostExecute.
     */
    private String download(String... urls) {
        InputStream inputStream = null;
        String result = null;

        HttpClient client = new DefaultHttpClient();
        // An empty URL array throws ArrayIndexOutOfBoundsException here, and no catch in this
        // method handles it.
        HttpGet getRequest = new HttpGet(urls[0]);
        getRequest.setHeader("X-API-KEY", ProductosFragment.getApiKey(fragment));

        HttpResponse response;
        try {
            response = client.execute(getRequest);
            StatusLine statusLine = response.getStatusLine();
            int statusCode = statusLine.getStatusCode();
            // For 200 the whole body is buffered in memory and decoded with the platform default
            // charset by ByteArrayOutputStream.toString().
            if (statusCode == 200) {

                ProductosFragment.setRequestState(fragment, 1);

                ByteArrayOutputStream out = new ByteArrayOutputStream();
                response.getEntity().writeTo(out);
                out.close();
                result = out.toString();
            } else {
                // A 404 records state 2 and any other status state 3. Both close the body stream
                // and throw an IOException with the reason phrase, which the handler below catches
                // without changing the state, so result stays null.
                if (statusCode == 404) {

                    ProductosFragment.setRequestState(fragment, 2);

                    HttpEntity entity = response.getEntity();
                    inputStream = entity.getContent();
                    inputStream.close();
                    throw new IOException(statusLine.getReasonPhrase());
                } else {
                    ProductosFragment.setRequestState(fragment, 3);

                    HttpEntity entity = response.getEntity();
                    inputStream = entity.getContent();
                    inputStream.close();
                    throw new IOException(statusLine.getReasonPhrase());
                }

            }
        } catch (ClientProtocolException e) {
            // ClientProtocolException extends IOException, so this handler must come before the
            // IOException one to compile; a protocol error records state 3.
            ProductosFragment.setRequestState(fragment, 3);
        } catch (IOException e) {
            // A read failure after a 200 turns state 1 into 3, and the exceptions thrown above
            // keep their 2 or 3. When execute itself fails, the state changes only if it still
            // held 1. A 2 left by an earlier request stays, and onPostExecute then shows no error
            // toast.
            if (ProductosFragment.getRequestState(fragment) == 1) {
                ProductosFragment.setRequestState(fragment, 3);
            }
        }

        // null here means either a non-200 status or a network failure; neither leaves 1 recorded
        // in the fragment.
        return result;
    }
}
