/*
 * Shows the chat contact list under a header bar styled from ConfigUtils, with a search toggle and
 * a shortcut to the last-conversations screen. On view creation it parses the contact JSON cached
 * in default shared preferences under "jsonChatContactList". If nothing parses, it starts
 * ChatContactsLoadTask, which reaches back into the fragment through the static accessors to read
 * or install the adapter and contact list. A ContactListUpdateReceiver listens for the
 * "UpdateChatList" broadcast only between onResume and onPause, so those two calls must stay
 * paired. Each edit of the search field re-parses the cache and keeps only the names that contain
 * the lowercased query.
 */
package net.bridario.core.v2.chat.fragments;

import android.app.NotificationManager;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.cuubonandroid.sugaredlistanimations.SpeedScrollListener;

import java.util.ArrayList;

import net.bridario.core.v2.chat.ChatActivity;
import net.bridario.packpr2752id4066.R;

import unnamed.ChatContactsLoadTask;
import unnamed.ChatJsonParser;
import unnamed.ChatUser;
import unnamed.ConfigUtils;
import unnamed.ContactListAdapter;
import unnamed.ContactListUpdateReceiver;

public class ChatContactListFragment extends Fragment implements TextWatcher, View.OnClickListener{

    private RelativeLayout headBar;
    private ImageView headerLogo;
    private TextView titleView;
    private LinearLayout controlsLayout;
    private TextView messageButton;
    private TextView searchButton;
    private EditText searchField;
    private View logoView;

    private SpeedScrollListener scrollListener;
    private ListView listView;
    private ContactListAdapter adapter;
    /**
     * Backs the current adapter. After a search it holds only the filtered subset, not every
     * cached contact, because afterTextChanged replaces it with a filtered fresh parse.
     */
    private ArrayList<ChatUser> contacts;

    private SharedPreferences preferences;

    /**
     * Captured from the host activity at view creation so the loader task and the receiver can
     * reach it through getContextOf.
     */
    private Context context;

