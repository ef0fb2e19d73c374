/*
 * Tests the gift screen opened on category 14: points shown, gifts available, and exchanging a
 * gift for points. open() stores the activity in a field that row() and exchange() read, so it
 * must run first, and a later call replaces it. exchange taps a row's button, confirms a dialog
 * only if one is showing, and settles. When the screen toasts instead of asking, nothing is
 * confirmed.
 */
package net.bridario.core.loyalty;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import net.bridario.core.AppStart;
import net.bridario.core.AppTestRunner;
import net.bridario.core.v2.ui.BuyedDialog;
import net.bridario.core.v2.ui.FidelizacionActivity;
import net.bridario.packpr2752id4066.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class FidelizacionActivityTest {

    private FidelizacionActivity a;

    private FidelizacionActivity open() throws Exception {
        Intent intent = new Intent(Fixture.context(), FidelizacionActivity.class).putExtra("com.bridario.puublix2.extra.category_id", 14);
        a = Robolectric.buildActivity(FidelizacionActivity.class, intent).setup().get();
        AppStart.settle();
        return a;
    }

    /**
     * Builds a fresh row view from the adapter on each call, so reads reflect the adapter's
     * current data.
     */
    private View row(int i) {
        ListAdapter adapter = ((ListView) a.findViewById(R.id.fidelizacionList)).getAdapter();
        return adapter.getView(i, null, null);
    }

    private void exchange(int i) throws Exception {
        row(i).findViewById(R.id.btnCanjear).performClick();
        AlertDialog dialog = (AlertDialog) ShadowAlertDialog.getLatestDialog();
        // The isShowing check skips a dialog that is already dismissed, such as one from an
        // earlier exchange.
        if (dialog != null && dialog.isShowing()) dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        AppStart.settle();
    }

    @Test
    public void giftIsExchangedForPoints() throws Exception {
        Fixture.config();
        Fixture.login("1", "admin@bridario-demo.example", "admin123");
        int before = Fixture.points();
        open();
        assertEquals(before + " " + a.getString(R.string.points), ((TextView) a.findViewById(R.id.textPoints)).getText().toString());
        assertEquals("3 " + a.getString(R.string.gift_available), ((TextView) a.findViewById(R.id.textCountRegalos)).getText().toString());
        assertEquals("Taza", ((TextView) row(0).findViewById(R.id.titleProduct)).getText().toString());
        // The third gift has no exchange button.
        assertEquals(View.GONE, row(2).findViewById(R.id.btnCanjear).getVisibility());

        exchange(0);
        assertEquals(BuyedDialog.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        // The first gift costs 100 points, e.g. 250 becomes 150, and the on-screen total follows.
        assertEquals(before - 100, Fixture.points());
        assertEquals((before - 100) + " " + a.getString(R.string.points), ((TextView) a.findViewById(R.id.textPoints)).getText().toString());
    }

    @Test
    public void exchangeIsRefusedWithoutPointsOrLogin() throws Exception {
        Fixture.config();
        Fixture.user();
        open();
        exchange(0);
        assertEquals(a.getString(R.string.no_enough_points), ShadowToast.getTextOfLatestToast());
        // A new user's 50 points are too few, and they stay unchanged.
        assertEquals(50, Fixture.points());

        // Logs out through the preference alone; the reopened screen must then ask for a login.
        Fixture.prefs().edit().putBoolean("is_user_logged", false).commit();
        open();
        exchange(0);
        assertEquals(a.getString(R.string.please_login), ShadowToast.getTextOfLatestToast());
    }
}
