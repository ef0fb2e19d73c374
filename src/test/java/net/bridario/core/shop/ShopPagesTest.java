/*
 * Covers the shop's secondary pages. The three policy rows each load their stored policy into a
 * web page under the matching title. Logging in from the cart runs through pre-register and login,
 * returns to the shop and fills the cart form with the logged-in user. An advertiser the backend
 * doesn't know gets a toast, no categories and no stored shipping method. Each test starts from
 * Shop.config and Shop.openShop, and follows screen changes through Shop.next.
 */
package net.bridario.core.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import net.bridario.core.AppStart;
import net.bridario.core.AppTestRunner;
import net.bridario.core.v2.ui.LoginActivity;
import net.bridario.core.v2.ui.PreRegisterActivity;
import net.bridario.core.v2.ui.shop.CarritoFragment;
import net.bridario.core.v2.ui.shop.PrincipalActivityShop;
import net.bridario.core.v2.ui.shop.WebFragment;
import net.bridario.packpr2752id4066.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

/** Policy pages, log in from the cart and back to the shop, and a shop the backend doesn't know. */
@RunWith(AppTestRunner.class)
public class ShopPagesTest {

    @Test
    public void policyRowsShowTheStoredPolicies() throws Exception {
        Shop.config();
        PrincipalActivityShop shop = Shop.openShop();
        // Each pair is the row to click and the title string its page must show; html holds a
        // fragment expected in the matching page.
        int[][] rows = {{R.id.politicaPrivacidad, R.string.privacy_policy}, {R.id.politicaEnvio, R.string.send_policy}, {R.id.politicaVentas, R.string.sales_policy}};
        String[] html = {"<p>Tus datos no se ceden.</p>", "<p>Envío en 48 horas.</p>", "<p>Devoluciones en 14 días.</p>"};
        for (int i = 0; i < rows.length; i++) {
            shop.findViewById(rows[i][0]).performClick();
            AppStart.settle();
            WebFragment page = (WebFragment) Shop.current(shop, R.id.frame_container);
            assertEquals(shop.getString(rows[i][1]), ((TextView) shop.findViewById(R.id.titleScreen)).getText().toString());
            // The policy is loaded as HTML data, so the last loadDataWithBaseURL call holds what
            // is shown.
            String shown = shadowOf((WebView) page.getView().findViewById(R.id.webView)).getLastLoadDataWithBaseURL().data;
            assertTrue(shown, shown.contains(html[i]));
        }
    }

    @Test
    public void loginFromTheCartReturnsToTheShopCart() throws Exception {
        Shop.config();
        // Without id_device the cart offers registration instead of a filled buyer form.
        Shop.prefs().edit().remove("id_device").commit();
        PrincipalActivityShop shop = Shop.openShop();
        View cart = Shop.openCart(shop).getView();
        assertEquals(shop.getString(R.string.menu_register), ((TextView) cart.findViewById(R.id.update)).getText().toString());
        cart.findViewById(R.id.layoutUpdate).performClick();
        Intent pre = Shop.next();
        assertEquals("Tienda", pre.getStringExtra("Vengo"));

        PreRegisterActivity preRegister = Shop.open(PreRegisterActivity.class, pre);
        preRegister.findViewById(R.id.btnRegistroNormal).performClick();
        // The register button passes the same origin; its intent is only checked, not opened.
        assertEquals("Tienda", Shop.next().getStringExtra("Vengo"));
        preRegister.findViewById(R.id.btnLoginNormal).performClick();
        LoginActivity login = Shop.open(LoginActivity.class, Shop.next());
        ((EditText) login.findViewById(R.id.editTextNombreUsuario)).setText("luis@example.com");
        ((EditText) login.findViewById(R.id.editTextPassword)).setText("luis123");
        login.findViewById(R.id.btnLogin).performClick();
        AppStart.settle();
        // A successful login returns to the shop, marked as coming from Login.
        Intent back = Shop.next();
        assertEquals(PrincipalActivityShop.class.getName(), back.getComponent().getClassName());
        assertEquals("Login", back.getStringExtra("Vengo"));

        PrincipalActivityShop again = Shop.open(PrincipalActivityShop.class, back);
        again.findViewById(R.id.shop_home_bar_chart).performClick();
        AppStart.settle();
        View cart2 = ((CarritoFragment) Shop.current(again, R.id.frame_container)).getView();
        // The new cart shows the logged-in user's name and hides the register row.
        assertEquals("Luis", ((TextView) cart2.findViewById(R.id.editTextNombre)).getText().toString());
        assertEquals(View.GONE, cart2.findViewById(R.id.layoutUpdate).getVisibility());
    }

    @Test
    public void unknownShopShowsNoCategories() throws Exception {
        // An advertiser the backend has no shop for.
        Shop.config("4499");
        PrincipalActivityShop shop = Shop.openShop();
        assertEquals("¡Lo sentimos! Aún no existen categorías", ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((android.view.ViewGroup) shop.findViewById(R.id.layoutCategorias)).getChildCount());
        assertEquals("", Shop.prefs().getString("SHIP_METHOD", ""));
    }
}
