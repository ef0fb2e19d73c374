/*
 * Shared set-up and lookups for the shop tests. config writes the bundled config for an
 * advertiser, fetches and stores its API key over HTTP, and binds the app's services. Only after
 * that do the other helpers open the menu, the shop and the cart. buyer and inCart write
 * preferences and cart entries the way the app's own screens would. next, texts and current read
 * back what the screens started or show. Stock and order calls go straight to the backend through
 * http, so tests can compare stock before and after an order.
 */
package net.bridario.core.shop;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.bridario.core.AppStart;
import net.bridario.core.v2.shop.ProductoComprado;
import net.bridario.core.v2.ui.MainActivity;
import net.bridario.core.v2.ui.shop.CarritoFragment;
import net.bridario.core.v2.ui.shop.PrincipalActivityShop;
import net.bridario.packpr2752id4066.R;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Scanner;

import unnamed.ConfigUtils;

/** Set-up the app itself writes before the shop: the bundled config (splash) and an API key. */
final class Shop {
    static Context context() {
        return RuntimeEnvironment.getApplication();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(context());
    }

    static void config() throws Exception {
        config("4414");
    }

    static void config(String adv) throws Exception {
        // Only the exact text shown is replaced, so the bundled config must use that spacing or
        // the advertiser stays 4414.
        ConfigUtils.saveConfig(context(), AppStart.bundledConfig().replace("\"idAdvertiser\": \"4414\"", "\"idAdvertiser\": \"" + adv + "\""));
        String key = http("POST", "http://www.backend.example/api/login/getapikey", "idAdvertiser=" + adv);
        // A reply starting with a brace is parsed for its key; any other reply stores an empty
        // key.
        prefs().edit().putString("X-API-KEY", key.startsWith("{") ? new JSONObject(key).getString("key") : "").commit();
        // Services are bound only after the config and key are in place.
        AppStart.bindServices(RuntimeEnvironment.getApplication());
    }

    static String http(String method, String url, String body) throws Exception {
        HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
        c.setRequestMethod(method);
        if (body != null) {
            c.setDoOutput(true);
            try (OutputStream out = c.getOutputStream()) { out.write(body.getBytes("UTF-8")); }
        }
        // A status of 400 or higher reads the error body instead, so a refusal comes back as text
        // rather than an exception.
        InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
        // The \A delimiter makes the whole stream one token; an empty body makes next throw
        // NoSuchElementException.
        return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
    }

    static <T extends Activity> T open(Class<T> type, Intent intent) throws Exception {
        // setup runs create, start, post-create, resume and visible; settle then lets background
        // work finish before the caller reads views.
        T a = Robolectric.buildActivity(type, intent).setup().get();
        AppStart.settle();
        return a;
    }

    /** The shop as the phone menu's shop row opens it. */
    static PrincipalActivityShop openShop() throws Exception {
        MainActivity main = open(MainActivity.class, new Intent());
        // Clicking the shop row only records the start intent; next takes it and open builds the
        // shop from it.
        MainActivity.getVariantTwoViews(main).shopItem.button.performClick();
        Intent toShop = next();
        return open(PrincipalActivityShop.class, toShop);
    }

    static CarritoFragment openCart(PrincipalActivityShop shop) throws Exception {
        shop.findViewById(R.id.shop_home_bar_chart).performClick();
        AppStart.settle();
        return (CarritoFragment) current(shop, R.id.frame_container);
    }

    /** Buyer data as the register screen stores it. */
    static void buyer(String phone) {
        // Committed synchronously so a screen opened right after reads these values.
        prefs().edit().putString("usuarioRegistro", "Eva").putString("apellidoRegistro", "Ruiz").putString("emailRegistro", "eva@example.com")
                .putString("telefono", phone).putString("direcion", "Calle Mayor 1").putString("ciudad", "Madrid").putString("cp", "28001")
                .putString("pais", "España").putString("dni", "12345678Z").commit();
    }

    static String stock(String id) throws Exception {
        // Returns the backend's raw body; callers parse it as an integer or compare it with
        // displayed text.
        return http("GET", "http://api.shop-backend.example/api/shop/productstockbyid/format/json/id/" + id, null);
    }

    static Fragment current(FragmentActivity a, int id) {
        return a.getSupportFragmentManager().findFragmentById(id);
    }

    /** Puts a product in the cart the way the add-to-cart task stores it. */
    static ProductoComprado inCart(int id, String title, float price, float sale, int stock, int qty) {
        // Every string field gets a value and the context is set before save, so the entry exists
        // before any shop screen opens.
        ProductoComprado p = new ProductoComprado();
        p.setmId(id); p.setmNombre(title); p.setmSku(""); p.setmDescripcion(""); p.setmPrecio(price);
        p.setmPrecioOferta(sale); p.setmStock(stock); p.setQuantity(qty); p.setLink_img(""); p.setmOption("");
        p.setContext(context());
        p.save();
        return p;
    }

    static List<String> texts(View v, int id) {
        List<String> out = new ArrayList<>();
        collect(v, id, out);
        return out;
    }

    private static void collect(View v, int id, List<String> out) {
        // isShown is false when the view or any ancestor isn't visible, so hidden rows are left
        // out; order follows a depth-first walk.
        if (v.getId() == id && v instanceof TextView && v.isShown()) out.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) collect(((ViewGroup) v).getChildAt(i), id, out);
    }

    static Intent next() {
        // Takes the oldest started activity intent not yet taken, or null when none is left; each
        // call consumes one.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }
}
