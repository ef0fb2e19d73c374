/*
 * Background poll for new chat messages. It fetches everything after the highest locally stored
 * message id, inserts each message, shows the batch in the ChatRoomFragmentTablet and updates the
 * read marks on existing rows. onPreExecute reads the API key, doInBackground builds the request
 * from the fragment's device ids and the content provider and records the HTTP outcome in
 * resultState, and onPostExecute switches on that state. Only state 1, HTTP 200, leads to parsing
 * and storage. After each run it posts the fragment's scroll runnable to run 5 seconds later, as
 * long as the task is not cancelled and the fragment is still added.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.media.Ringtone;
import android.media.RingtoneManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;

import net.bridario.core.v2.tablet.chat.fragments.ChatRoomFragmentTablet;
import net.bridario.packpr2752id4066.R;

import org.apache.http.HttpResponse;
import org.apache.http.StatusLine;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Raw AsyncTask: the execute params are ignored, and the result Object is either the response body
 * String or null.
 */
public final class LastMessagesTask extends AsyncTask {

    /**
     * Must be an Activity: both id lookups cast it to reach the content resolver, and a failed
     * cast is caught there, which turns the id into "0".
     */
    Context context;
    final ChatRoomFragmentTablet fragment;
    private String apiKey;

    @Override
    protected final Object doInBackground(Object params[]) {
        return fetchLastMessages();
    }

    @Override
    protected final void onPostExecute(Object obj) {
        // resultState was set on the worker thread by fetchLastMessages. Any value other than 1
        // goes straight to the delayed post: 2, 3 or 4 for status 400, 403 or 404, or 0 for any
        // other status or a network exception.
        String resultFromServer = (String)obj;
        super.onPostExecute(resultFromServer);
        switch (resultState) {
            case 1:
                ArrayList messages = ChatJsonParser.parseMessages(context, resultFromServer);
                // More than three messages in one batch makes the spinner visible while they are
                // inserted; it is set to GONE again at the end of this method.
                if (messages.size() > 3)
                    ChatRoomFragmentTablet.getLoadingSpinner(fragment).setVisibility(View.VISIBLE);
                for (int i = 0; i < messages.size(); i++) {
                    // Timestamps are converted from GMT to local time before insert, so the stored
                    // rows and the list passed to showMessages both hold local time.
                    String time = ConfigUtils.convertGmtToLocal(((ChatMessage)messages.get(i)).timestamp);
                    ((ChatMessage)messages.get(i)).timestamp = time;
                    ((ChatMessage)messages.get(i)).insert();
                    // Only the last message in the batch can trigger a sound, so a batch of ten
                    // plays at most once.
                    if (i == messages.size() - 1)
                        try {
                            // 2 is RingtoneManager.TYPE_NOTIFICATION, the default notification
                            // sound.
                            Uri notification = RingtoneManager.getDefaultUri(2);
                            Ringtone r = RingtoneManager.getRingtone(fragment.getActivity(), notification);
                            // No sound plays when the last message came from this device; a null
                            // ringtone or sender throws here and is caught and ignored.
                            if (!((ChatMessage)messages.get(i)).fromDevice.equals(ChatRoomFragmentTablet.getDeviceId(fragment)))
                                r.play();
                        } catch (Exception exception) { }
                }

                fragment.showMessages(messages);
                MessageLoadTask.markRead(context, ChatRoomFragmentTablet.getUserDeviceId(fragment), ChatRoomFragmentTablet.getDeviceId(fragment));
                // If the body has no "last_msg_read" or is not JSON, lastReadId stays empty, and
                // markChecked changes rows only when messageRowIndex has an entry for that key.
                String lastReadId = "";
                try {
                    JSONObject resultFromServer1 = new JSONObject(resultFromServer);
                    lastReadId = resultFromServer1.getString("last_msg_read");
                }
                catch (JSONException e) {
                    e.printStackTrace();
                }
                markChecked(lastReadId);
                break;

            default:
                break;
        }
        // The scroll runnable is posted 5000 ms later only while the task is not cancelled and the
        // fragment is still added; once it is detached, nothing more is posted from here.
        if (!isCancelled() && fragment.isAdded())
            ChatRoomFragmentTablet.getHandler(fragment).postDelayed(ChatRoomFragmentTablet.getScrollRunnable(fragment), 5000L);
        ChatRoomFragmentTablet.getLoadingSpinner(fragment).setVisibility(View.GONE);
    }

