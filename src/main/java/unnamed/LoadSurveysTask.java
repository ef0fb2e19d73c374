/*
 * Fetches one survey as JSON with an API-key header and rebuilds the survey form inside
 * EncuestasTabletFragment on the UI thread. Calling prepare() before execute() adds a blocking
 * progress dialog, which onPostExecute dismisses again. doInBackground stores the HTTP status in a
 * field, and onPostExecute reads it to choose the error toast. Each question's ContentItem goes to
 * getSurveys(fragment) and its default KeyValue answer to getQuestions(fragment) at the same
 * index. The widgets built for a question get listeners that hold that same KeyValue object.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.text.InputType;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;

import net.bridario.core.v2.tablet.fragments.EncuestasTabletFragment;
import net.bridario.packpr2752id4066.R;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Version tableta de SurveyAdapter3: carga la encuesta (getsurvey) y construye el formulario en
 * EncuestasTabletFragment. Las respuestas (KeyValue) van a getQuestions(fragment), que envia
 * SurveySendTask; las preguntas (ContentItem) a getSurveys(fragment).
 */
public final class LoadSurveysTask extends AsyncTask<String, Void, String> {
    final EncuestasTabletFragment fragment;
    private boolean showDialog = false;
    /**
     * Stays 0 when the request throws, so a failed call is never mistaken for any real status.
     */
    private int status = 0;

    public LoadSurveysTask(EncuestasTabletFragment fragment) {
        this.fragment = fragment;
    }

    /**
     * Has an effect only when called before execute(), because onPreExecute reads the flag.
     */
    public void prepare() {
        showDialog = true;
    }

    @Override
    protected void onPreExecute() {
        super.onPreExecute();
        // A detached fragment has no activity to build the dialog from, so no dialog is shown
        // then.
        if (showDialog && fragment.isAdded()) {
            fragment.progressDialog = new ProgressDialog(fragment.getActivity());
            fragment.progressDialog.setTitle(fragment.getActivity().getResources().getString(R.string.check_surveys));
            fragment.progressDialog.setMessage(fragment.getActivity().getResources().getString(R.string.procesando));
            fragment.progressDialog.setCancelable(false);
            fragment.progressDialog.show();
        }
    }

    @Override
    protected String doInBackground(String... params) {
        HttpGet get = new HttpGet(EncuestasTabletFragment.getSurveyUrl(fragment));
        get.setHeader("X-API-KEY", EncuestasTabletFragment.getApiKey(fragment));
        try {
            HttpResponse response = new DefaultHttpClient().execute(get);
            // The status is saved before the body is read, so an error response that still has a
            // body reaches the error branch below.
            status = response.getStatusLine().getStatusCode();
            return EntityUtils.toString(response.getEntity(), "UTF-8");
        } catch (IOException e) {
            return null;
        }
    }

