/*
 * Activity shown as a dialog that tells the user the administrator removed products from their
 * cart. onCreate inflates the layout and slides it in from the bottom. It styles the close button
 * with a state drawable built from the configured primary and secondary colors, applies the Roboto
 * Medium font to the whole view tree and colors the cart icon. The back key and the button both go
 * through closeActivity, so both exits play the slide-out animation.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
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

public class DeletedProductsDialog extends Activity implements View.OnClickListener {

    /**
     * Holds the activity itself, so the ConfigUtils and FontApplier helpers can take it as their
     * Context.
     */
    private Context context = this;
    private Button sendButton;
    private TextView infoText;
    private String note = "";
    private ViewGroup deleted_root_node;
    private TextView carro_icon;
    private ArrayList<ProductoComprado> deletedProducts = new ArrayList<ProductoComprado>();

    /**
     * Display an alert to inform the user about changes into the cart.
     * @param savedInstanceState
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_deleted);
        overridePendingTransition(R.anim.slidein_bottom_to_up, 0);

        //Root node
        deleted_root_node = (ViewGroup) findViewById(R.id.rootNode);
        infoText = (TextView) this.findViewById(R.id.textInfo);
        //Button related
        StateListDrawable list = ConfigUtils.createPressedFocusDrawable(
                ConfigUtils.createRoundedBorderDrawableDefault(context, ConfigUtils.getConfig(context).primaryColor, "#CCCCCC"), ConfigUtils.createRoundedBorderDrawableDefault(context, ConfigUtils.getConfig(context).secondaryColor, "#CCCCCC"));
        sendButton = (Button) this.findViewById(R.id.btnEnviar);
        sendButton.setOnClickListener(this);
        sendButton.setTextColor(Color.parseColor(ConfigUtils.getConfig(context).buttonTextColor));
        sendButton.setBackgroundDrawable(list);

        // Applied to the root node after the views are found, so every child view under it gets
        // the font.
        FontApplier.applyFont(context, deleted_root_node, FontType.ROBOTO_MEDIUM);

        String tempstring = "El administrador ha borrado uno o varios productos que tenia en su carrito. ¡Disculpe las molestias!";
        infoText.setText(tempstring);
        carro_icon = (TextView) this.findViewById(R.id.imageCart);
        // The cart icon is a TextView drawn with the categories font, so its glyph comes from that
        // font and takes the primary color.
        carro_icon.setTypeface(ConfigUtils.getCategoriesFont(context));
        carro_icon.setTextColor(Color.parseColor(ConfigUtils.getConfig(context).primaryColor));


    }

    /* (non-Javadoc)
     * @see android.app.Activity#onBackPressed()
     */
    @Override
    public void onBackPressed() {
        closeActivity();
    }

    /**
     * Close the activity
     */
    private void closeActivity() {
        this.finish();
        // Called right after finish, so the slide-out animation replaces the default exit
        // transition.
        overridePendingTransition(0, R.anim.slideout_up_to_bottom);
    }

    /* (non-Javadoc)
     * @see android.view.View.OnClickListener#onClick(android.view.View)
     */
    @Override
    public void onClick(View v) {
        // Only the send button closes the dialog; clicks from any other view are ignored.
        if (v == sendButton) {
            closeActivity();
        }
    }
}