    /**
     * Status codes are held in fields and compared in fetchLastMessages; resultState starts at 0,
     * so a response that matches none of them leaves onPostExecute in its default branch.
     */
    public LastMessagesTask(ChatRoomFragmentTablet chatroomfragmenttablet, Context context1) {
        successCode = 200;
        badRequestCode = 400;
        forbiddenCode = 403;
        notFoundCode = 404;
        resultState = 0;
        baseUrl = "http://www.service.example/api/chat/messages/user/";
        fragment = chatroomfragmenttablet;
        context = context1;
    }

    @Override
    protected final void onPreExecute() {
        super.onPreExecute();
        // The key is read on the UI thread before the background request; if the preference is
        // missing, the header is sent with an empty value.
        apiKey = ChatRoomFragmentTablet.getPreferences(fragment).getString("X-API-KEY", "");
    }

    private String fetchLastMessages() {
        DefaultHttpClient httpclient = new DefaultHttpClient();
        HttpGet httpGetRequest;

        // With no selected user the URL asks for every message after the newest stored id. With
        // one, it adds "/friend/" plus that user's device id and uses the newest id of that
        // conversation. Example: device "d1", no user and newest id 42 give baseUrl +
        // "d1/lastmsg/42".
        if (ChatRoomFragmentTablet.getUserDeviceId(fragment).isEmpty()) {
            httpGetRequest = new HttpGet((new StringBuilder(baseUrl)).append(ChatRoomFragmentTablet.getDeviceId(fragment)).append("/lastmsg/").append(lastMessageId()).toString());
        } else {
            httpGetRequest = new HttpGet((new StringBuilder(baseUrl)).append(ChatRoomFragmentTablet.getDeviceId(fragment)).append("/friend/").append(ChatRoomFragmentTablet.getUserDeviceId(fragment)).append("/lastmsg/").append(lastMessageIdForFriend(ChatRoomFragmentTablet.getUserDeviceId(fragment))).toString());
        }


        httpGetRequest.addHeader("X-API-KEY", apiKey);
        // If the task was cancelled before this point, no request is sent and null is returned.
        if (!isCancelled()) {
            try {
                HttpResponse httpresponse = httpclient.execute(httpGetRequest);
                StatusLine statusline = httpresponse.getStatusLine();
                // Only 200 returns a body; 400, 403 and 404 map to states 2, 3 and 4 with a null
                // result, and any other status falls through to null with resultState still 0.
                if (statusline.getStatusCode() == successCode) {
                    resultState = 1;
                    return EntityUtils.toString(httpresponse.getEntity());
                } else if (statusline.getStatusCode() == badRequestCode) {
                    resultState = 2;
                    return null;
                } else if (statusline.getStatusCode() == forbiddenCode) {
                    resultState = 3;
                    return null;
                } else if (statusline.getStatusCode() == notFoundCode) {
                    resultState = 4;
                    return null;
                }
            } catch (ClientProtocolException e) {
                // Protocol or I/O failures return null and leave resultState as it was.
                return null;
            } catch (IOException e) {
                return null;

            }

            return null;
        }

        return null;
    }

