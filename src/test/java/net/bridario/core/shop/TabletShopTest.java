/*
 * Drives the tablet shop end to end under Robolectric, reaching it the way a user does: through
 * the fourth button of the landscape main menu. Each test seeds buyer and cart state through the
 * Shop helper, opens the shop with an advertiser id, and then clicks real views. It checks the
 * results in shared preferences, in the cart's stored products, in stock values and in the next
 * started activity. Advertiser 4414 pays cash on delivery and 4415 pays through PayPal, so the
 * same cart leads to two different checkout paths.
 */
package net.bridario.core.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PaymentActivity;

import net.bridario.core.AppStart;
import net.bridario.core.AppTestRunner;
import net.bridario.core.v2.shop.ProductoComprado;
import net.bridario.core.v2.tablet.MainActivityTablet;
import net.bridario.core.v2.tablet.ShopTabletActivity;
import net.bridario.core.v2.tablet.shop.CarritoTabletFragment;
import net.bridario.core.v2.tablet.shop.ChangeStockProductsDialogTablet;
import net.bridario.core.v2.tablet.shop.OrderOkTabletDialog;
import net.bridario.core.v2.tablet.shop.ProductosTabletFragment;
import net.bridario.packpr2752id4066.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The tablet shop from the menu's shop row; the cart, stock check and an order without PayPal. */
@RunWith(AppTestRunner.class)
public class TabletShopTest {

    /**
     * Reads the text of a descendant TextView by id; it throws if the id is absent or the view is
     * not a TextView, which fails the test at that point.
     */
    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Builds the tablet menu under extra-large landscape qualifiers, taps its shop button and
     * opens whatever the tap started. The assertion pins that target to ShopTabletActivity before
     * the activity is built from the very same intent.
     */
    private ShopTabletActivity openShop(String adv) throws Exception {
        // The qualifiers must be set before any activity is built, so that tablet layouts and the
        // tablet menu class are used.
        RuntimeEnvironment.setQualifiers("xlarge-land-mdpi");
        Shop.config(adv);
        // Marks a language as already chosen, as choosing one does, so the first-run language
        // choice does not interrupt the menu.
        Shop.prefs().edit().putBoolean("language_selected", true).commit();
        MainActivityTablet main = Shop.open(MainActivityTablet.class, new Intent());
        MainActivityTablet.getLandscapeMenu(main).fourthButton.view.performClick();
        Intent toShop = Shop.next();
        assertEquals(ShopTabletActivity.class.getName(), toShop.getComponent().getClassName());
        return Shop.open(ShopTabletActivity.class, toShop);
    }

    @Test
    public void shopShowsSettingsCategoriesAndAddsFromTheGrid() throws Exception {
        ShopTabletActivity shop = openShop("4414");
        // Opening the shop must already have stored this advertiser's shipping method and currency
        // in preferences.
        assertEquals("cod", Shop.prefs().getString("SHIP_METHOD", ""));
        assertEquals("€", Shop.prefs().getString("SHIP_COIN", ""));
        assertEquals(Arrays.asList("Ropa", "Accesorios"), Shop.texts(shop.findViewById(R.id.layoutCategorias), R.id.title));
        ProductosTabletFragment list = (ProductosTabletFragment) Shop.current(shop, R.id.frame_container);
        GridView grid = list.getView().findViewById(R.id.gridShopProduct);
        assertEquals(2, grid.getAdapter().getCount());
        View cell = null;
        // Searches both cells by title instead of assuming an order, so the test does not depend
        // on adapter order; if no cell matches, cell stays null and the click below throws.
        for (int i = 0; i < 2; i++) {
            View c = grid.getAdapter().getView(i, null, grid);
            if (text(c, R.id.titleProduct).equals("Camiseta azul")) cell = c;
        }
        cell.findViewById(R.id.layoutAddCart).performClick();
        // Lets the queued add-to-cart work finish before the cart is read.
        AppStart.settle();
        // A fresh ProductoComprado with only an id and a context is enough to ask whether product
        // 701 is stored in the cart.
        ProductoComprado azul = new ProductoComprado();
        azul.setmId(701);
        azul.setContext(shop);
        assertTrue(azul.alreadyExist());
        assertEquals(1, shop.loadCartCount());
    }

