/*
 * Shows a chat contact's profile on a tablet and offers actions on that contact. onCreateView
 * takes almost everything from the fragment arguments: the contact id, a banned flag string, a
 * JSON object of info entries, an icon colour and a platform name. Each info entry becomes a
 * title/value row, except the one titled with the localized name string, whose value fills the
 * name header. The report action runs BanUserTask2 with the id and flag. The message action opens
 * a ChatRoomFragmentTablet for this contact through the host activity.
 */
package net.bridario.core.v2.tablet.chat.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Iterator;

import net.bridario.core.v2.tablet.MainActivityTablet;
import net.bridario.packpr2752id4066.R;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BanUserTask2;
import unnamed.ChatJsonParser;
import unnamed.ConfigUtils;
import unnamed.NavigationState;
import unnamed.UserProfile;

public class ChatProfileFragmentTablet extends Fragment implements View.OnClickListener{
    //HEADBAR
    private TextView reportButton;
    private TextView messageButton;
    private TextView callButton;
    private LinearLayout controlsLayout;
    private RelativeLayout headBar;
    private TextView titleText;
    private View logo;
    private String contactId;
    private String bannedFlag;

    //PEREFERENCES
    private SharedPreferences preferences;

    //PROFILE
    private UserProfile profile;
    private TextView nameText;
    private ImageView bannedImage;
    private LinearLayout infoLayout;
    private TextView genderIcon;
    private ImageView platformImage;
    private ImageView drawerIndicator;


    private Context hostContext;
    private String infoJson = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        // Kept for onClick, which casts it to MainActivityTablet to show the chat room.
        hostContext = getActivity();

        View v = inflater.inflate(R.layout.chat_profile_tablet, container, false);

        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        // getArguments() must be non-null. "isUserBanned" and "platform" must also be present,
        // since both strings are dereferenced below without null checks.
        contactId = getArguments().getString("contactIdUserDevice");
        bannedFlag = getArguments().getString("isUserBanned");


