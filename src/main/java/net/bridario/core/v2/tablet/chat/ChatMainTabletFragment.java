/*
 * Picks the first chat screen on a tablet from the stored admin flag and the room count passed in
 * the arguments. onCreateView inflates the configured chat layout and copies the arguments and
 * preferences into fields. onResume then branches on those fields, so it depends on onCreateView
 * having run first. A non-admin goes straight to a ChatRoomFragmentTablet shown by the host
 * activity. An admin with exactly one room goes to a ChatRoomFragment for that room. Any other
 * admin gets the last-conversations list inside this fragment's own container.
 */
package net.bridario.core.v2.tablet.chat;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.bridario.core.v2.chat.fragments.ChatRoomFragment;
import net.bridario.core.v2.tablet.MainActivityTablet;
import net.bridario.core.v2.tablet.chat.fragments.ChatLastConversationsListFragmentTablet;
import net.bridario.core.v2.tablet.chat.fragments.ChatRoomFragmentTablet;
import net.bridario.packpr2752id4066.R;

import unnamed.ConfigUtils;
import unnamed.NavigationState;

public class ChatMainTabletFragment extends Fragment {


    private SharedPreferences pref;
    private int numRooms = 0;
    private boolean admin;
    private FragmentManager childFragmentManager;

    private String userDeviceId = "";
    private String userName = "";
    private View rootView = null;

    public static boolean chatVisible = false;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // The view is inflated with a null parent, so it is not attached here and the container's
        // layout params are not applied to it.
        rootView = inflater.inflate(ConfigUtils.getChatLayout(getActivity()), null);



        if (isAdded()) {
            pref = PreferenceManager.getDefaultSharedPreferences(getActivity());

            // A null arguments bundle throws here and the exception is swallowed, so the fields
            // keep their initial values (empty strings, zero rooms). A bundle that lacks a key
            // instead gives null for the two strings.
            try {
                Bundle bundleArguments = getArguments();
                userDeviceId = bundleArguments.getString("id_user_device");
                userName = bundleArguments.getString("userName");
                numRooms = bundleArguments.getInt("numRooms", 0);
            } catch (Exception e) {

            }
            // A missing "isAdmin" preference counts as non-admin, which sends the user to the room
            // screen in onResume.
            admin = pref.getBoolean("isAdmin", false);



            childFragmentManager = getChildFragmentManager();

        }


        return rootView;
    }

    @Override
    public void onResume() {
        super.onResume();



        if (isAdded()) {
            // Non-admins talk to the administrator: the room gets an empty user device id, the
            // localized administrator label as its title, and viaPush false.
            if (!admin) {
                String userDeviceIdParam = "";
                String headCategory = getActivity().getResources().getString(R.string.administrador);

                Fragment f = new ChatRoomFragmentTablet();
                Bundle args = new Bundle();
                args.putString("id_user_device", userDeviceIdParam);
                args.putString("userName", headCategory);
                args.putBoolean("viaPush", false);
                args.putString("id_fragment",  "chat_main_fragment" + "," + "roomFragment");
                f.setArguments(args);

                NavigationState.currentFragmentTag = "chat_main_fragment" + "," + "roomFragment";


                ((MainActivityTablet) getActivity()).showFragment(f);
            } else if (admin) {
                // Only exactly one room opens that room directly. With numRooms 0 or 2 the admin
                // falls through to the conversations list.
                if (numRooms==1) {
                    String userDeviceIdParam = userDeviceId;
                    String headCategory = userName;

                    Fragment f = new ChatRoomFragment();
                    Bundle args = new Bundle();
                    args.putString("id_user_device", userDeviceIdParam);
                    args.putString("userName", headCategory);
                    args.putBoolean("viaPush", true);
                    args.putString("id_fragment",  "chat_main_fragment"+ "," + "roomFragment");
                    f.setArguments(args);

                    NavigationState.currentFragmentTag = "chat_main_fragment"+ "," + "roomFragment";

                    ((MainActivityTablet) getActivity()).showFragment(f);

                } else {
                    // The child fragment manager places the list inside this fragment, so
                    // R.id.layFragmentContainer must exist in the layout inflated from
                    // ConfigUtils.getChatLayout.
                    ChatLastConversationsListFragmentTablet f = new ChatLastConversationsListFragmentTablet();
                    FragmentManager ft = childFragmentManager;
                    ft.beginTransaction().replace(R.id.layFragmentContainer,f,"lastConversationsFragment").commit();


                }
            }
        }

        // This runs on every resume whatever the branch was, so NavigationState ends up holding
        // this fragment's own "id_fragment" argument rather than the tag set above.
        NavigationState.currentFragmentTag = getArguments().getString("id_fragment");

    }



}
