/*
 * Tests the tablet gift grid for an existing account: the points, total and available gift counts,
 * the hidden button on the third gift, and exchanging the first gift twice through its confirm
 * dialog. The first exchange starts the bought-dialog activity; the second is refused with
 * no_enough_points. The points therefore drop by exactly 100 overall.
 */
package net.bridario.core.loyalty;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import net.bridario.core.AppStart;
import net.bridario.core.AppTestRunner;
import net.bridario.core.v2.tablet.BuyedTabletDialogActivity;
import net.bridario.core.v2.tablet.MainActivityTablet;
import net.bridario.core.v2.tablet.fragments.FidelizacionTabletFragment;
import net.bridario.packpr2752id4066.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class TabletLoyaltyTest {

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    @Test
    public void pointsBuyAGiftUntilTheyRunShort() throws Exception {
        MainActivityTablet a = Fixture.tablet();
        Fixture.login("2", "luis@example.com", "luis123");
        // Points are read from the server rather than assumed.
        int points = Fixture.points();
        View root = Fixture.open(a, "Regalos", FidelizacionTabletFragment.class).getView();
        assertEquals(String.valueOf(points), text(root, R.id.textPoints));
        assertEquals("3", text(root, R.id.textRegalosTotales));
        assertEquals("1", text(root, R.id.textRegalosDisponibles));
        ListAdapter gifts = ((GridView) root.findViewById(R.id.fidelizacionGrid)).getAdapter();
        assertEquals(View.GONE, gifts.getView(2, null, null).findViewById(R.id.btnCanjear).getVisibility());

        for (int i = 0; i < 2; i++) {
            gifts.getView(0, null, null).findViewById(R.id.btnCanjear).performClick();
            // The dialog's own btnCanjear confirms the exchange.
            ShadowDialog.getLatestDialog().findViewById(R.id.btnCanjear).performClick();
            AppStart.settle();
        }
        // The first pass started the bought dialog, and the second ended in the no_enough_points
        // toast.
        assertEquals(BuyedTabletDialogActivity.class.getName(), shadowOf(a).getNextStartedActivity().getComponent().getClassName());
        assertEquals(a.getString(R.string.no_enough_points), ShadowToast.getTextOfLatestToast());
        assertEquals(points - 100, Fixture.points());
    }
}
