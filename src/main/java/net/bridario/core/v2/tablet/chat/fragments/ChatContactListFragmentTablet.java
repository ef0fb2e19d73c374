/*
 * Shows the chat contact list on a tablet, filled from a JSON string cached in default shared
 * preferences under "jsonChatContactList". The user can filter the list by name or switch to the
 * last-conversations list. When the cached JSON parses to an empty list, onCreateView starts a
 * ContactListLoadTask that is handed this fragment. The static accessors let any code holding the
 * fragment read or replace its list view, adapter, contacts, preferences, scroll listener and host
 * context. A NewMessageReceiver bound to this fragment listens for "UpdateChatList" broadcasts
 * between onResume and onPause.
 */
package net.bridario.core.v2.tablet.chat.fragments;

import android.app.NotificationManager;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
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

import net.bridario.core.v2.tablet.MainActivityTablet;
import net.bridario.packpr2752id4066.R;

import unnamed.ChatContactsAdapter;
import unnamed.ChatJsonParser;
import unnamed.ChatUser;
import unnamed.ConfigUtils;
import unnamed.ContactListLoadTask;
import unnamed.NewMessageReceiver;

public class ChatContactListFragmentTablet  extends Fragment implements TextWatcher, View.OnClickListener {
    //LIST
    private ListView listChats;
    /**
     * Replaced with a freshly parsed list on every search edit, so a reference taken earlier may
     * point to a stale list.
     */
    private ArrayList<ChatUser> contacts;
    private ChatContactsAdapter adapter;

    //SCROLL LISTENER
    private SpeedScrollListener scrollListener;


    //HEADBAR
    private TextView messageButton;
    private TextView searchButton;
    private LinearLayout controlsLayout;
    private RelativeLayout headBar;
    private TextView titleText;
    private View logo;
    private EditText searchField;
    private ImageView drawerIndicator;

    /**
     * Built when the field is initialised, with this fragment passed in, before any view or
     * activity exists.
     */
    private NewMessageReceiver updateReceiver = new NewMessageReceiver(this);

    private SharedPreferences preferences;

    /**
     * Stays null until the end of onCreateView assigns the host activity.
     */
    private Context hostContext;

    public static Context getHostContext(ChatContactListFragmentTablet fragment){
        return fragment.hostContext;
    }

    /**
     * Returns its argument so a caller can store the adapter and keep using it in one expression.
     */
    public static ChatContactsAdapter setAdapter(ChatContactListFragmentTablet fragment, ChatContactsAdapter adapt){
        fragment.adapter = adapt;
        return adapt;
    }

    /**
     * Swaps in the caller's list object itself; the adapter is not rebuilt here.
     */
    public static ArrayList setContacts(ChatContactListFragmentTablet fragment, ArrayList set){
        fragment.contacts = set;
        return set;
    }

    public static SharedPreferences getPreferences(ChatContactListFragmentTablet fragment){
        return fragment.preferences;
    }

    public static SpeedScrollListener getScrollListener(ChatContactListFragmentTablet fragment){
        return fragment.scrollListener;
    }

    public static ArrayList getContacts(ChatContactListFragmentTablet fragment){
        return fragment.contacts;
    }

    public static ChatContactsAdapter getAdapter (ChatContactListFragmentTablet fragment){
        return fragment.adapter;
    }

