/*
 * Turns server JSON responses into contact lists, message lists and a user profile. Every method
 * expects a root object whose "data" entry holds an array (or, for the profile, an object) and
 * reads each row's fields by fixed keys. A JSONException stops parsing, prints a stack trace and
 * returns whatever was built so far, so callers get a partial or empty list, or a partly filled
 * profile, rather than an exception.
 */
package unnamed;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class ChatJsonParser {

    public static ArrayList<ChatUser> parseContacts(String jsonInput) {
        JSONObject root = null;
        ArrayList<ChatUser> result = new ArrayList<ChatUser>();
        try {
            root = new JSONObject(jsonInput);
            // The text of "data" is parsed again as an array, and each row's text is parsed again
            // as an object.
            JSONArray rows = new JSONArray(root.getString("data"));
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = new JSONObject(rows.getString(i));
                ChatUser user = new ChatUser();
                // getString throws for a missing key, so one incomplete row ends the loop and that
                // row is not added.
                user.setUserDeviceId(row.getString("iduserdevice"));
                user.setName(row.getString("name"));
                user.setSurname(row.getString("surname"));
                user.setEmail(row.getString("email"));
                user.setBanned(row.getString("banned"));
                user.setPlatform(row.getString("platform"));
                user.setGenre(row.getString("genre"));
                user.setLastMsgTime(row.getString("lastMsgTime"));
                // Avatar colors cycle by row position: with four AvatarColor constants, rows 0 and
                // 4 get the first one and row 5 the second.
                int colorNumber = i % AvatarColor.values().length;
                user.setCategory(AvatarColor.values()[colorNumber].toString());
                result.add(user);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static ArrayList<ChatUser> parseSortedContacts(String jsonInput) {
        JSONObject root = null;

        ArrayList<ChatUser> contacts = new ArrayList<ChatUser>();
        try {
            root = new JSONObject(jsonInput);
            JSONArray rows = new JSONArray(root.getString("data"));

            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = new JSONObject(rows.getString(i));

                ChatUser user = new ChatUser();
                user.setUserDeviceId(row.getString("iduserdevice"));
                user.setName(row.getString("name"));
                user.setSurname(row.getString("surname"));
                user.setEmail(row.getString("email"));
                user.setBanned(row.getString("banned"));
                user.setPlatform(row.getString("platform"));
                // Unlike parseContacts, genre is not read here, so it stays null on these users.
                user.setLastMsgTime(row.getString("lastMsgTime"));
                int colorNumber = i % AvatarColor.values().length;
                // The color is chosen from the row's position before filtering and sorting, so a
                // user keeps the color of its place in the raw array.
                user.setCategory(AvatarColor.values()[colorNumber].toString());
                // Only contacts whose last message time is not "0" are kept
                if (!user.getLastMsgTime().equals("0"))
                    contacts.add(user);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Sorts by last message time, newest first, via ChatUser.compareTo; this runs outside the
        // try, so a time string compareTo cannot parse throws to the caller.
        Collections.sort(contacts);
        return contacts;
    }

    public static ArrayList<ChatMessage> parseMessages(Context context, String jsonInput) {
        JSONObject root = null;
        ArrayList<ChatMessage> result = new ArrayList<ChatMessage>();
        try {
            root = new JSONObject(jsonInput);
            JSONArray rows = new JSONArray(root.getString("data"));
            for (int i = 0; i < rows.length(); i++) {
                JSONObject row = new JSONObject(rows.getString(i));
                ChatMessage msg = new ChatMessage();
                msg.messageId = row.getString("id");
                msg.fromDevice = row.getString("from");
                msg.toDevice = row.getString("to");
                msg.type = row.getString("type");
                msg.msg = row.getString("msg");
                msg.timestamp = row.getString("timestamp");
                msg.isRead = row.getString("is_read");
                // The context lets ChatMessage.insert reach a ContentResolver later.
                msg.context = context;

                result.add(msg);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return result;
    }

    public static UserProfile parseProfile(String jsonInput) {
        JSONObject root = null;
        // Created before parsing so a non-null profile is returned even when the input cannot be
        // parsed.
        UserProfile userProfile = new UserProfile();
        try {
            root = new JSONObject(jsonInput);

            JSONObject data = new JSONObject(root.getString("data"));

            userProfile.name = data.getString("name");
            userProfile.email = data.getString("email");
            userProfile.phone = data.getString("phone_number");
            userProfile.country = data.getString("country");
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return userProfile;

    }

}
