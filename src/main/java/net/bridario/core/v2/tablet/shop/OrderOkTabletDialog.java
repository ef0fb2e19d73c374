/*
 * Confirms a finished order and then empties the cart. onCreate styles the send button from the
 * app config and shows a thank-you message with the order number from the launching intent's
 * "Pedido" extra. The screen slides up from the bottom. The back key and the send button both end
 * in clearCartAndFinish. That method reads every cart row from the cart content provider into
 * ProductoComprado objects, deletes each one, and closes the screen with a slide-down exit.
 */
package net.bridario.core.v2.tablet.shop;

import android.app.Activity;
import android.content.Context;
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

import unnamed.FileLogger;
import unnamed.FontApplier;
import unnamed.FontType;
import unnamed.ProductsCarritoContract;
import unnamed.ConfigUtils;

public class OrderOkTabletDialog extends Activity implements View.OnClickListener{

    private ViewGroup rootLayout;
    private TextView orderInfoText;
    private Button sendButton;
    private TextView cartIcon;
    private Context context = this;
    private String orderId = "";
    /**
     * Filled only by clearCartAndFinish, which clears it first so that a repeated call deletes
     * only the rows read in that call.
     */
    private ArrayList<ProductoComprado> purchasedProducts = new ArrayList<ProductoComprado>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_buy_ok);
        overridePendingTransition(R.anim.slidein_bottom_to_up, 0);

        rootLayout = (ViewGroup) findViewById(R.id.rootNode);
        orderInfoText = (TextView) findViewById(R.id.textInfoPedido);

        // Two rounded, grey-bordered drawables, one in the configured primary colour and one in
        // the secondary colour, are combined into a state list so the button changes colour when
        // pressed or focused.
        StateListDrawable buttonBackground = ConfigUtils.createPressedFocusDrawable(ConfigUtils.createRoundedBorderDrawableDefault(context, ConfigUtils.getConfig(context).primaryColor, "#CCCCCC"), ConfigUtils.createRoundedBorderDrawableDefault(context, ConfigUtils.getConfig(context).secondaryColor, "#CCCCCC"));

        sendButton = (Button) findViewById(R.id.btnEnviar);
        sendButton.setOnClickListener(this);
        sendButton.setTextColor(Color.parseColor(ConfigUtils.getConfig(context).textColor));
        sendButton.setBackgroundDrawable(buttonBackground);

        FontApplier.applyFont(context, rootLayout, FontType.ROBOTO_MEDIUM);
        // If the extra is absent, getStringExtra returns null and the string concatenation below
        // prints the word null after the message.
        orderId = getIntent().getStringExtra("Pedido");
        orderInfoText.setText("¡Gracias por su compra! Su nº de pedido es: \n" + orderId);
        cartIcon = (TextView) findViewById(R.id.imageCart);
        cartIcon.setTypeface(ConfigUtils.getCategoriesFont(context));
        cartIcon.setTextColor(Color.parseColor(ConfigUtils.getConfig(context).primaryColor));
    }

    @Override
    public void onBackPressed(){
        // Back does the same as the send button, so leaving this screen either way empties the
        // cart.
        clearCartAndFinish();
    }

    /*******************
     **  LOCAL METHODS   *
     *******************/
    private void clearCartAndFinish() {
        purchasedProducts.clear();
        // Each name is looked up again with getColumnIndex below. A name the provider does not
        // return gives index -1, the read throws, and the catch stops the loop with the rows read
        // so far.
        String[] projection = {"_id", "quantity", "title", "sku", "description", "price", "saleprice", "stock", "link", "option_selected"};
        Cursor c = null;
        try {
            // A null cursor makes moveToNext throw. The catch logs it, the list stays empty and
            // nothing is deleted.
            c = context.getContentResolver().query(ProductsCarritoContract.CONTENT_URI, projection, null, null, null);
            while (c.moveToNext()){

                ProductoComprado product = new ProductoComprado();
                product.setmId(c.getInt(c.getColumnIndex("_id")));
                product.setQuantity(c.getInt(c.getColumnIndex("quantity")));
                product.setmNombre(c.getString(c.getColumnIndex("title")));
                product.setmSku(c.getString(c.getColumnIndex("sku")));
                product.setmDescripcion(c.getString(c.getColumnIndex("description")));
                product.setmPrecio(c.getInt(c.getColumnIndex("price")));
                product.setmPrecioOferta(c.getInt(c.getColumnIndex("saleprice")));
                product.setmStock(c.getInt(c.getColumnIndex("stock")));
                product.setLink_img(c.getString(c.getColumnIndex("link")));
                product.setmOption(c.getString(c.getColumnIndex("option_selected")));

                purchasedProducts.add(product);
            }
        } catch (Exception e) {
            FileLogger.logException(e);
        }
        // Deletion runs after the read loop even when the loop failed, so rows read before an
        // error are still deleted. Each product is given the context before delete is called on
        // it.
        for (int i =0 ; i<purchasedProducts.size(); i++) {
            ProductoComprado product = purchasedProducts.get(i);
            product.setContext(context);
            product.delete();
        }

        // The exit animation is set right after finish so the screen slides down instead of using
        // the default transition.
        finish();
        overridePendingTransition(0, R.anim.slideout_up_to_bottom);
    }

    /*******************
     **  CONTROL GUI    *
     *******************/
    @Override
    public void onClick(View v) {
        // Only the send button is registered with this listener, so other views never reach this
        // method.
        if (v == sendButton) {
            clearCartAndFinish();
        }
    }
}