    @Test
    public void cartClampsStockThenCodOrderIsConfirmedAndCartEmptied() throws Exception {
        Shop.buyer("600111222");
        // Seeds two cart products before the shop opens, so the cart screen loads them on first
        // display.
        Shop.inCart(702, "Camiseta roja", 19.9f, 0f, 9, 5);
        ProductoComprado gorra = Shop.inCart(704, "Gorra", 9.5f, 0f, 25, 1);
        ShopTabletActivity shop = openShop("4414");
        // Reads the stock of product 704 before ordering; after the order it must be exactly one
        // lower.
        int before = Integer.parseInt(Shop.stock("704"));
        shop.findViewById(R.id.shop_home_bar_chart).performClick();
        AppStart.settle();
        View v = ((CarritoTabletFragment) Shop.current(shop, R.id.frame_container)).getView();
        ViewGroup rows = v.findViewById(R.id.layoutCarrito);
        // The first row must show quantity 3 rather than the amount seeded, and the change-stock
        // dialog must be started for that same product.
        assertEquals("3", text(rows.getChildAt(0), R.id.textNumeroCantidad));
        Intent changed = Shop.next();
        assertEquals(ChangeStockProductsDialogTablet.class.getName(), changed.getComponent().getClassName());
        assertEquals("Camiseta roja", changed.getStringExtra("Nombre"));
        // Deleting the adjusted row leaves only the cap in the cart, which the cart count
        // confirms.
        rows.getChildAt(0).findViewById(R.id.textDelete).performClick();
        AppStart.settle();
        assertEquals(1, shop.loadCartCount());

        v.findViewById(R.id.layoutContinuar).performClick();
        v.findViewById(R.id.btnPay).performClick();
        // Without the terms box checked, pay only shows the please-check toast; the second press
        // after checking it goes on to place the order.
        assertEquals(shop.getString(R.string.please_check), ShadowToast.getTextOfLatestToast());
        v.findViewById(R.id.checkTerms).performClick();
        v.findViewById(R.id.btnPay).performClick();
        AppStart.settle();
        Intent ok = Shop.next();
        assertEquals(OrderOkTabletDialog.class.getName(), ok.getComponent().getClassName());
        // The order lowers product 704's stock by one, the single unit in the cart.
        assertEquals(String.valueOf(before - 1), Shop.stock("704"));

        OrderOkTabletDialog dialog = Shop.open(OrderOkTabletDialog.class, ok);
        // The confirmation dialog is built from the same intent, and its info text must include
        // the order id passed as the Pedido extra.
        assertTrue(text(dialog.getWindow().getDecorView(), R.id.textInfoPedido).contains(ok.getStringExtra("Pedido")));
        dialog.findViewById(R.id.btnEnviar).performClick();
        // Sending from the confirmation dialog empties the cart, so the cap is no longer stored.
        assertFalse(gorra.alreadyExist());
    }

    @Test
    public void paypalOrderIsSentOnlyOnPaidResult() throws Exception {
        Shop.buyer("600111222");
        Shop.inCart(705, "Libro", 300f, 0f, 5, 1);
        // Advertiser 4415 checks out through PayPal, so pay starts the PayPal payment screen
        // instead of placing the order directly.
        ShopTabletActivity shop = openShop("4415");
        int before = Integer.parseInt(Shop.stock("705"));
        shop.findViewById(R.id.shop_home_bar_chart).performClick();
        AppStart.settle();
        View v = ((CarritoTabletFragment) Shop.current(shop, R.id.frame_container)).getView();
        v.findViewById(R.id.layoutContinuar).performClick();
        v.findViewById(R.id.checkTerms).performClick();
        v.findViewById(R.id.btnPay).performClick();
        Intent pay = Shop.next();
        PayPalPayment payment = pay.getParcelableExtra(PaymentActivity.EXTRA_PAYMENT);
        // The payment parcel sent to PayPal carries the order amount as a string in its JSON form.
        assertEquals("20.53", payment.toJSONObject().getString("amount"));
        // A cancelled payment result must place no order, so nothing further is started.
        shadowOf(shop).receiveResult(pay, Activity.RESULT_CANCELED, null);
        AppStart.settle();
        assertEquals(null, Shop.next());

        v.findViewById(R.id.btnPay).performClick();
        pay = Shop.next();
        // A second attempt is confirmed with a paid result built from the same payment, and only
        // then are the confirmation dialog and the stock decrement expected.
        shadowOf(shop).receiveResult(pay, Activity.RESULT_OK, new Intent().putExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION, PayPalTest.paid(payment, "PAY-43")));
        AppStart.settle();
        assertEquals(OrderOkTabletDialog.class.getName(), Shop.next().getComponent().getClassName());
        assertEquals(String.valueOf(before - 1), Shop.stock("705"));
    }
}
