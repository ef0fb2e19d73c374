/*
 * Exercises the shop's product list, search and detail screens after the shop is opened with the
 * default config. Rows in the two-column list are found through their ProductoComprado tags.
 * Clicking add-to-cart toggles the stored entry, which the bar counter follows. A search pick
 * opens the detail screen, whose add and image-zoom actions are checked. The back result is handed
 * to the shop so the list reflects the change. The last test fires the list's refresh listener by
 * reflection and checks that an empty next page leaves the offset, rows and count untouched.
 */
package net.bridario.core.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AutoCompleteTextView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.handmark.pulltorefresh.library.PullToRefreshBase;
import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import net.bridario.core.AppStart;
import net.bridario.core.AppTestRunner;
import net.bridario.core.v2.shop.ProductoComprado;
import net.bridario.core.v2.ui.shop.DetailProductoActivity;
import net.bridario.core.v2.ui.shop.ImageCarritoDialog;
import net.bridario.core.v2.ui.shop.PrincipalActivityShop;
import net.bridario.core.v2.ui.shop.ProductosFragment;
import net.bridario.packpr2752id4066.R;

import org.junit.Test;
import org.junit.runner.RunWith;

/** Search, the detail page with its image dialog, the cart toggle from the list and the detail. */
@RunWith(AppTestRunner.class)
public class ProductsTest {

    /**
     * Each row's tag is its ProductoComprado and is matched by name across both columns; the test
     * fails when no row matches.
     */
    private static View row(ProductosFragment f, String title) {
        for (int id : new int[]{R.id.layoutLeft, R.id.layoutRight}) {
            ViewGroup col = f.getView().findViewById(id);
            for (int i = 0; i < col.getChildCount(); i++)
                if (col.getChildAt(i).getTag() instanceof ProductoComprado && ((ProductoComprado) col.getChildAt(i).getTag()).getmNombre().equals(title))
                    return col.getChildAt(i);
        }
        throw new AssertionError("no row " + title);
    }

    private static String text(View v, int id) {
        return ((TextView) v.findViewById(id)).getText().toString();
    }

    @Test
    public void listTogglesCartWithStockCheck() throws Exception {
        Shop.config();
        PrincipalActivityShop shop = Shop.openShop();
        ProductosFragment list = (ProductosFragment) Shop.current(shop, R.id.frame_container);
        // The first page holds two products, so the counter reads 2 followed by the lowercase
        // word.
        assertEquals("2 " + shop.getString(R.string.productos).toLowerCase(), text(list.getView(), R.id.countProductos));
        View azul = row(list, "Camiseta azul");

        azul.findViewById(R.id.layoutAddCart).performClick();
        AppStart.settle();
        ProductoComprado stored = (ProductoComprado) azul.getTag();
        // Given the shop as context before it is queried, as inCart does before saving.
        stored.setContext(shop);
        assertTrue(stored.alreadyExist());
        // Stored at the sale price 14.90, not the full 19.90.
        assertEquals(14.9f, stored.getmPrecio(), 0.001);
        assertEquals(shop.getString(R.string.anadido), text(azul, R.id.add));
        assertEquals("1", text(shop.getWindow().getDecorView(), R.id.shop_home_bar_chart_count));

        // A second click on the same row removes the entry, so the label and counter go back.
        azul.findViewById(R.id.layoutAddCart).performClick();
        AppStart.settle();
        assertFalse(stored.alreadyExist());
        assertEquals(shop.getString(R.string.anadir), text(azul, R.id.add));
        assertEquals("0", text(shop.getWindow().getDecorView(), R.id.shop_home_bar_chart_count));
    }