    /**
     * Created once with the field, so the same instance is registered in onResume and unregistered
     * in onPause. Unregistering an instance that was never registered makes
     * Context.unregisterReceiver throw IllegalArgumentException.
     */
    private ContactListUpdateReceiver receiver = new ContactListUpdateReceiver(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        // attachToRoot is false because the fragment manager adds the returned view to the
        // container itself.
        View view = inflater.inflate(R.layout.chat_list_fragment, container, false);

        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        listView = (ListView) view.findViewById(R.id.listChats);
        scrollListener = new SpeedScrollListener();
        listView.setOnScrollListener(scrollListener);

        headBar = (RelativeLayout) view.findViewById(R.id.headBar);
        // Header and title colours come from the config as colour strings; Color.parseColor throws
        // IllegalArgumentException on text it cannot parse, which would abort view creation.
        headBar.setBackgroundColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).headBarColor));
        headerLogo = (ImageView) view.findViewById(R.id.logoHeader);
        // The header logo is stored as Base64 text under "ic_header". If the bytes do not form an
        // image, decodeByteArray returns null and the logo view is left empty.
        byte[] decodedString = Base64.decode(preferences.getString("ic_header", ""), Base64.DEFAULT);
        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        headerLogo.setImageBitmap(decodedByte);
        titleView = (TextView) view.findViewById(R.id.titleScreen);
        titleView.setTextColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).titleColor));
        titleView.setText(getResources().getString(R.string.contacts));
        logoView = view.findViewById(R.id.logoEmpresa);
        // The logo acts as a back button; onClick forwards it to the activity's onBackPressed.
        logoView.setOnClickListener(this);

        controlsLayout = (LinearLayout) view.findViewById(R.id.layListContactosControls);
        messageButton = (TextView) view.findViewById(R.id.txtHeadBarMessageListContacto);
        messageButton.setTextColor(Color.WHITE);
        messageButton.setOnClickListener(this);
        messageButton.setTypeface(ConfigUtils.getToolsFont(getActivity()));
        messageButton.setTypeface(ConfigUtils.getCategoriesFont(getActivity()));
        searchButton = (TextView) view.findViewById(R.id.txtHeadBarSearchListContacto);
        searchButton.setTextColor(Color.WHITE);
        searchButton.setOnClickListener(this);
        searchButton.setTypeface(ConfigUtils.getToolsFont(getActivity()));

        // If the cache yields contacts, the adapter is built right away. Otherwise adapter stays
        // null until the loader task supplies one through setAdapterOf.
        contacts = ChatJsonParser.parseContacts(preferences.getString("jsonChatContactList", ""));

        if(!contacts.isEmpty()) {
            adapter = new ContactListAdapter(getActivity(), scrollListener, contacts);
            listView.setAdapter(adapter);
        } else {
            new ChatContactsLoadTask(this, getActivity()).execute();
        }

        searchField = (EditText) view.findViewById(R.id.edSearch);
        searchField.addTextChangedListener(this);

        context = getActivity();

        // Clear the pending chat notification
        NotificationManager mNotificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(10000000);

        return view;
    }

    @Override
    public void onResume()
    {
        super.onResume();

        IntentFilter filter = new IntentFilter();
        filter.addAction("UpdateChatList");
        getActivity().registerReceiver(receiver, filter);
    }

    @Override
    public void onPause()
    {
        super.onPause();
        getActivity().unregisterReceiver(receiver);
    }

    // Accessors used by the loader task and the update receiver
    public static Context getContextOf(
            ChatContactListFragment f){
        return f.context;
    }
    /**
     * The setters return the value they assign, the same way an assignment expression does. The
     * list accessors use raw ArrayList, so callers pass and receive lists without an element type
     * check.
     */
    public static ContactListAdapter setAdapterOf(
            ChatContactListFragment f, ContactListAdapter adapter){
        return f.adapter=adapter;
    }
    public static ArrayList setContactsOf(
            ChatContactListFragment f, ArrayList contacts){
        return f.contacts=contacts;
    }
    public static SharedPreferences getPreferencesOf(
            ChatContactListFragment f){
        return f.preferences;
    }
    public static SpeedScrollListener getScrollListenerOf(
            ChatContactListFragment f){
        return f.scrollListener;
    }
    public static ArrayList getContactsOf(
            ChatContactListFragment f){
        return f.contacts;
    }
    public static ContactListAdapter getAdapterOf(
            ChatContactListFragment f){
        return f.adapter;
    }
    public static ListView getListViewOf(
            ChatContactListFragment f){
        return f.listView;
    }

    @Override
    public void onClick(View view) {
        // Clicks are routed by comparing the view's identity with the stored header views.
        if (view == logoView) {
            getActivity().onBackPressed();
        } else if (view == messageButton) {
            ((ChatActivity) getActivity()).openLastConversations();
        } else if (view == searchButton) {
            // Hiding the field also clears its text. That fires afterTextChanged with an empty
            // filter, and since every name contains "", the full list comes back.
            if(searchField.getVisibility() == View.GONE) {
                searchField.setVisibility(View.VISIBLE);
                ConfigUtils.showKeyboard(getActivity(), searchField);
                // The button text alternates between "D" while the field is open and "J" while it
                // is closed, so the label reflects the toggle state.
                searchButton.setText("D");
            } else {
                searchField.setVisibility(View.GONE);
                searchField.setText("");
                ConfigUtils.hideKeyboard(getActivity(), searchField);
                searchButton.setText("J");
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Reads the query from the field itself, which holds the same text as the Editable
        // argument. Both the query and each name are lowercased, so matching ignores case.
        final String filter = searchField.getText().toString().toLowerCase();

        // Filtering is skipped while contacts is null.
        if(contacts!=null) {

            try {
                // Calling removeAll with the list itself empties it, and then a fresh parse of the
                // cache replaces it. If anything throws, the exception is swallowed and filtering
                // goes on over whatever list contacts refers to.
                contacts.removeAll(contacts);
                contacts = ChatJsonParser.parseContacts(preferences.getString("jsonChatContactList", ""));
            } catch (Exception e) {

            }

            try {
                // The unfiltered list is shown first; the filtered result replaces this adapter
                // below.
                adapter = new ContactListAdapter(getActivity(), scrollListener, contacts);
                listView.setAdapter(adapter);
            } catch (Exception e) {

            }

            // After a removal, ent is stepped back so the element that shifted into the same index
            // is checked next. Example with filter "an" and [Ana, Bea, Carl]: Ana is kept at 0;
            // Bea is removed at 1 and ent returns to 1; Carl, now at 1, is removed; the result is
            // [Ana].
            for (int ent = 0; ent < contacts.size(); ent++) {
                if (!contacts.get(ent).getName().toLowerCase().contains(filter)) {
                    contacts.remove(contacts.get(ent));
                    ent--;
                }
            }

            // A new adapter over the filtered list is built and set each time, rather than
            // notifying the existing one.
            adapter = new ContactListAdapter(getActivity(), scrollListener, contacts);
            listView.setAdapter(adapter);
        }
    }
}
