/*
 * Shows a product's stock notice in a dialog-style activity. It reads the product name, stock and
 * image URL from the launching intent and builds a message that depends on whether the stock text
 * is "0". It tints the text and button from the app config and loads the product image
 * asynchronously. The button and the back key both close it through one path, which plays the
 * slide-out animation after finish().
 */
package net.bridario.core.v2.tablet.shop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import net.bridario.packpr2752id4066.R;

import unnamed.ProductImageLoadedListener;
import unnamed.ChangeStockDialogCallback;
import unnamed.FontApplier;
import unnamed.FontType;
import unnamed.ConfigUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public class ChangeStockProductsDialogTablet extends Activity implements View.OnClickListener {
    private Context context = this;
    private String msg = "";
    private String name = "";
    /**
     * Stock is kept and compared as text, not parsed as a number. The "0" default is overwritten
     * in onCreate by the "Stock" extra, which the caller must supply because equals() is called on
     * it.
     */
    private String stock = "0";

    //Views
    private TextView info;
    private ViewGroup rootNode;

    private ImageView imagenProducto;
    private Button boton;
    private String url = "";

    //Widgets y elementos del layout
    DisplayImageOptions options;
    protected ImageLoader imageLoader = ImageLoader.getInstance();


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_change_stock);

        //Animación
        overridePendingTransition(R.anim.slidein_bottom_to_up, 0);

        //Obtenemos los elementos de la vista
        rootNode = (ViewGroup) findViewById(R.id.rootNode);
        info = (TextView) findViewById(R.id.textInfo);

        imagenProducto = (ImageView) findViewById(R.id.imageProducto);

        String colorPrincipalStr = ConfigUtils.getConfig(context).primaryColor;
        String colorSecundarioStr = ConfigUtils.getConfig(context).secondaryColor;
        ColorDrawable colorPrincipal = ConfigUtils.createColorDrawable(context, colorPrincipalStr, "#CCCCCC");
        ColorDrawable colorSecundario = ConfigUtils.createColorDrawable(context, colorSecundarioStr, "#CCCCCC");

        // The selector gives the button the primary config color or the secondary one depending on
        // its state.
        StateListDrawable bgDrawableSelectorStates = ConfigUtils.createSelector(
                colorPrincipal, colorSecundario);

        //Boton
        boton = (Button) findViewById(R.id.btnEnviar);
        boton.setOnClickListener(this);
        boton.setTextColor(Color.parseColor(ConfigUtils.getConfig(context).buttonTextColor));
        boton.setBackgroundDrawable(bgDrawableSelectorStates);

        //Fuentes
        FontApplier.applyFont(context, rootNode, FontType.ROBOTO_MEDIUM);

        //Establecemos las opciones con las que estamos cargando la imagen
        DisplayImageOptions.Builder displayOptionsBuilder = new DisplayImageOptions.Builder();

        // The same default_img is shown while loading, for an empty URL and on failure, so the
        // image view always has something to show.
        displayOptionsBuilder.showImageOnLoading(R.drawable.default_img);
        displayOptionsBuilder.showImageForEmptyUri(R.drawable.default_img);
        displayOptionsBuilder.showImageOnFail(R.drawable.default_img);
        displayOptionsBuilder.cacheInMemory(true);
        displayOptionsBuilder.cacheOnDisk(true);
        displayOptionsBuilder.considerExifParams(true);

        // RGB_565 stores 2 bytes per pixel instead of 4 for ARGB_8888, which halves bitmap memory
        // but drops the alpha channel.
        options = displayOptionsBuilder.bitmapConfig(Bitmap.Config.RGB_565).displayer(new SimpleBitmapDisplayer()).build();

        //obtenemos la información
        name = this.getIntent().getStringExtra("Nombre");
        stock = this.getIntent().getStringExtra("Stock");
        url = this.getIntent().getStringExtra("Imagen");

        // Only a stock of exactly "0" gets the fixed sold-out sentence. Any other string, e.g.
        // "3", builds change_cart1 + name + change_cart4 + "3" from string resources, each part
        // separated by a space.
        if (stock.equals("0")) {
            msg = "El producto " + name + " ha agotado sus existencias.";
        } else {
            msg = context.getResources().getString(R.string.change_cart1) + " " + name + " " + context.getResources().getString(R.string.change_cart4) + " " + stock;
        }
        info.setText(msg);
        info.setTextColor(Color.parseColor(ConfigUtils.getConfig(context).primaryColor));

        // The fourth argument is the loader's loading listener and the fifth its progress
        // listener, each built around this activity.
        imageLoader.displayImage(url, imagenProducto, options, new ProductImageLoadedListener(ChangeStockProductsDialogTablet.this), new ChangeStockDialogCallback(this));
    }

    /**
     * Controla la pulsación del botón atrás
     */
    @Override
    public void onBackPressed() {
        // Back goes through closeDialog() so it gets the same exit animation as the button.
        closeDialog();
    }

    /**
     * Mètodo para finalizar el diálogo
     */
    private void closeDialog() {
        //Salimos
        this.finish();
        // Called right after finish() so the slide-out replaces the default exit transition.
        overridePendingTransition(0, R.anim.slideout_up_to_bottom);
    }


    @Override
    public void onClick(View view) {
        //Boton enviar
        if (view == boton) closeDialog();
    }
}