    @Override
    protected void onPostExecute(String result) {
        super.onPostExecute(result);
        if (showDialog && fragment.progressDialog != null && fragment.isAdded()) fragment.progressDialog.dismiss();
        // Everything below needs the fragment's activity, so a detached fragment stops here.
        if (!fragment.isAdded()) return;
        Context ctx = fragment.getActivity();
        // Example: an IOException leaves result null and status 0, which shows error_retrieving. A
        // 401 shows already_answer. Any other status that is not 200 shows error_retrieving.
        if (result == null || status != 200) {
            Toast.makeText(ctx, status == 401 ? R.string.already_answer : R.string.error_retrieving, Toast.LENGTH_SHORT).show();
            return;
        }
        try {
            JSONObject survey = new JSONObject(result);
            EncuestasTabletFragment.getSurveyTitleView(fragment).setText(survey.optString("title"));
            EncuestasTabletFragment.getDescriptionView(fragment).setText(survey.optString("description"));
            EncuestasTabletFragment.getDateView(fragment).setText(ctx.getString(R.string.valido) + AppUtils.formatDate(survey.optLong("validFrom"))
                    + ctx.getString(R.string.hasta) + AppUtils.formatDate(survey.optLong("validUntil")));
            LinearLayout container = EncuestasTabletFragment.getSurveysLayout(fragment);
            // Emptying the views, both lists and the answer map first means that running the task
            // again replaces the form instead of appending duplicate questions.
            container.removeAllViews();
            EncuestasTabletFragment.getQuestions(fragment).clear();
            EncuestasTabletFragment.getSurveys(fragment).clear();
            EncuestasTabletFragment.getAnswers(fragment).clear();
            // getJSONArray throws when "questions" is absent, which leads to the error toast.
            // Views added before an exception stay on screen.
            JSONArray questions = survey.getJSONArray("questions");
            for (int i = 0; i < questions.length(); i++) {
                JSONObject q = questions.getJSONObject(i);
                ContentItem item = new ContentItem();
                // ContentItem fields are reused: title holds the question id, subtitle the
                // question text, date the type, tags the option labels, and link the maximum
                // number of selections as a string.
                item.title = q.getString("id");
                item.subtitle = q.optString("question");
                item.date = q.optString("type");
                item.tags = new ArrayList<String>();
                JSONArray options = q.optJSONArray("options");
                for (int j = 0; options != null && j < options.length(); j++) item.tags.add(options.getString(j));
                // Example: type "single" gives "1". Another type with four options and no "max"
                // gives "4". No options and no "max" gives max(1, 0), which is "1".
                item.link = String.valueOf(item.date.equals("single") ? 1 : q.optInt("max", Math.max(1, item.tags.size())));
                EncuestasTabletFragment.getSurveys(fragment).add(item);
                KeyValue answer = new KeyValue();
                answer.key = item.title;
                // Each question starts as "nsnc", so a question the user never touches is sent
                // with that value.
                answer.value = "nsnc";
                EncuestasTabletFragment.getQuestions(fragment).add(answer);

                TextView label = new TextView(ctx);
                label.setText((i + 1) + ". " + item.subtitle);
                label.setPadding(0, AppUtils.dpToPx(ctx, 12), 0, AppUtils.dpToPx(ctx, 4));
                container.addView(label);
                CheckBox none = new CheckBox(ctx);
                none.setText(R.string.nsnc);
                // "rating" gets a five-star bar, a question without options gets a multi-line text
                // field, and anything else gets a vertical list of checkboxes. Every kind ends
                // with the "nsnc" checkbox added after the branch.
                if (item.date.equals("rating")) {
                    RatingBar rating = new RatingBar(ctx);
                    rating.setNumStars(5);
                    rating.setStepSize(1);
                    // The bar carries its KeyValue as its tag. The touch listener set next is the
                    // fragment-wide touchListener, shared by every rating bar.
                    rating.setTag(answer);
                    rating.setOnTouchListener(fragment.touchListener);
                    rating.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                    container.addView(rating);
                    none.setOnClickListener(new RatingToggleListener(this, none, answer, rating));
                } else if (item.tags.isEmpty()) {
                    EditText text = new EditText(ctx);
                    text.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_FLAG_MULTI_LINE);
                    text.addTextChangedListener(new AnswerTextWatcher(this, answer));
                    container.addView(text);
                    none.setOnClickListener(new OtherTextToggleListener(this, none, answer, text));
                } else {
                    LinearLayout box = new LinearLayout(ctx);
                    box.setOrientation(LinearLayout.VERTICAL);
                    // Both lists are new for each question and shared only by that question's
                    // option listeners, so selections from different questions never mix.
                    ArrayList<CheckBox> selected = new ArrayList<CheckBox>();
                    ArrayList<String> selectedIds = new ArrayList<String>();
                    for (int j = 0; j < item.tags.size(); j++) {
                        CheckBox option = new CheckBox(ctx);
                        option.setId(j + 1); // la respuesta son los ids (posicion + 1) marcados
                        option.setText(item.tags.get(j));
                        option.setOnClickListener(new MultiChoiceClickListener(this, item, selected, option, selectedIds, answer));
                        box.addView(option);
                    }
                    container.addView(box);
                    // Only choice questions get an entry in getAnswers, keyed by question id and
                    // starting at false.
                    EncuestasTabletFragment.getAnswers(fragment).put(item.title, false);
                    none.setOnClickListener(new NoneOptionClickListener(this, none, answer, box, item));
                }
                container.addView(none);
            }
            // The finish controls appear only after every question has been built without an
            // exception.
            EncuestasTabletFragment.getFinishLayout(fragment).setVisibility(View.VISIBLE);
            EncuestasTabletFragment.markAnswered(fragment);
        } catch (Exception e) {
            Toast.makeText(ctx, R.string.error_retrieving, Toast.LENGTH_SHORT).show();
        }
    }
}
