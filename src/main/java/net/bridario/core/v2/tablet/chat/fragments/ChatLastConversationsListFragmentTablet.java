/*
 * Lists the user's last chat conversations on a tablet, with a name filter and a button that swaps
 * to the contact list. The data comes from a LastConversationsLoadTask that is handed this
 * fragment in onViewCreated. The public conversations field and the static accessors let such code
 * read or replace the list, the adapter and the conversationsBackup copy that filtering restores
 * from. A ChatListRefreshReceiver bound to this fragment is registered for "UpdateChatList" in
 * onResume and unregistered in onDestroyView.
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

import unnamed.ChatConversationsAdapter;
import unnamed.ChatListRefreshReceiver;
import unnamed.ChatUser;
import unnamed.ConfigUtils;
import unnamed.LastConversationsLoadTask;

public class ChatLastConversationsListFragmentTablet extends Fragment implements TextWatcher, View.OnClickListener {

    //LIST
    private ListView listChats;
    /**
     * Null until code outside this class assigns it; while it is null, typing in the search field
     * has no effect.
     */
    public ArrayList<ChatUser> conversations;
    /**
     * Holds the full, unfiltered set. Each search edit clones it, so filtering never removes
     * entries from it.
     */
    private ArrayList<ChatUser> conversationsBackup;
    private ChatConversationsAdapter adapter;

    //SCROLL LISTENER
    private SpeedScrollListener scrollListener;

    //HEADBAR
    private TextView groupButton;
    private TextView searchButton;
    private LinearLayout controlsLayout;
    private RelativeLayout headBar;
    private TextView titleText;
    private View logo;
    private EditText searchField;
    private ImageView drawerIndicator;

    //PREFERENCES
    private SharedPreferences preferences;

    public static ChatConversationsAdapter setAdapter(ChatLastConversationsListFragmentTablet fragment, ChatConversationsAdapter adapt){
        fragment.adapter = adapt;
        return adapt;
    }

    public static SpeedScrollListener getScrollListener(ChatLastConversationsListFragmentTablet fragment){

        return fragment.scrollListener;
    }

    public static ArrayList setConversationsBackup(ChatLastConversationsListFragmentTablet fragment, ArrayList conv){
        fragment.conversationsBackup = conv;
        return conv;
    }

    public static ArrayList getConversationsBackup(ChatLastConversationsListFragmentTablet fragment){
        return fragment.conversationsBackup;
    }

    public static ChatConversationsAdapter getAdapter(ChatLastConversationsListFragmentTablet fragment){
        return fragment.adapter;
    }

    public static ListView getListView(ChatLastConversationsListFragmentTablet fragment){
        return fragment.listChats;
    }

    /**
     * Set at the very start of onCreateView, so it holds the host activity before any views are
     * built.
     */
    public Context hostContext;

    //NEW MESSAGES RECEIVER
    private ChatListRefreshReceiver updateReceiver = new ChatListRefreshReceiver(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        hostContext = getActivity();

        View v = inflater.inflate(R.layout.chat_list_last_conversations_fragment_tablet, container, false);


        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());
        listChats = (ListView) v.findViewById(R.id.listChats);

        scrollListener = new SpeedScrollListener();

        listChats.setOnScrollListener(scrollListener);

        //HEADBAR
        headBar = (RelativeLayout) v.findViewById(R.id.headBar);
        headBar.setBackgroundColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).headBarColor));


        titleText = (TextView) v.findViewById(R.id.titleScreen);
        titleText.setTextColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).headBarTextColor));
        titleText.setText(getResources().getString(R.string.last_conversations));

        logo = v.findViewById(R.id.logoEmpresa);
        logo.setOnClickListener(this);

        //CONTROLS
        controlsLayout = (LinearLayout) v.findViewById(R.id.layListChatsControls);
        groupButton = (TextView) v.findViewById(R.id.txtHeadBarGroupListChat);
        groupButton.setTextColor(Color.WHITE);
        groupButton.setOnClickListener(this);
        groupButton.setTypeface(ConfigUtils.getToolsFont(getActivity()));
        groupButton.setTypeface(ConfigUtils.getCategoriesFont(getActivity()));

        searchButton = (TextView) v.findViewById(R.id.txtHeadBarSearchListChat);
        searchButton.setTextColor(Color.WHITE);
        searchButton.setOnClickListener(this);
        searchButton.setTypeface(ConfigUtils.getToolsFont(getActivity()));


        searchField = (EditText)v.findViewById(R.id.edSearch);
        searchField.addTextChangedListener(this);

        titleText.setVisibility(View.GONE);

        drawerIndicator = (ImageView) v.findViewById(R.id.drawer_indicator);
        if(isAdded()){
            if (isAdded()){
                MainActivityTablet _hostAct = (MainActivityTablet)getActivity();
                if (_hostAct!=null){
                    drawerIndicator.setVisibility(View.GONE);
                }
            }
        }


        NotificationManager notificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        notificationManager.cancel(10000000);
        return v;

    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // The load task starts only after onCreateView has assigned the list view, scroll listener
        // and preferences it may reach through this fragment.
        new LastConversationsLoadTask(this, getActivity()).execute();
    }

    @Override
    public void onResume() {
        super.onResume();
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction("UpdateChatList");
        // Registers on every resume and also sets the host activity's title to the
        // last-conversations string.
        getActivity().registerReceiver(updateReceiver, intentFilter);
        ((MainActivityTablet) getActivity()).setScreenTitle(getActivity().getResources().getString(R.string.last_conversations));


    }


    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Unregistration is skipped when getActivity() returns null, which is the case once the
        // fragment is detached.
        if (getActivity() != null)
            getActivity().unregisterReceiver(updateReceiver);
    }

    @Override
    public void onClick(View v) {
        if (v==logo){
            getActivity().onBackPressed();
        }
        else if (v==groupButton){
            // Replaces the content of the activity's container with the contact list, under the
            // "contactListFragment" tag.
            ChatContactListFragmentTablet f = new ChatContactListFragmentTablet();
            ((MainActivityTablet)getActivity()).getSupportFragmentManager().beginTransaction().replace(R.id.layFragmentContainer, f,"contactListFragment").commit();

        }
        else if (v==searchButton){
            // Hiding the field clears it, which fires afterTextChanged with "" and brings back
            // every conversation from the backup.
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
        String text = searchField.getText().toString().toLowerCase();


        if (conversations!=null){
            try {
                // The filter starts from a fresh shallow clone of the backup, so removals below do
                // not touch it. If the backup is null, removeAll throws before changing anything,
                // the exception is swallowed, and the current list is filtered as it stands.
                conversations.removeAll(conversationsBackup);
                conversations = (ArrayList<ChatUser>)conversationsBackup.clone();
            }catch (Exception e){

            }


            try {
                // The restored list is shown first, then replaced by the filtered one below.
                adapter = new ChatConversationsAdapter(getActivity(), scrollListener, conversations);
                listChats.setAdapter(adapter);
            }catch (Exception e){

            }


            // i-- re-checks the slot an element just shifted into. With [Ana, Bob] and "b", Ana is
            // removed at index 0 and Bob, now at index 0, is checked and kept.
            for (int i=0;i<conversations.size();i++){
                if (!conversations.get(i).getName().toLowerCase().contains(text)){
                    conversations.remove(conversations.get(i));
                    i--;
                }
            }


            adapter = new ChatConversationsAdapter(getActivity(), scrollListener, conversations);
            listChats.setAdapter(adapter);
        }
    }
}
