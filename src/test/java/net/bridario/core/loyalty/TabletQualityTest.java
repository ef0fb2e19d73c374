/*
 * Tests the tablet questionnaire under the Valóranos menu row. A send succeeds once and stores
 * date_last_sent, and sending again the same day is refused with wait_quality. Without an API key,
 * the menu tap shows must_register and no questionnaire.
 */
package net.bridario.core.loyalty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.ViewGroup;

import net.bridario.core.AppStart;
import net.bridario.core.AppTestRunner;
import net.bridario.core.v2.tablet.MainActivityTablet;
import net.bridario.core.v2.tablet.fragments.CuestionarioCalidadTabletFragment;
import net.bridario.packpr2752id4066.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class TabletQualityTest {

    @Test
    public void questionnaireIsSentOncePerDay() throws Exception {
        MainActivityTablet a = Fixture.tablet();
        CuestionarioCalidadTabletFragment f = Fixture.open(a, "Valóranos", CuestionarioCalidadTabletFragment.class);
        assertEquals(3, ((ViewGroup) f.getView().findViewById(R.id.layoutCuestiones)).getChildCount());
        f.getView().findViewById(R.id.btnEnviar).performClick();
        AppStart.settle();
        assertEquals(a.getString(R.string.rate_send), ShadowToast.getTextOfLatestToast());
        assertTrue(System.currentTimeMillis() - Fixture.prefs().getLong("date_last_sent", 0) < 60000);

        // Leaves the questionnaire so the menu tap below opens it again.
        a.getSupportFragmentManager().popBackStackImmediate();
        f = Fixture.open(a, "Valóranos", CuestionarioCalidadTabletFragment.class);
        f.getView().findViewById(R.id.btnEnviar).performClick();
        // No settle runs here, so the refusal must come from the click itself, based on the stored
        // time.
        assertEquals(a.getString(R.string.wait_quality), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void questionnaireNeedsAnApiKey() throws Exception {
        MainActivityTablet a = Fixture.tablet();
        // Removes the API key after startup, before the menu is tapped.
        Fixture.prefs().edit().remove("X-API-KEY").commit();
        assertNull(Fixture.open(a, "Valóranos", CuestionarioCalidadTabletFragment.class));
        assertEquals(a.getString(R.string.must_register), ShadowToast.getTextOfLatestToast());
    }
}
