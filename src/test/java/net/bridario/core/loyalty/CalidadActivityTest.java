/*
 * Exercises the quality questionnaire screen opened on category 10: its three rated questions, the
 * send button, and the once-a-day rule kept in the date_last_sent preference. A successful send
 * disables the button at once, then toasts rate_send, stores the current time and finishes the
 * activity. A send within a day of the stored time is refused with wait_quality, and the screen
 * stays open.
 */
package net.bridario.core.loyalty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.RatingBar;
import android.widget.TextView;

import net.bridario.core.AppStart;
import net.bridario.core.AppTestRunner;
import net.bridario.core.v2.ui.CalidadActivity;
import net.bridario.packpr2752id4066.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

@RunWith(AppTestRunner.class)
public class CalidadActivityTest {

    private CalidadActivity open() throws Exception {
        Fixture.config();
        Intent intent = new Intent(Fixture.context(), CalidadActivity.class).putExtra("com.bridario.puublix2.extra.category_id", 10);
        return Robolectric.buildActivity(CalidadActivity.class, intent).setup().get();
    }

    @Test
    public void ratedQuestionsAreMailedOnceAndTheTimeIsStored() throws Exception {
        CalidadActivity a = open();
        ViewGroup questions = a.findViewById(R.id.layoutCuestiones);
        assertEquals(3, questions.getChildCount());
        assertEquals("Precio", ((TextView) questions.getChildAt(1).findViewById(R.id.title)).getText().toString());
        RatingBar bar = questions.getChildAt(0).findViewById(R.id.ratingBar);
        // The bar is laid out 100 px wide so a touch has a position to map to. A touch at x=90
        // lands in the top step and gives five stars.
        bar.layout(0, 0, 100, 20);
        bar.dispatchTouchEvent(MotionEvent.obtain(0, SystemClock.uptimeMillis(), MotionEvent.ACTION_DOWN, 90, 5, 0));
        assertEquals(5f, bar.getRating(), 0);
        ((EditText) a.findViewById(R.id.editTextMessage)).setText("Más <sillas>");

        a.findViewById(R.id.btnEnviar).performClick();
        // The button is checked before settle, so it must be disabled on the click itself, before
        // the request completes.
        assertFalse(a.findViewById(R.id.btnEnviar).isEnabled());
        AppStart.settle();
        assertEquals(a.getString(R.string.rate_send), ShadowToast.getTextOfLatestToast());
        // The stored time must fall within the last minute (60000 ms).
        assertTrue(System.currentTimeMillis() - Fixture.prefs().getLong("date_last_sent", 0) < 60000);
        assertTrue(a.isFinishing());
    }

    @Test
    public void secondSendWithinADayIsRefused() throws Exception {
        // Stores a send from one hour ago (3600000 ms), which is inside the one-day window, before
        // the screen opens.
        Fixture.prefs().edit().putLong("date_last_sent", System.currentTimeMillis() - 3600000).commit();
        CalidadActivity a = open();
        a.findViewById(R.id.btnEnviar).performClick();
        assertEquals(a.getString(R.string.wait_quality), ShadowToast.getTextOfLatestToast());
        assertTrue(a.findViewById(R.id.btnEnviar).isEnabled());
        assertFalse(a.isFinishing());
    }
}