    public static ListView getListView(ChatContactListFragmentTablet fragment){
        return fragment.listChats;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false; the fragment framework adds the returned view to the container.
        View v = inflater.inflate(R.layout.chat_contact_list_tablet_fragment, container, false);
        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        listChats = (ListView) v.findViewById(R.id.listChats);

        scrollListener = new SpeedScrollListener();

        listChats.setOnScrollListener(scrollListener);

        //HEADBAR
        headBar = (RelativeLayout) v.findViewById(R.id.headBar);
        // Color.parseColor throws IllegalArgumentException if the configured colour string cannot
        // be parsed, which would fail view creation.
        headBar.setBackgroundColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).headBarColor));


        titleText = (TextView) v.findViewById(R.id.titleScreen);
        titleText.setTextColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).headBarTextColor));
        titleText.setText(getResources().getString(R.string.contacts));

        logo = v.findViewById(R.id.logoEmpresa);
        logo.setOnClickListener(this);

        //CONTROLS
        controlsLayout = (LinearLayout) v.findViewById(R.id.layListContactosControls);
        messageButton= (TextView) v.findViewById(R.id.txtHeadBarMessageListContacto);
        messageButton.setTextColor(Color.WHITE);
        messageButton.setOnClickListener(this);
        messageButton.setTypeface(ConfigUtils.getToolsFont(getActivity()));
        // The second setTypeface replaces the first, so the message button ends up with the
        // categories font.
        messageButton.setTypeface(ConfigUtils.getCategoriesFont(getActivity()));

        searchButton= (TextView) v.findViewById(R.id.txtHeadBarSearchListContacto);
        searchButton.setTextColor(Color.WHITE);
        searchButton.setOnClickListener(this);
        searchButton.setTypeface(ConfigUtils.getToolsFont(getActivity()));




        // An absent key gives an empty string. parseContacts must return a non-null list here,
        // because isEmpty is called on the result directly.
        String json_list = preferences.getString("jsonChatContactList", "");

        contacts = ChatJsonParser.parseContacts(json_list);

        // Show the cached contact list
        if (!contacts.isEmpty()){
            adapter = new ChatContactsAdapter(getActivity(), scrollListener, contacts);
            listChats.setAdapter(adapter);
        }
        //no existe archivo o es una lista vacía, forzar carga
        else {
            new ContactListLoadTask(this, getActivity()).execute();
        }

        searchField = (EditText)v.findViewById(R.id.edSearch);
        searchField.addTextChangedListener(this);

        // The title is hidden on the tablet layout, even though its text and colour were set
        // above.
        titleText.setVisibility(View.GONE);

        drawerIndicator = (ImageView) v.findViewById(R.id.drawer_indicator);
        // The host is cast to MainActivityTablet, which throws for any other activity type. The
        // drawer indicator is hidden whenever the fragment is attached to that host.
        if(isAdded()){
            if (isAdded()){
                MainActivityTablet _hostAct = (MainActivityTablet)getActivity();
                if (_hostAct!=null){
                    drawerIndicator.setVisibility(View.GONE);
                }
            }

        }

        hostContext = (getActivity());
        NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        // Clears any notification with this id when the contact list is opened.
        notificationManager.cancel(10000000);
        return v;

    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("UpdateChatList");
        // Each onResume registers the receiver and each onPause unregisters it, so exactly one
        // registration is active while the fragment is in the foreground.
        getActivity().registerReceiver(updateReceiver, intentFilter);
    }


    @Override
    public void onPause() {
        super.onPause();
        getActivity().unregisterReceiver(updateReceiver);
    }


    @Override
    public void onClick(View v) {
        if (v==logo){
            // The logo acts as a back button and lets the activity pop the back stack or finish.
            getActivity().onBackPressed();
        }
        else if (v==messageButton){
            // This uses the activity's fragment manager, so the contact list itself is replaced in
            // the activity container under the "lastConversationsFragment" tag.
            ChatLastConversationsListFragmentTablet f = new ChatLastConversationsListFragmentTablet();
            ((MainActivityTablet)getActivity()).getSupportFragmentManager().beginTransaction().replace(R.id.layFragmentContainer, f,"lastConversationsFragment").commit();
        }
        else if (v==searchButton){
            // Toggles the search field. Hiding it clears the text, which fires afterTextChanged
            // with "" and restores the full list, because every name contains the empty string.
            // The button's text switches between "D" and "J" to match the state.
            if (searchField.getVisibility()==View.GONE){
                searchField.setVisibility(View.VISIBLE);
                ConfigUtils.showKeyboard(getActivity(), searchField);
                searchButton.setText("D");
            }
            else {
                searchField.setVisibility(View.GONE);
                searchField.setText("");
                ConfigUtils.hideKeyboard(getActivity(), searchField);
                searchButton.setText("J");
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence s, int i, int i1, int i2) {

    }

    @Override
    public void onTextChanged(CharSequence s, int i, int i1, int i2) {

    }

    @Override
    public void afterTextChanged(Editable s) {
        // The match is case-insensitive: both the typed text and each name are lowercased before
        // contains is checked.
        String text = searchField.getText().toString().toLowerCase();

        if (contacts!=null){
            try {
                // The current list is emptied and the cache re-parsed, so each keystroke filters
                // from the full cached list instead of the previous result. If parsing fails, the
                // exception is swallowed and the list stays empty.
                contacts.removeAll(contacts);
                String json_list = preferences.getString("jsonChatContactList", "");
                contacts = ChatJsonParser.parseContacts(json_list);
            }catch (Exception e){

            }


            try {
                // The unfiltered list is shown first; it is replaced below once filtering is done.
                adapter = new ChatContactsAdapter(getActivity(), scrollListener, contacts);
                listChats.setAdapter(adapter);
            }catch (Exception e){

            }


            // Removing an item shifts the next one into slot i, so i-- makes the loop check that
            // slot again. For example, [Ana, Bob, Carla] with "a": Bob at index 1 is removed,
            // Carla moves to index 1 and is checked next, and the result is [Ana, Carla].
            for (int i=0;i<contacts.size();i++){
                if (!contacts.get(i).getName().toLowerCase().contains(text)){
                    contacts.remove(contacts.get(i));
                    i--;
                }
            }


            // A new adapter is built over the filtered list rather than notifying the old one.
            adapter = new ChatContactsAdapter(getActivity(), scrollListener, contacts);
            listChats.setAdapter(adapter);
        }
    }
}