    // Walks back from the last read message, marking unchecked rows as read until a checked one is found.
    private void markChecked(String lastReadId) {
        boolean cancel = false;
        int end;

        // messageRowIndex maps a message id to the index of its row in the chat container; with no
        // entry for lastReadId, nothing is changed.
        if (fragment.messageRowIndex.get(lastReadId) != null) {
            end = fragment.messageRowIndex.get(lastReadId).intValue();
            if (ChatRoomFragmentTablet.getChatContainer(fragment) != null && ChatRoomFragmentTablet.getChatContainer(fragment).getChildCount() > 0) {
                // Walks down from that row index, stepping over rows with a null tag. Example: end
                // 5, with rows 5 and 4 "unchecked" and row 3 "checked", updates rows 5 and 4 and
                // stops at 3.
                for (int i = end; i > 0 && !cancel; i--)
                    try {
                        if (ChatRoomFragmentTablet.getChatContainer(fragment).getChildAt(i).getTag() != null) {
                            LinearLayout tempMessageLayout = (LinearLayout)ChatRoomFragmentTablet.getChatContainer(fragment).getChildAt(i);
                            if (tempMessageLayout.getTag().toString().equals("unchecked")) {
                                RelativeLayout tempLayout = (RelativeLayout)tempMessageLayout.getChildAt(0);
                                // Expects each row to be a LinearLayout whose first child is a
                                // RelativeLayout, which holds a RelativeLayout whose child at
                                // index 2 is the ImageView; any other shape throws, and that row
                                // is skipped without stopping the walk.
                                ImageView tempImage = (ImageView)((RelativeLayout)tempLayout.getChildAt(0)).getChildAt(2);
                                tempImage.setBackgroundDrawable(fragment.getActivity().getResources().getDrawable(R.drawable.chat_check_c));
                                tempMessageLayout.setTag("checked");
                            }
                            else {
                                // The first row whose tag is not "unchecked" ends the walk, so
                                // rows below it keep their current tag.
                                cancel = true;
                            }
                        }
                    } catch (Exception e) {
                    }
            }
        }

    }

    /**
     * Returns the highest _id in the conversation with selectedUser as a string, or "0" when there
     * is none or anything fails. Example: ids 3, 12 and 7 sort to [3, 7, 12] and give "12".
     */
    private String lastMessageIdForFriend(String selectedUser) {
        try {
            String projection[] = { "_id" };
            // selectedUser is used as a LIKE pattern for both sender and receiver columns, so any
            // % or _ in it acts as a wildcard.
            Cursor cursor = ((Activity) context).getContentResolver().query(ChatMessagesContract.CONTENT_URI, projection, "toIdUserDevice LIKE ? OR fromIdUserDevice LIKE ?", new String[] { selectedUser, selectedUser },
                    (new StringBuilder("_id")).append(" ASC").toString());
            ArrayList ids = new ArrayList();
            if (cursor != null) {
                while (cursor.moveToNext()) {
                    ChatMessage message = new ChatMessage();
                    message.messageId = cursor.getString(cursor.getColumnIndex("_id"));
                    // Every _id must parse as an integer; one non-numeric id throws, and the
                    // lookup falls back to "0".
                    ids.add(Integer.valueOf(message.messageId).intValue());
                }
                cursor.close();
                if (ids.size() > 0) {
                    Collections.sort(ids);
                    return (new StringBuilder()).append(ids.get(ids.size() - 1)).toString();
                }
            }
        } catch (Exception e) {
        }
        return "0";
    }

    /**
     * Does the same as lastMessageIdForFriend, but over all stored messages with no selection;
     * returns "0" when the table is empty or the query fails.
     */
    private String lastMessageId() {
            try {
                String projection[] = { "_id" };
                Cursor cursor = ((Activity) context).getContentResolver().query(ChatMessagesContract.CONTENT_URI, projection, null, null, (new StringBuilder("_id")).append(" ASC").toString());
                ArrayList ids = new ArrayList();

                if (cursor != null) {
                    while (cursor.moveToNext()) {
                        ChatMessage message = new ChatMessage();
                        message.messageId = cursor.getString(cursor.getColumnIndex("_id"));
                        ids.add(Integer.valueOf(message.messageId).intValue());
                    }

                    cursor.close();

                    if (ids.size() > 0) {
                        Collections.sort(ids);
                        int i = ((Integer)ids.get(ids.size() - 1)).intValue();

                        return String.valueOf(i);
                    }
                }
            } catch (Exception localException) {
            }
            return "0";
        }

    /**
     * Written by fetchLastMessages on the worker thread and read by onPostExecute: 1 is HTTP 200,
     * 2, 3 and 4 are 400, 403 and 404, and 0 is anything else.
     */
    private int resultState;
    private String baseUrl;

    private int successCode, badRequestCode, forbiddenCode, notFoundCode;
}
