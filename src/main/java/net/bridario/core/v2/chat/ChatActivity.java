/*
 * Hosts the chat screens in a single container, showing one fragment at a time (room, contact
 * list, profile or recent conversations) through tagged replace transactions that never go on the
 * back stack. The isAdmin preference sets the start screen and what back does. A user goes
 * straight to a room with the administrator and leaves on back. An admin opens either the
 * conversation named in the intent or the recent conversations list, and back rebuilds the
 * previous list by checking fragment tags, steered by the static contactListPending flag.
 */
package net.bridario.core.v2.chat;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;

import net.bridario.core.v2.chat.fragments.ChatContactListFragment;
import net.bridario.core.v2.chat.fragments.ChatLastConversationsListFragment;
import net.bridario.core.v2.chat.fragments.ChatProfileFragment;
import net.bridario.core.v2.chat.fragments.ChatRoomFragment;
import net.bridario.packpr2752id4066.R;

import unnamed.ConfigUtils;

/**
 * Activity principal del chat v2
 */
public class ChatActivity extends FragmentActivity {
    public static String userIdentifier,
        chatUserName,
        chatRoomId;
    public static int contactColor;
    /**
     * When true, an admin's back press returns to the contact list instead of the recent
     * conversations; this class only reads it and resets it to false after showing that list.
     */
    public static boolean contactListPending = false;
    private FragmentManager fragmentManager;
    private int numRooms = 0;
    private String userDeviceId = "", userName = "";
    private SharedPreferences preferences;
    private boolean isAdmin;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ConfigUtils.getChatLayout(ChatActivity.this));

        preferences = PreferenceManager.getDefaultSharedPreferences(
                getApplicationContext());

        try {
            // getStringExtra returns null for a missing extra, so the empty-string defaults become
            // null here; numRooms defaults to 0.
            userDeviceId = getIntent().getStringExtra("id_user_device");
            userName = getIntent().getStringExtra("userName");
            numRooms = getIntent().getIntExtra("numRooms", 0);
        } catch (Exception e) {
        }

        isAdmin = preferences.getBoolean("isAdmin", false);
        fragmentManager = getSupportFragmentManager();

        // Tras una recreacion se conserva el fragment restaurado
        if (savedInstanceState != null)
            return;

        // Si isAdmin = false -> Es usuario
        if (!isAdmin) {
            // Users always chat with the administrator: an empty device id and the localized
            // administrator label become the room's arguments.
            openRoom("", getString(R.string.administrador));
        } else if (isAdmin) { // Si es admin
            // Exactly one room in the intent opens that conversation directly, marked viaPush; 0
            // (the default) or two or more rooms show the recent conversations list instead.
            if (numRooms == 1) {
                // Conversacion abierta desde una notificacion
                Bundle bundle = new Bundle();
                bundle.putString("id_user_device", userDeviceId);
                bundle.putString("userName", userName);
                bundle.putBoolean("viaPush", true);

                ChatRoomFragment fragment = new ChatRoomFragment();
                fragment.setArguments(bundle);

                // Same transaction as openRoom, except that viaPush is true here.
                fragmentManager.beginTransaction()
                        .replace(R.id.layFragmentContainer, fragment, "roomFragment")
                        .commit();
            } else
                openLastConversations();
        }
    }

    /**
     * Permite abrir la conversacion
     *
     * @param deviceId identificador del usuario
     * @param userName nombre del usuario
     */
    public final void openRoom(String deviceId, String userName) {
        Bundle bundle = new Bundle();
        bundle.putString("id_user_device", deviceId);
        bundle.putString("userName", userName);
        // viaPush false separates rooms opened from inside the app from the notification path in
        // onCreate.
        bundle.putBoolean("viaPush", false);

        ChatRoomFragment fragment = new ChatRoomFragment();
        fragment.setArguments(bundle);

        // Replaces whatever fragment is showing; with nothing on the back stack, the previous
        // screen comes back only through onBackPressed.
        fragmentManager.beginTransaction()
                .replace(R.id.layFragmentContainer, fragment, "roomFragment")
                .commit();
    }

    /**
     * Permite abrir el listado de contactos
     */
    public final void openContactList() {
        ChatContactListFragment fragment = new ChatContactListFragment();
        fragmentManager.beginTransaction()
                .replace(R.id.layFragmentContainer, fragment, "contactListFragment")
                .commit();
    }

    /**
     * Permite abrir la informacion del contacto
     *
     * @param profileJson informacion del usuario
     */
    public final void openProfile(String profileJson) {

        Bundle bundle = new Bundle();
        bundle.putString("jsonInfoChatProfile", profileJson);

        ChatProfileFragment fragment = new ChatProfileFragment();
        fragment.setArguments(bundle);

        fragmentManager.beginTransaction()
                .replace(R.id.layFragmentContainer, fragment, "profileFragment")
                .commit();
    }

    /**
     * Permite abrir las ultimas conversaciones
     */
    public final void openLastConversations() {
        ChatLastConversationsListFragment fragment = new ChatLastConversationsListFragment();

        fragmentManager.beginTransaction()
                .replace(R.id.layFragmentContainer, fragment, "lastConversationsFragment")
                .commit();
    }

    @Override
    public void onBackPressed() {
        // An admin steps back to a list before leaving: from a room or profile, back shows the
        // contact list if contactListPending is set, or else the recent conversations; the default
        // handling, which finishes the activity, runs only when that list is already visible.
        if (isAdmin) {
            if (contactListPending) {
                // A replaced fragment has been removed, so its tag is not found and the list is
                // built fresh; a list that exists but is not visible is rebuilt as well.
                if (fragmentManager.findFragmentByTag("contactListFragment") == null) {
                    ChatContactListFragment fragment = new ChatContactListFragment();
                    fragmentManager.beginTransaction()
                            .replace(R.id.layFragmentContainer, fragment, "contactListFragment")
                            .commit();
                    contactListPending = false;
                } else if (fragmentManager.findFragmentByTag("contactListFragment") != null) {
                    if (!fragmentManager.findFragmentByTag("contactListFragment").isVisible()) {
                        ChatContactListFragment fragment = new ChatContactListFragment();
                        fragmentManager.beginTransaction()
                                .replace(R.id.layFragmentContainer, fragment, "contactListFragment")
                                .commit();
                        contactListPending = false;
                    } else {
                        super.onBackPressed();
                    }
                }
            } else {
                // Example: an admin in a room opened from a notification presses back, no
                // lastConversationsFragment exists, so the list is shown; a second press finds it
                // visible and closes the activity.
                if (fragmentManager.findFragmentByTag("lastConversationsFragment") == null) {

                    ChatLastConversationsListFragment fragment = new ChatLastConversationsListFragment();
                    fragmentManager.beginTransaction()
                            .replace(R.id.layFragmentContainer, fragment, "lastConversationsFragment")
                            .commit();

                } else if (fragmentManager.findFragmentByTag("lastConversationsFragment") != null) {
                    if (!fragmentManager.findFragmentByTag("lastConversationsFragment").isVisible()) {

                        ChatLastConversationsListFragment fragment = new ChatLastConversationsListFragment();
                        fragmentManager.beginTransaction()
                                .replace(R.id.layFragmentContainer, fragment, "lastConversationsFragment")
                                .commit();

                    } else {
                        super.onBackPressed();
                    }
                }
            }
        } else {
            // Users have no list to return to, so back leaves the chat at once.
            super.onBackPressed();
        }
    }
}
