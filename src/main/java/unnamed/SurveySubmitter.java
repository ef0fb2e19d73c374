/*
 * Sends a finished survey to the server in the background and reacts to the reply on the main
 * thread. Callers may call enableDialog before execute so that onPreExecute shows a blocking
 * ProgressDialog stored on the activity. doInBackground ignores its arguments and builds the
 * request from the activity's ids and its list of KeyValue answers. sendSurvey records the status
 * in resultCode; onPostExecute dismisses the dialog, then shows an already-answered toast or, on
 * success, a points dialog when points were earned, a confirmation toast, and closes the screen.
 */
package unnamed;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.widget.Toast;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import net.bridario.core.v2.ui.EncuestasActivity;
import net.bridario.core.v2.ui.SharedDialog;
import net.bridario.packpr2752id4066.R;

import org.apache.commons.lang3.StringEscapeUtils;
import org.apache.http.HttpResponse;
import org.apache.http.HttpStatus;
import org.apache.http.NameValuePair;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.entity.UrlEncodedFormEntity;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicNameValuePair;
import org.apache.http.util.EntityUtils;
import org.json.JSONObject;

public final class SurveySubmitter extends AsyncTask<String, Integer, String> {
        final EncuestasActivity activity;
        public SurveySubmitter(EncuestasActivity activity) {
            this.activity = activity;
        }

        private boolean showDialog = false;
        /**
         * Set to 1 after a 200 and 2 after a 401; it stays 0 for any other status or a network
         * error, and then onPostExecute shows nothing.
         */
        int resultCode = 0;
        @Override
        protected String doInBackground(String... params) {
            return sendSurvey();
        }
        @Override
        protected void onPostExecute(String result) {
            super.onPostExecute(result);
            // The dialog is dismissed before any branch runs, so it goes away whatever the
            // outcome.
            activity.progressDialog.dismiss();
            if(result != null){
                switch(resultCode){
                case 2:
                    result = StringEscapeUtils.unescapeJava(result);
                    // A 401 is reported to the user as a survey that has already been answered.
                    Toast.makeText(activity.getContext(), activity.getContext().getResources().getString(R.string.already_answer), Toast.LENGTH_SHORT).show();
                    break;
                case 1:
                    result = StringEscapeUtils.unescapeJava(result);
                    try{
                        // The body is expected to be a JSON object with "points" and
                        // "pointsAdded"; if parsing fails, the catch skips the points dialog, but
                        // the confirmation and close below still happen.
                        JSONObject jobj = new JSONObject(result);
                        String points = jobj.getString("points");
                        Boolean added = jobj.getBoolean("pointsAdded");
                        // The points dialog opens only when points were added and the device id is
                        // non-empty.
                        if(added && !EncuestasActivity.getDeviceId(activity).equals("")){
                            Intent intent = new Intent(activity.getContext(), SharedDialog.class);
                            intent.putExtra("Points", points);
                            activity.getContext().startActivity(intent);
                        }
                    }catch(Exception e){}
                    Toast.makeText(activity.getContext(), activity.getContext().getResources().getString(R.string.survey_ok), Toast.LENGTH_SHORT).show();
                    activity.closeScreen();
                    break;
                }
            }
        }
        public void enableDialog(){
            showDialog = true;
        }
        @Override
        protected void onPreExecute() {

            super.onPreExecute();
            // Show the ProgressDialog on this thread
            if (showDialog) {
                activity.progressDialog = new ProgressDialog(activity.getContext());
                activity.progressDialog.setTitle(activity.getContext().getResources().getString(R.string.send_surveys));
                activity.progressDialog.setMessage(activity.getContext().getResources().getString(R.string.procesando));
                // Not cancelable, so the user cannot dismiss the dialog before the reply arrives.
                activity.progressDialog.setCancelable(false);
                activity.progressDialog.show();
            }

        }
        private String sendSurvey() {

            HttpClient httpClient = new DefaultHttpClient();
            HttpPost httpPost = new HttpPost("http://www.api-server.example/api/surveys/saveresult/format/json");
            httpPost.setHeader("X-API-KEY", activity.getApiKey());
            String responseString = "";
            try {
                // The capacity of 2 is only an initial size; the list grows to five fields.
                List<NameValuePair> nameValuePairs = new ArrayList<NameValuePair>(2);
                nameValuePairs.add(new BasicNameValuePair("idAdvertiser", String.valueOf(ConfigUtils.getConfig(activity.getContext()).advertiserId)));
                nameValuePairs.add(new BasicNameValuePair("udid", activity.getUdid()));
                nameValuePairs.add(new BasicNameValuePair("idUserDevice", EncuestasActivity.getDeviceId(activity)));
                nameValuePairs.add(new BasicNameValuePair("idPoll", activity.getSurveyId()));
                String answers = "";
                for (int i = 0; i < activity.getSurveys().size(); i++) {
                        // String.valueOf turns each key and value into text whatever their types.
                        String key = String.valueOf(activity.getSurveys().get(i).key);
                        String value = String.valueOf(activity.getSurveys().get(i).value);
                        // Strips one trailing comma, e.g. "4,9," becomes "4,9".
                        if(value.endsWith(",")){
                                value = value.substring(0, value.length() - 1);
                        }
                        // The answer is quoted so free text cannot break the JSON
                        answers += "\"" +key + "\":{\"idQuestion\":\"" + key + "\",\"answer\":"+ JSONObject.quote(value.trim()) +"}";
                        // A comma goes between entries but not after the last, and the braces
                        // added after the loop close them into one JSON object; with no answers
                        // the result is "{}".
                        if (i != activity.getSurveys().size() - 1) {
                                answers += ",";
                        }
                }
                answers = "{" + answers + "}";
                nameValuePairs.add(new BasicNameValuePair("answers", answers));
                // Sent as UTF-8 form fields, with all answers carried as one JSON string field.
                httpPost.setEntity(new UrlEncodedFormEntity(nameValuePairs, "UTF-8"));
                HttpResponse response = httpClient.execute(httpPost);
                responseString = EntityUtils.toString(response.getEntity());
                StatusLine statusLine = response.getStatusLine();
                if(statusLine.getStatusCode() == HttpStatus.SC_OK){

                    resultCode = 1;
                }else if(statusLine.getStatusCode() == HttpStatus.SC_UNAUTHORIZED){

                    resultCode = 2;
                }

            } catch (ClientProtocolException e) {
            } catch (IOException e) {
            }

            // Returns "" when the request fails, so onPostExecute never receives null from here.
            return responseString;
        }
    }