        headBar = (RelativeLayout) v.findViewById(R.id.headBar);
        headBar.setBackgroundColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).headBarColor));

        platformImage = (ImageView)v.findViewById(R.id.imgPlatform);

        titleText = (TextView) v.findViewById(R.id.titleScreen);
        bannedImage = (ImageView)v.findViewById(R.id.txtBannedImage);
        titleText.setText(getActivity().getResources().getString(R.string.informaci_n_de_usuario));
        titleText.setTextColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).headBarTextColor));

        logo = v.findViewById(R.id.logoEmpresa);
        logo.setOnClickListener(this);

        //CONTROLS
        controlsLayout = (LinearLayout) v.findViewById(R.id.layPerfilControls);

        reportButton = (TextView) v.findViewById(R.id.txtHeadBadReportPerfil);
        reportButton.setTextColor(Color.WHITE);
        reportButton.setOnClickListener(this);
        reportButton.setTypeface(ConfigUtils.getToolsFont(getActivity()));
        reportButton.setTypeface(ConfigUtils.getCategoriesFont(getActivity()));

        messageButton = (TextView) v.findViewById(R.id.txtHeadBarMessagePerfil);
        messageButton.setTextColor(Color.WHITE);
        messageButton.setOnClickListener(this);
        messageButton.setTypeface(ConfigUtils.getToolsFont(getActivity()));
        messageButton.setTypeface(ConfigUtils.getCategoriesFont(getActivity()));

        callButton = (TextView) v.findViewById(R.id.txtHeadBarCallPerfil);
        callButton.setTextColor(Color.WHITE);
        callButton.setOnClickListener(this);
        callButton.setTypeface(ConfigUtils.getToolsFont(getActivity()));
        callButton.setTypeface(ConfigUtils.getCategoriesFont(getActivity()));

        //PROFILE
        nameText = (TextView) v.findViewById(R.id.txtNombreUsuario);


        infoLayout = (LinearLayout) v.findViewById(R.id.layoutInfo);

        genderIcon = (TextView) v.findViewById(R.id.txtPerfilIcono);
        genderIcon.setTypeface(ConfigUtils.getCategoriesFont(getActivity()));



        // The cached profile JSON is parsed into profile, separate from the info rows, which come
        // from the arguments.
        String json_profile = preferences.getString("jsonChatContactProfile", "");

        profile = ChatJsonParser.parseProfile(json_profile);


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

        infoJson = getArguments().getString("jsonInfoChatProfile");

        // Bundle.getInt returns 0 when "color" is absent.
        genderIcon.setTextColor(getArguments().getInt("color"));

        try {
            // Each key must map to an object holding "title" and "value" strings. For example,
            // {"1":{"title":"City","value":"Lima"}} adds one City row. A missing field throws
            // JSONException, which ends the loop, but rows already added stay on screen.
            JSONObject obj = new JSONObject(infoJson);
            //and now you can grab your items
            Iterator<String> iterator = obj.keys();
            while(iterator.hasNext()){
                String key = iterator.next();
                JSONObject infoObj = obj.getJSONObject(key);
                String title = infoObj.getString("title");
                String value = infoObj.getString("value");

                // Inflated with a null parent; addView below supplies the parent.
                LinearLayout item = (LinearLayout) getActivity().getLayoutInflater().inflate(R.layout.list_item_info_chat_profile_tablet, null);
                TextView lblTitle = (TextView) item.findViewById(R.id.lblTitle);
                TextView lblInfo = (TextView) item.findViewById(R.id.lblInfo);

                lblTitle.setText(title);
                lblInfo.setText(value);

                // The title is matched against a literal, while the value is matched against
                // localized strings. A value matching neither leaves the gender icon text
                // unchanged.
                if (title.equals("Género")){
                    //Genero = Hombre
                    if (value.equals(hostContext.getResources().getString(R.string.hombre))){
                        genderIcon.setText("¡");
                    }
                    //GEnero = Mujer
                    else if (value.equals(hostContext.getResources().getString(R.string.mujer))){
                        genderIcon.setText("¢");
                    }

                }


                // The entry titled with the localized name string is not shown as a row; its value
                // goes to the name header, which the message action later reads.
                if (!title.equals(getActivity().getResources().getString(R.string.name))){
                    infoLayout.addView(item);
                }
                else {
                    nameText.setText(value);
                }

            }
        } catch (JSONException e) {
            e.printStackTrace();
        }


        // Only the exact string "1" shows the banned marker. INVISIBLE hides it but keeps its
        // space in the layout.
        if (bannedFlag.equals("1")){
            bannedImage.setVisibility(View.VISIBLE);
        }
        else {
            bannedImage.setVisibility(View.INVISIBLE);
        }

        // Any platform other than the localized Android string, including a different spelling,
        // gets the Apple image.
        if (getArguments().getString("platform").equals(getActivity().getResources().getString(R.string.android))){
            platformImage.setImageResource(R.drawable.user_android);
        }
        else {
            platformImage.setImageResource(R.drawable.user_apple);
        }
        return v;

    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        if (v==logo){
            getActivity().onBackPressed();

        }
        else if (v==reportButton){
            // The task receives the current flag as read from the arguments; this fragment does
            // not update bannedFlag or the marker afterwards.
            new BanUserTask2(getActivity(), contactId, bannedFlag).execute();
        }
        else if (v==messageButton){
            String userDeviceIdParam = contactId;
            // The room title is the trimmed name header text, so it is empty if no name entry was
            // found in the info JSON.
            String headCategory = nameText.getText().toString().trim();

            Fragment f = new ChatRoomFragmentTablet();
            Bundle args = new Bundle();
            args.putString("id_user_device", userDeviceIdParam);
            args.putString("userName", headCategory);
            args.putBoolean("viaPush", false);
            args.putString("id_fragment",  "chat_main_fragment" +"," +"roomFragment");
            f.setArguments(args);


            // The navigation tag is set before showFragment, matching the "id_fragment" argument
            // given to the room.
            NavigationState.currentFragmentTag = "chat_main_fragment" + "," + "roomFragment";

            ((MainActivityTablet)hostContext).showFragment(f);


        }
    }


}
