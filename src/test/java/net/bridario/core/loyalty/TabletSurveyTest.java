/*
 * Drives the tablet survey flow end to end. It opens the surveys list through Fixture and picks
 * the first survey. It then answers the survey's star rating and free-text field and submits.
 * Finally it checks the points dialog, the stored point total, and that the answered survey drops
 * off the list.
 */
package net.bridario.core.loyalty;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import net.bridario.core.AppStart;
import net.bridario.core.AppTestRunner;
import net.bridario.core.v2.tablet.MainActivityTablet;
import net.bridario.core.v2.tablet.fragments.EncuestasTabletFragment;
import net.bridario.core.v2.tablet.fragments.ListEncuestasTabletFragment;
import net.bridario.core.v2.ui.SharedDialog;
import net.bridario.packpr2752id4066.R;

import org.junit.Test;
import org.junit.runner.RunWith;

@RunWith(AppTestRunner.class)
public class TabletSurveyTest {

    /**
     * Opens the survey list fragment under the Encuestas menu label and returns the list's
     * adapter. It is called again after the back-stack pop, so the final count comes from a
     * freshly looked-up list rather than the first adapter.
     */
    private static ListAdapter list(MainActivityTablet a) throws Exception {
        return ((ListView) Fixture.open(a, "Encuestas", ListEncuestasTabletFragment.class).getView().findViewById(R.id.encuestasList)).getAdapter();
    }

    @Test
    public void answeredSurveyEarnsPointsAndLeavesTheList() throws Exception {
        MainActivityTablet a = Fixture.tablet();
        Fixture.user();
        ListAdapter adapter = list(a);
        assertEquals(2, adapter.getCount());
        View row = adapter.getView(0, null, null);
        assertEquals("Satisfacción", ((TextView) row.findViewById(R.id.title)).getText().toString());
        row.findViewById(R.id.layoutContainer).performClick();
        AppStart.settle();
        EncuestasTabletFragment f = Fixture.shown(a, EncuestasTabletFragment.class);
        ViewGroup form = f.getView().findViewById(R.id.layoutSurveys);
        // Form children are addressed by position. If the survey fragment changes the order in
        // which it builds its questions, the indices 1 and 4 here break.
        View stars = form.getChildAt(1);
        // The rating view is given explicit bounds of 100 by 20 so that the touch at x 70, y 5
        // lands inside it. Without those bounds the widget has no size to map the touch position
        // onto.
        stars.layout(0, 0, 100, 20);
        stars.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 70, 5, 0));
        ((EditText) form.getChildAt(4)).setText("Más horario");
        f.getView().findViewById(R.id.btnTerminar).performClick();
        AppStart.settle();

        Intent points = shadowOf(a).getNextStartedActivity();
        assertEquals(SharedDialog.class.getName(), points.getComponent().getClassName());
        assertEquals("25", points.getStringExtra("Points"));
        // A total of 75 after a reported award of 25 means the user held 50 before this survey.
        assertEquals(75, Fixture.points());
        a.getSupportFragmentManager().popBackStackImmediate();
        assertEquals(1, list(a).getCount());
    }
}
