/*
 * Drives the contact, phone, licence and category screens by clicking their views and following
 * the intents they start, since Robolectric records started activities instead of launching them.
 * next takes those intents one at a time. web finds the WebView inside a built WebActivity.
 * tapCategory fires a category row's click listener without building the main screen.
 */
package net.bridario.core.accounts;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import net.bridario.core.AppStart;
import net.bridario.core.AppTestRunner;
import net.bridario.core.v1.commons.ui.InfoActivity;
import net.bridario.core.v1.commons.ui.PhoneOptionsDialog;
import net.bridario.core.v1.commons.ui.WebActivity;
import net.bridario.core.v2.ui.MainActivity;
import net.bridario.packpr2752id4066.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import unnamed.Category;
import unnamed.CategoryClickListener3;
import unnamed.ConfigUtils;
import unnamed.LayoutViews;
import unnamed.TreeNode;

@RunWith(AppTestRunner.class)
public class InfoWebActivityTest {

    @Before
    public void setUp() throws Exception {
        // Each test starts with the bundled config saved and the app's services bound.
        Accounts.context();
        // commit writes synchronously, so the flag is set before any activity below is built.
        Accounts.prefs().edit().putBoolean("language_selected", true).commit();
    }

    private static Intent next() {
        // Each call takes the oldest started intent not yet taken. An intent left unread here
        // would be returned by a later call instead.
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    private static String text(Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * Searches the tree depth-first and returns the first WebView found, or null when there is
     * none.
     */
    private static WebView web(View v) {
        if (v instanceof WebView) return (WebView) v;
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) if (web(((ViewGroup) v).getChildAt(i)) != null) return web(((ViewGroup) v).getChildAt(i));
        return null;
    }

    private static WebView openWeb(Intent intent) {
        return web(Robolectric.buildActivity(WebActivity.class, intent).setup().get().getWindow().getDecorView());
    }

    /** The row of a sub-category of "Más" (id 5) tapped as MainActivity binds it. */
    private static Intent tapCategory(Activity host, int id) {
        TreeNode<Category> node = null;
        // Only second-level categories are searched, and the last match wins. An id that is not
        // found leaves node null.
        for (TreeNode<Category> n : ConfigUtils.getConfig(host).categoryTree.root.children)
            for (TreeNode<Category> c : n.children) if (c.data.id == id) node = c;
        LayoutViews views = new LayoutViews(0, host.getLayoutInflater(), null);
        // A plain View serves as the row, so the listener has a view to receive the click.
        views.rowView = new View(host);
        new CategoryClickListener3(host, node, views).onClick(views.rowView);
        return next();
    }

    @Test
    public void contactRowShowsTheConfigContactAndCallsAndShowsLicences() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class, new Intent()).setup().get();
        AppStart.settle();
        // Discards the intent MainActivity started during set-up, so the next call returns the one
        // the contact button starts.
        next();
        MainActivity.getVariantTwoViews(main).contactItem.button.performClick();
        Intent intent = next();
        assertEquals(InfoActivity.class.getName(), intent.getComponent().getClassName());
        InfoActivity info = Robolectric.buildActivity(InfoActivity.class, intent).setup().get();
        assertEquals(main.getString(R.string.menu_contact), text(info, R.id.titleScreen));
        assertEquals("Bridario Demo", text(info, R.id.textAppName));
        assertEquals("Gran Vía 1, Madrid", text(info, R.id.textInfoLeftMap));
        assertEquals("+34900000000", text(info, R.id.textInfoLeftPhone));
        assertEquals("info@bridario-demo.example", text(info, R.id.textInfoLeftEmail));
        assertEquals("http://www.appmaker.example", text(info, R.id.textInfoLeftWeb));

        // Tapping the phone opens PhoneOptionsDialog instead of dialling directly; the dialog's
        // first entry then starts ACTION_DIAL.
        info.findViewById(R.id.textInfoLeftPhone).performClick();
        Intent phone = next();
        assertEquals(PhoneOptionsDialog.class.getName(), phone.getComponent().getClassName());
        PhoneOptionsDialog dialog = Robolectric.buildActivity(PhoneOptionsDialog.class, phone).setup().get();
        dialog.findViewById(R.id.txtPhone1).performClick();
        Intent dial = next();
        assertEquals(Intent.ACTION_DIAL, dial.getAction());
        assertEquals("tel:+34900000000", dial.getDataString());
        // The dialog finishes itself once it has started the dial.
        assertTrue(dialog.isFinishing());
        // With a telefono extra and no config lookup, the dialog dials the number it was given.
        dialog = Robolectric.buildActivity(PhoneOptionsDialog.class, new Intent().putExtra("telefono", "+34911222333")).setup().get();
        dialog.findViewById(R.id.txtPhone1).performClick();
        assertEquals("tel:+34911222333", next().getDataString());

        info.findViewById(R.id.thanks).performClick();
        // The licences row opens WebActivity on a page bundled with the app's assets.
        assertEquals("file:///android_asset/licencias.html", shadowOf(openWeb(next())).getLastLoadedUrl());
    }

    @Test
    public void webAndStaticCategoriesLoadTheirPageOrTextAndOfflineWebToasts() throws Exception {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        // Category 6 is rendered from HTML text through loadDataWithBaseURL rather than loaded
        // from a URL.
        assertTrue(shadowOf(openWeb(tapCategory(host, 6))).getLastLoadDataWithBaseURL().data
                .contains("<p>Somos una tienda de barrio desde 1990.</p>"));
        // Category 7 opens its page by URL, and the same intent is reused below for the offline
        // case.
        Intent web = tapCategory(host, 7);
        assertEquals("http://www.contenthost.example/pages/about", shadowOf(openWeb(web)).getLastLoadedUrl());
        ConnectivityManager cm = (ConnectivityManager) host.getSystemService(ConnectivityManager.class);
        // A null active network makes the app see no connection.
        shadowOf(cm).setActiveNetworkInfo(null);
        WebView offline = openWeb(web);
        // Offline, WebActivity loads no URL at all and shows the no-connection toast instead.
        assertEquals(null, shadowOf(offline).getLastLoadedUrl());
        assertEquals(host.getString(R.string.no_dispone_de_una_conexion_activa_de_internet), ShadowToast.getTextOfLatestToast());
    }
}
