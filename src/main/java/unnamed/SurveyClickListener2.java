/*
 * Handles a click on a survey row. It builds an EncuestasTabletFragment whose arguments come from
 * the clicked SectionData and from SurveyAdapter2 fields, records a fixed fragment tag in
 * NavigationState, and asks the hosting MainActivityTablet to show the fragment.
 */
package unnamed;

import android.os.Bundle;
import android.view.View;

import net.bridario.core.v2.tablet.MainActivityTablet;
import net.bridario.core.v2.tablet.fragments.EncuestasTabletFragment;

final class SurveyClickListener2 implements View.OnClickListener {
    final SurveyAdapter2 parent;
    final SectionData survey;

    SurveyClickListener2(SurveyAdapter2 par, SectionData sec) {
        parent = par;
        survey = sec;
    }

    public final void onClick(View v) {
        EncuestasTabletFragment newContactFragment = new EncuestasTabletFragment();

        // Create bundle
        Bundle data = new Bundle();
        // The record's name field is sent as the survey id; the adapter's sectionLabel and
        // emptyLabel fill the udid and id_device keys.
        data.putString("idSurvey", survey.name);
        data.putInt("com.bridario.puublix2.extra.category_id", parent.itemType);
        data.putString("udid", parent.sectionLabel);
        data.putString("id_device", parent.emptyLabel);
        data.putString("id_fragment", "survey_fragment,90010");

        newContactFragment.setArguments(data);

        // Must equal the id_fragment string above. The adapter's activity must be a
        // MainActivityTablet, or the cast that follows throws ClassCastException.
        NavigationState.currentFragmentTag = "survey_fragment,90010";
        ((MainActivityTablet) parent.activity).showFragment(newContactFragment);
    }
}
