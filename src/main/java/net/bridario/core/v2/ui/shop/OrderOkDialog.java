/*
 * Displays a thank-you message with the order number received in the "Pedido" extra. The send
 * button and the back key both run the same method, which empties the cart. That method reads
 * every row of the cart content provider into ProductoComprado objects, deletes each one, and then
 * finishes with a slide-down animation.
 */
package net.bridario.core.v2.ui.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import java.util.ArrayList;

import net.bridario.core.v2.shop.ProductoComprado;
import net.bridario.packpr2752id4066.R;

import unnamed.ConfigUtils;
import unnamed.FileLogger;
import unnamed.FontApplier;
import unnamed.FontType;
import unnamed.ProductsCarritoContract;

public class OrderOkDialog extends Activity implements View.OnClickListener {

    private ViewGroup rootView;
    private TextView orderInfoText;
    private Button sendButton;
    private TextView cartIconView;
    private Context context = this;

    private String orderNumber = "";

    /**
     * Rebuilt on every clearOrderedProducts call; it is cleared first so that a second call never
     * deletes objects left over from an earlier list.
     */
    private ArrayList<ProductoComprado> ordersToDelete = new ArrayList<ProductoComprado>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_buy_ok);

        overridePendingTransition(R.anim.slidein_bottom_to_up, 0);

        rootView = (ViewGroup) findViewById(R.id.rootNode);

        orderInfoText = (TextView) findViewById(R.id.textInfoPedido);

        StateListDrawable sld = ConfigUtils.createPressedFocusDrawable(
                ConfigUtils.createRoundedBorderDrawableDefault(context, ConfigUtils.getConfig(context).mainColor, "#CCCCCC"),
                ConfigUtils.createRoundedBorderDrawableDefault(context, ConfigUtils.getConfig(context).secondaryColor, "#CCCCCC"));

        sendButton = (Button) findViewById(R.id.btnEnviar);
        sendButton.setOnClickListener(this);
        sendButton.setTextColor(Color.parseColor(ConfigUtils.getConfig(context).textColor));
        sendButton.setBackgroundDrawable(sld);

        FontApplier.applyFont(context, rootView, FontType.ROBOTO_MEDIUM);

        Intent intent = getIntent();
        orderNumber = intent.getStringExtra("Pedido");

        // The order number goes on its own line after the fixed thank-you text.
        orderInfoText.setText("\u00a1Gracias por su compra! Su n\u00ba de pedido es: \n" + orderNumber);

        cartIconView = (TextView) findViewById(R.id.imageCart);
        cartIconView.setTypeface(ConfigUtils.getCategoriesFont(context));
        cartIconView.setTextColor(Color.parseColor(ConfigUtils.getConfig(context).mainColor));

    }

    @Override
    public void onBackPressed() {
        // The back key does not simply close the screen: it empties the cart and finishes through
        // the same path as the send button.
        clearOrderedProducts();
    }

    @Override
    public void onClick(View v) {
        if (v == sendButton) {
            clearOrderedProducts();
        }
    }

    private void clearOrderedProducts() {
        ordersToDelete.clear();

        String[] RESULT_COLUMNS = new String[]{"_id",
                "quantity",
                "title",
                "sku",
                "description",
                "price",
                "saleprice",
                "stock",
                "link",
                "option_selected"};
        Cursor cursor = null;
        try {
            // A null selection and null arguments select every cart row, not only the rows of this
            // order.
            cursor = context.getContentResolver().query(
                    ProductsCarritoContract.CONTENT_URI, RESULT_COLUMNS,
                    null, null, null);

            // Rows are copied out first and deleted only after the cursor is closed, so no
            // deletion runs while the query cursor is still being iterated.
            while (cursor.moveToNext()) {
                ProductoComprado prod = new ProductoComprado();
                prod.setmId(cursor.getInt(cursor.getColumnIndex("_id")));
                prod.setQuantity(cursor.getInt(cursor.getColumnIndex("quantity")));
                prod.setmNombre(cursor.getString(cursor.getColumnIndex("title")));
                prod.setmSku(cursor.getString(cursor.getColumnIndex("sku")));
                prod.setmDescripcion(cursor.getString(cursor.getColumnIndex("description")));
                prod.setmPrecio(cursor.getInt(cursor.getColumnIndex("price")));
                prod.setmPrecioOferta(cursor.getInt(cursor.getColumnIndex("saleprice")));
                prod.setmStock(cursor.getInt(cursor.getColumnIndex("stock")));
                prod.setLink_img(cursor.getString(cursor.getColumnIndex("link")));
                prod.setmOption(cursor.getString(cursor.getColumnIndex("option_selected")));
                ordersToDelete.add(prod);
            }

        } catch (Exception e) {
            FileLogger.logException(e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        for (int i = 0; i < ordersToDelete.size(); i++) {
            ProductoComprado prod = ordersToDelete.get(i);
            // Each product gets this activity's context right before delete is called on it.
            prod.setContext(context);
            prod.delete();
        }
        // The override comes after finish, so the slide-down animation applies to this closing
        // activity.
        finish();
        overridePendingTransition(0, R.anim.slideout_up_to_bottom);
    }

}