    @Test
    public void searchOpensDetailWhichAddsToCartAndZoomsImage() throws Exception {
        Shop.config();
        PrincipalActivityShop shop = Shop.openShop();
        shop.findViewById(R.id.shop_home_bar_search).performClick();
        assertEquals(View.VISIBLE, shop.findViewById(R.id.searchContainer).getVisibility());
        AutoCompleteTextView search = shop.findViewById(R.id.txtSearch);
        assertEquals(2, search.getAdapter().getCount());
        // The adapter order is not assumed, so the red shirt's position is looked up.
        int roja = ((ProductoComprado) search.getAdapter().getItem(0)).getmNombre().equals("Camiseta roja") ? 0 : 1;
        // Called directly with null views, so the listener must work from the position alone.
        search.getOnItemClickListener().onItemClick(null, null, roja, roja);
        Intent toDetail = Shop.next();
        assertEquals("Busqueda", toDetail.getStringExtra("Vengo"));

        DetailProductoActivity detail = Shop.open(DetailProductoActivity.class, toDetail);
        View d = detail.getWindow().getDecorView();
        assertEquals("Camiseta roja", text(d, R.id.txtTitle));
        // Shown at full price 19.90 on the detail screen.
        assertEquals("€19.90", text(d, R.id.title));
        assertEquals("Camisetas", text(d, R.id.nameChild));
        d.findViewById(R.id.layoutAddCart).performClick();
        AppStart.settle();
        assertEquals(detail.getString(R.string.anadido), text(d, R.id.add));
        assertEquals(1, shop.countCartItems());

        d.findViewById(R.id.imagen_sola).performClick();
        Intent zoom = Shop.next();
        assertEquals(ImageCarritoDialog.class.getName(), zoom.getComponent().getClassName());
        assertEquals("http://www.shop-images.example/uploads/shop/cam-ro.jpg", zoom.getStringExtra("UrlImagen"));
        Shop.open(ImageCarritoDialog.class, zoom);

        // Back finishes the detail with result code 3; handing that result to the shop refreshes
        // the list so the red row shows as added.
        detail.onBackPressed();
        assertTrue(detail.isFinishing());
        assertEquals(3, shadowOf(detail).getResultCode());
        shadowOf(shop).receiveResult(toDetail, 3, null);
        assertEquals(shop.getString(R.string.anadido), text(row((ProductosFragment) Shop.current(shop, R.id.frame_container), "Camiseta roja"), R.id.add));
    }

    @Test
    @SuppressWarnings("unchecked")
    public void pullToRefreshAsksTheNextPageAndKeepsTheListWhenItIsEmpty() throws Exception {
        Shop.config();
        PrincipalActivityShop shop = Shop.openShop();
        ProductosFragment list = (ProductosFragment) Shop.current(shop, R.id.frame_container);
        // Offset equals the number of products loaded so far, 2 after the first page.
        assertEquals(2, ProductosFragment.getOffset(list));
        PullToRefreshScrollView scroll = list.getView().findViewById(R.id.pull_refresh_scrollview);
        // The library keeps its listener in a private field, read by reflection to fire a refresh
        // without a touch gesture.
        java.lang.reflect.Field f = PullToRefreshBase.class.getDeclaredField("mOnRefreshListener");
        f.setAccessible(true);
        ((PullToRefreshBase.OnRefreshListener<ScrollView>) f.get(scroll)).onRefresh(scroll); // as the library does when the pull is released
        assertEquals(View.VISIBLE, list.getView().findViewById(R.id.progressWheelLoading).getVisibility());
        AppStart.settle();
        // The next page is empty, so the offset, count and rows stay as they were, no toast is
        // shown and the loading wheel is hidden again.
        assertEquals(2, ProductosFragment.getOffset(list));
        assertEquals("2 " + shop.getString(R.string.productos).toLowerCase(), text(list.getView(), R.id.countProductos));
        assertEquals(2, Shop.texts(list.getView(), R.id.titleProduct).size());
        assertEquals(null, org.robolectric.shadows.ShadowToast.getLatestToast());
        assertEquals(View.GONE, list.getView().findViewById(R.id.progressWheelLoading).getVisibility());
    }
}
