/*
 * Covers the survey flow. The list for category 15 shows the open surveys, and tapping a row
 * starts the survey screen with the survey id and the device id. Finishing a survey awards points,
 * and reopening an answered survey is refused. openFromList configures the app, registers a fresh
 * user and returns the intent that the matching row started. A user who has answered both surveys
 * over HTTP sees the empty text instead of the list.
 */
package net.bridario.core.loyalty;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.ListView;

import net.bridario.core.AppStart;
import net.bridario.core.AppTestRunner;
import net.bridario.core.v2.ui.EncuestasActivity;
import net.bridario.core.v2.ui.ListEncuestasActivity;
import net.bridario.packpr2752id4066.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

import net.bridario.core.v2.ui.SharedDialog;

@RunWith(AppTestRunner.class)
public class EncuestasTest {

    /**
     * Settles after setup so the list filled from the server reply exists before callers read its
     * adapter.
     */
    private static ListEncuestasActivity list() throws Exception {
        Intent intent = new Intent(Fixture.context(), ListEncuestasActivity.class).putExtra("com.bridario.puublix2.extra.category_id", 15);
        ListEncuestasActivity list = Robolectric.buildActivity(ListEncuestasActivity.class, intent).setup().get();
        AppStart.settle();
        return list;
    }

    private Intent openFromList(String title) throws Exception {
        Fixture.config();
        Fixture.user();
        ListEncuestasActivity list = list();
        ListAdapter adapter = ((ListView) list.findViewById(R.id.encuestasList)).getAdapter();
        assertEquals(2, adapter.getCount());
        for (int i = 0; i < adapter.getCount(); i++) {
            // The adapter builds each row with no parent view. Clicking the row's layoutContainer
            // starts the survey screen through the list activity.
            ViewGroup row = (ViewGroup) adapter.getView(i, null, null);
            if (title.equals(((android.widget.TextView) row.findViewById(R.id.title)).getText().toString()))
                row.findViewById(R.id.layoutContainer).performClick();
        }
        // This is null if no row had the title.
        return shadowOf(list).getNextStartedActivity();
    }

    @Test
    public void answeredSurveyEarnsPointsAndCannotBeAnsweredTwice() throws Exception {
        Intent intent = openFromList("Una sola pregunta");
        assertEquals("602", intent.getStringExtra("idSurvey"));
        assertEquals(Fixture.prefs().getString("id_device", ""), intent.getStringExtra("id_device"));
        EncuestasActivity survey = Robolectric.buildActivity(EncuestasActivity.class, intent).setup().get();
        AppStart.settle();
        ViewGroup form = survey.findViewById(R.id.layoutSurveys);
        // Finishing with no answer chosen is refused with check_vacio.
        survey.findViewById(R.id.btnTerminar).performClick();
        assertEquals(survey.getString(R.string.check_vacio), ShadowToast.getTextOfLatestToast());

        ((ViewGroup) form.getChildAt(1)).getChildAt(1).performClick();
        // An answer option was clicked just above, so finishing now saves the result and opens
        // SharedDialog with the 10 points earned. The new user's 50 points become 60.
        survey.findViewById(R.id.btnTerminar).performClick();
        AppStart.settle();
        Intent points = shadowOf(survey).getNextStartedActivity();
        assertEquals(SharedDialog.class.getName(), points.getComponent().getClassName());
        assertEquals("10", points.getStringExtra("Points"));
        assertEquals(60, Fixture.points());
        assertTrue(survey.isFinishing());

        // Opening the same intent again for the same user must be refused with already_answer.
        Robolectric.buildActivity(EncuestasActivity.class, intent).setup();
        AppStart.settle();
        assertEquals(survey.getString(R.string.already_answer), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void noOpenSurveysShowsTheEmptyText() throws Exception {
        Fixture.config();
        String id = Fixture.user();
        // Saves an answer to both surveys under the same ud-plus-id udid that Fixture.login
        // stores, so no survey is left open.
        for (String poll : new String[]{"601", "602"})
            Fixture.post("http://www.backend.example/api/surveys/saveresult", "idAdvertiser", "4414", "udid", "ud" + id,
                    "idUserDevice", id, "idPoll", poll, "answers", "{\"1\":{\"idQuestion\":\"1\",\"answer\":\"1\"}}");
        ListEncuestasActivity list = list();
        assertEquals(View.VISIBLE, list.findViewById(R.id.txtEncuestas).getVisibility());
        assertEquals(View.GONE, list.findViewById(R.id.encuestasList).getVisibility());
    }
}
