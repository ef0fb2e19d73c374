/*
 * Drives the shop's cart screen through the Shop helpers. Products are saved directly as cart
 * entries and buyer data is written to preferences. Then the shop and its cart fragment are opened
 * and their views clicked. The tests check totals, quantity clamping to the backend's stock, the
 * cash order with its terms and form checks, and a refused order, each against the stock the
 * backend reports before and after. Every check of a started activity goes through Shop.next,
 * which consumes the intent it returns.
 */
package net.bridario.core.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import net.bridario.core.AppStart;
import net.bridario.core.AppTestRunner;
import net.bridario.core.v2.shop.ProductoComprado;
import net.bridario.core.v2.tablet.shop.ChangeStockProductsDialogTablet;
import net.bridario.core.v2.ui.shop.CarritoFragment;
import net.bridario.core.v2.ui.shop.OrderOkDialog;
import net.bridario.core.v2.ui.shop.PrincipalActivityShop;
import net.bridario.packpr2752id4066.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The cart, an order without PayPal, the order-OK dialog. */
@RunWith(AppTestRunner.class)
public class CartTest {

    /**
     * Reads the text of the view with this id under root; the id must name a TextView or the cast
     * fails.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void cartShowsTotalsBuyerAndClampsToStock() throws Exception {
        Shop.config();
        Shop.buyer("600111222");
        Shop.inCart(701, "Camiseta azul", 19.9f, 14.9f, 10, 2);
        // Read from the backend before the cart opens; the red row asks for 5 and must be shown at
        // this value.
        String stock = Shop.stock("702");
        ProductoComprado roja = Shop.inCart(702, "Camiseta roja", 19.9f, 0f, 9, 5);
        PrincipalActivityShop shop = Shop.openShop();
        CarritoFragment cart = Shop.openCart(shop);
        View v = cart.getView();

        assertEquals(Arrays.asList("Camiseta azul", "Camiseta roja"), Shop.texts(v.findViewById(R.id.layoutCarrito), R.id.title));
        // The blue row uses its sale price, 14.90 × 2 = 29.80, and the red row its full price at
        // the clamped quantity, 19.90 × 3 = 59.70; together 89.50.
        assertEquals("€89.50", text(v, R.id.textSubTotalTotal));
        assertEquals("€4.95", text(v, R.id.textGastosEnvioTotal));
        // 89.50 + 4.95 shipping = 94.45.
        assertEquals("€94.45", text(v, R.id.textTotalInfo));
        // Name and id number come from the preferences written by Shop.buyer.
        assertEquals("Eva", text(v, R.id.editTextNombre));
        assertEquals("12345678Z", text(v, R.id.editTextDNI));
        assertEquals(shop.getString(R.string.realizar_pago), text(v, R.id.btnPay));

        ViewGroup rows = v.findViewById(R.id.layoutCarrito);
        assertEquals(stock, text(rows.getChildAt(1), R.id.textNumeroCantidad));
        assertEquals("€59.70", text(rows.getChildAt(1), R.id.textPrecioProducto));
        // Opening a cart with a row over stock also starts the stock dialog, passing it the same
        // stock string.
        Intent stockDialog = Shop.next();
        assertEquals(ChangeStockProductsDialogTablet.class.getName(), stockDialog.getComponent().getClassName());
        assertEquals(stock, stockDialog.getStringExtra("Stock"));

        // Already at stock, so the plus button leaves the quantity unchanged and shows the
        // no-more-stock toast.
        rows.getChildAt(1).findViewById(R.id.btnCantidadMas).performClick();
        assertEquals(stock, text(rows.getChildAt(1), R.id.textNumeroCantidad));
        assertEquals(shop.getString(R.string.no_more_stock), ShadowToast.getTextOfLatestToast());
        rows.getChildAt(1).findViewById(R.id.textDelete).performClick();
        AppStart.settle();
        assertFalse(roja.alreadyExist());
        // With only the blue entry of quantity 2 left, the bar counter reads 2.
        assertEquals("2", text(shop.getWindow().getDecorView(), R.id.shop_home_bar_chart_count));
    }

    @Test
    public void codOrderNeedsTermsAndFormThenIsSentAndConfirmed() throws Exception {
        Shop.config();
        // Empty phone, so after the terms are accepted the form check still fails.
        Shop.buyer("");
        ProductoComprado gorra = Shop.inCart(704, "Gorra", 9.5f, 0f, 25, 2);
        int before = Integer.parseInt(Shop.stock("704"));
        PrincipalActivityShop shop = Shop.openShop();
        View v = Shop.openCart(shop).getView();

        // First press without accepting the terms: only the please-check toast, no order.
        v.findViewById(R.id.btnPay).performClick();
        assertEquals(shop.getString(R.string.please_check), ShadowToast.getTextOfLatestToast());
        v.findViewById(R.id.checkTerms).performClick();
        v.findViewById(R.id.btnPay).performClick();
        assertEquals(shop.getString(R.string.parametros), ShadowToast.getTextOfLatestToast());
        // The refused attempts sent nothing, so backend stock is unchanged.
        assertEquals(String.valueOf(before), Shop.stock("704"));

        ((EditText) v.findViewById(R.id.editTextTelefono)).setText("600999888");
        v.findViewById(R.id.btnPay).performClick();
        AppStart.settle();
        Intent ok = Shop.next();
        assertEquals(OrderOkDialog.class.getName(), ok.getComponent().getClassName());
        assertTrue(ok.getStringExtra("Pedido").matches("\\d+"));
        // Stock drops by the 2 units in the cart once the order is sent, and the typed phone is
        // written back to preferences.
        assertEquals(String.valueOf(before - 2), Shop.stock("704"));
        assertEquals("600999888", Shop.prefs().getString("telefono", ""));

        OrderOkDialog dialog = Shop.open(OrderOkDialog.class, ok);
        assertTrue(text(dialog.getWindow().getDecorView(), R.id.textInfoPedido).endsWith(ok.getStringExtra("Pedido")));
        // Sending from the dialog empties the cart and finishes the dialog.
        dialog.findViewById(R.id.btnEnviar).performClick();
        assertFalse(gorra.alreadyExist());
        assertTrue(dialog.isFinishing());
    }

    @Test
    public void orderRefusedWhenStockRanOutMeanwhileKeepsTheCart() throws Exception {
        Shop.config();
        Shop.buyer("600111222");
        int stock = Integer.parseInt(Shop.stock("701"));
        ProductoComprado azul = Shop.inCart(701, "Camiseta azul", 19.9f, 14.9f, stock, stock);
        PrincipalActivityShop shop = Shop.openShop();
        View v = Shop.openCart(shop).getView();
        // Another order for one unit of 701 is posted straight to the backend first, so the cart's
        // full-stock quantity is more than what is left when the app sends its order.
        Shop.http("POST", "http://www.shop-backend.example/api/shop/saveOrder/format/json/", "idAdvertiser=4414&firstname=Ana&lastname=Gil&email=ana%40example.com"
                + "&phone=1&address=a&city=b&zip=c&country=d&order_size=1&id_p1=701&quantity_p1=1");
        v.findViewById(R.id.checkTerms).performClick();
        v.findViewById(R.id.btnPay).performClick();
        AppStart.settle();
        // The refusal shows a toast, starts no dialog and keeps the entry in the cart.
        assertEquals(shop.getString(R.string.ha_sido_imposible_enviar_los_datos), ShadowToast.getTextOfLatestToast());
        assertEquals(null, Shop.next());
        assertTrue(azul.alreadyExist());
    }
}
