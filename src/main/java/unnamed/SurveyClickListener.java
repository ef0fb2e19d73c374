/*
 * Opens the survey activity for one survey entry. It passes the survey id, taken from the entry's
 * name, together with the category, udid and device id held by the adapter, and starts the
 * activity through the shared transition helper.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import net.bridario.core.v2.ui.EncuestasActivity;

final class SurveyClickListener implements View.OnClickListener {
  final SurveyAdapter adapter;
  final SectionData survey;

  SurveyClickListener(SurveyAdapter adapter, SectionData survey) {
    this.adapter = adapter;
    this.survey = survey;
  }

  public final void onClick(View view) {
    Intent intent = new Intent();
    intent.setClass(adapter.activity, EncuestasActivity.class);
    intent.putExtra("idSurvey", survey.name);
    intent.putExtra("com.bridario.puublix2.extra.category_id", adapter.categoryId);
    intent.putExtra("udid", adapter.udid);
    intent.putExtra("id_device", adapter.deviceId);
    ConfigUtils.startActivityWithTransition(adapter.activity, intent);
  }
}
