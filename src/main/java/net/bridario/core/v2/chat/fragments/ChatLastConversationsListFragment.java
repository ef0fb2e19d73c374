/*
 * Shows the user's recent chat conversations, with the same header, search toggle and receiver
 * lifecycle as the contact list, plus a shortcut to the contact list. Every view creation starts
 * ChatConversationsLoadTask, without checking any cache first. The task and ChatListUpdateReceiver
 * work through the static accessors to set the adapter and the full conversation set. The search
 * filter works on two lists: allConversations holds the full set, and conversations is a filtered
 * copy that is rebuilt from a clone on every edit.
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

import unnamed.ChatConversationsAdapter;
import unnamed.ChatConversationsLoadTask;
import unnamed.ChatListUpdateReceiver;
import unnamed.ChatUser;
import unnamed.ConfigUtils;

public class ChatLastConversationsListFragment extends Fragment implements TextWatcher, View.OnClickListener{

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
    /**
     * Full, unfiltered conversation set, written only through setAllConversationsOf. Filtering
     * clones it and never changes it.
     */
    private ArrayList<ChatUser> allConversations;
    /**
     * The list the search filter shows. The filter does nothing while this is null, and inside
     * this class it is only reassigned within afterTextChanged.
     */
    public ArrayList<ChatUser> conversations;

    /**
     * Set from the host activity at the start of onCreateView, before the loader task is created.
     */
    public Context context;
    private ChatConversationsAdapter adapter;

    private SharedPreferences preferences;

    /**
     * This same instance is registered in onResume and unregistered in onPause, so the pair stays
     * balanced.
     */
    private ChatListUpdateReceiver receiver = new ChatListUpdateReceiver(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        context = getActivity();

        View view = inflater.inflate(R.layout.chat_list_last_conversations_fragment, container, false);

        // Started right after inflation, before listView, scrollListener and preferences are
        // assigned further down.
        new ChatConversationsLoadTask(this, getActivity()).execute();

        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        listView = (ListView) view.findViewById(R.id.listChats);
        scrollListener = new SpeedScrollListener();
        listView.setOnScrollListener(scrollListener);

        headBar = (RelativeLayout) view.findViewById(R.id.headBar);
        headBar.setBackgroundColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).headBarColor));
        headerLogo = (ImageView) view.findViewById(R.id.logoHeader);
        // The logo is decoded from the Base64 text under "ic_header"; if it decodes to no image,
        // the view is left without a bitmap.
        byte[] decodedString = Base64.decode(preferences.getString("ic_header", ""), Base64.DEFAULT);
        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        headerLogo.setImageBitmap(decodedByte);
        titleView = (TextView) view.findViewById(R.id.titleScreen);
        titleView.setTextColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).titleColor));
        titleView.setText(getResources().getString(R.string.last_conversations));
        logoView = view.findViewById(R.id.logoEmpresa);
        logoView.setOnClickListener(this);

        controlsLayout = (LinearLayout) view.findViewById(R.id.layListChatsControls);
        messageButton = (TextView) view.findViewById(R.id.txtHeadBarGroupListChat);
        messageButton.setTextColor(Color.WHITE);
        messageButton.setOnClickListener(this);
        messageButton.setTypeface(ConfigUtils.getToolsFont(getActivity()));
        messageButton.setTypeface(ConfigUtils.getCategoriesFont(getActivity()));
        searchButton = (TextView) view.findViewById(R.id.txtHeadBarSearchListChat);
        searchButton.setTextColor(Color.WHITE);
        searchButton.setOnClickListener(this);
        searchButton.setTypeface(ConfigUtils.getToolsFont(getActivity()));

        searchField = (EditText) view.findViewById(R.id.edSearch);
        searchField.addTextChangedListener(this);

        // Clear the pending chat notification
        NotificationManager mNotificationManager = (NotificationManager) getActivity().getSystemService(Context.NOTIFICATION_SERVICE);
        mNotificationManager.cancel(10000000);

        return view;
    }

    /**
     * The receiver is registered on every resume and removed on every pause, so "UpdateChatList"
     * broadcasts sent while the fragment is paused are not received.
     */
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
    public static ChatConversationsAdapter setAdapterOf(
            ChatLastConversationsListFragment f, ChatConversationsAdapter adapter){
        return f.adapter=adapter;
    }
    public static SpeedScrollListener getScrollListenerOf(
            ChatLastConversationsListFragment f){
        return f.scrollListener;
    }
    /**
     * Raw ArrayList lets the loader store a list without an element type check; afterTextChanged
     * later clones it as a raw ArrayList.
     */
    public static ArrayList setAllConversationsOf(
            ChatLastConversationsListFragment f, ArrayList allConversations){
        return f.allConversations=allConversations;
    }
    public static ArrayList getAllConversationsOf(
            ChatLastConversationsListFragment f){
        return f.allConversations;
    }
    public static ChatConversationsAdapter getAdapterOf(
            ChatLastConversationsListFragment f){
        return f.adapter;
    }
    public static ListView getListViewOf(
            ChatLastConversationsListFragment f){
        return f.listView;
    }

    /**
     * The message button here opens the contact list, where the contact list's equivalent button
     * opens this screen.
     */
    @Override
    public void onClick(View view) {
        if (view == logoView) {
            getActivity().onBackPressed();
        } else if (view == messageButton) {
            ((ChatActivity) getActivity()).openContactList();
        } else if (view == searchButton) {
            // Closing the search also clears the text, which runs afterTextChanged with an empty
            // filter and so restores every conversation.
            if (searchField.getVisibility() == View.GONE) {
                searchField.setVisibility(View.VISIBLE);
                ConfigUtils.showKeyboard(getActivity(), searchField);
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
        // The query and each name are both lowercased, so the match ignores case; an empty query
        // keeps every entry.
        final String filter = searchField.getText().toString().toLowerCase();

        if(conversations!=null) {

            try {
                // Removes the entries that are also in the full set, then replaces the field with
                // a shallow clone of allConversations. Removals below therefore never touch the
                // full set. If allConversations is null, the exception is swallowed and the
                // previous list is filtered again.
                conversations.removeAll(allConversations);
                conversations = (ArrayList) allConversations.clone();
            } catch (Exception e) {

            }

            try {
                // The unfiltered copy is shown briefly and then replaced by the filtered adapter
                // below.
                adapter = new ChatConversationsAdapter(getActivity(), scrollListener, conversations);
                listView.setAdapter(adapter);
            } catch (Exception e) {

            }

            // Stepping ent back after each removal re-checks the element that shifted into that
            // index. For example, with filter "jo" over [Jo, Max, Ann], Max and then Ann are both
            // removed at index 1, leaving [Jo].
            for (int ent = 0; ent < conversations.size(); ent++) {
                if (!conversations.get(ent).getName().toLowerCase().contains(filter)) {
                    conversations.remove(conversations.get(ent));
                    ent--;
                }
            }

            adapter = new ChatConversationsAdapter(getActivity(), scrollListener, conversations);
            listView.setAdapter(adapter);
        }
    }
}
