/*
 * Shows one chat user's profile: a configured header, one info row per entry of the JSON passed in
 * the fragment arguments, plus a banned marker and a platform image. The JSON argument under
 * "jsonInfoChatProfile" maps each key to an object with "title" and "value". The entry whose title
 * matches the name string fills the name view instead of becoming a row, and that name is later
 * passed to ChatActivity.openRoom. The banned marker, platform image and header actions read
 * static fields of ChatActivity (userIdentifier, chatUserName, chatRoomId), so those must be set
 * before this fragment is shown.
 */
package net.bridario.core.v2.chat.fragments;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Iterator;

import net.bridario.core.v2.chat.ChatActivity;
import net.bridario.packpr2752id4066.R;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.BanUserTask2;
import unnamed.ChatJsonParser;
import unnamed.ConfigUtils;
import unnamed.UserProfile;

public class ChatProfileFragment extends Fragment implements View.OnClickListener
{
    private RelativeLayout headBar;
    private ImageView headerLogo;
    private ImageView platformImage;
    private TextView titleView;
    private LinearLayout controlsLayout;
    private TextView badReportButton;
    private TextView messageButton;
    private TextView callButton;
    private View logoView;
    private TextView nameView;
    private LinearLayout infoLayout;
    private TextView iconView;
    private ImageView bannedImage;

    private Context context;
    private SharedPreferences preferences;
    private UserProfile profile;
    /**
     * Holds the raw JSON taken from the fragment arguments; rows are built from it during
     * onCreateView.
     */
    private String profileJson = "";

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        context = getActivity();
        View view = inflater.inflate(R.layout.chat_profile, container, false);

        preferences = PreferenceManager.getDefaultSharedPreferences(getActivity());

        headBar = (RelativeLayout) view.findViewById(R.id.headBar);
        headBar.setBackgroundColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).headBarColor));
        headerLogo = (ImageView) view.findViewById(R.id.logoHeader);
        byte[] decodedString = Base64.decode(preferences.getString("ic_header", ""), Base64.DEFAULT);
        Bitmap decodedByte = BitmapFactory.decodeByteArray(decodedString, 0, decodedString.length);
        headerLogo.setImageBitmap(decodedByte);
        platformImage = (ImageView) view.findViewById(R.id.imgPlatform);
        titleView = (TextView) view.findViewById(R.id.titleScreen);
        bannedImage = (ImageView) view.findViewById(R.id.txtBannedImage);
        titleView.setText(R.string.informaci_n_de_usuario);
        titleView.setTextColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).titleColor));
        logoView = view.findViewById(R.id.logoEmpresa);
        logoView.setOnClickListener(this);

        controlsLayout = (LinearLayout) view.findViewById(R.id.layPerfilControls);
        badReportButton = (TextView) view.findViewById(R.id.txtHeadBadReportPerfil);
        badReportButton.setTextColor(Color.WHITE);
        badReportButton.setOnClickListener(this);
        badReportButton.setTypeface(ConfigUtils.getToolsFont(getActivity()));
        badReportButton.setTypeface(ConfigUtils.getCategoriesFont(getActivity()));
        messageButton = (TextView) view.findViewById(R.id.txtHeadBarMessagePerfil);
        messageButton.setTextColor(Color.WHITE);
        messageButton.setOnClickListener(this);
        messageButton.setTypeface(ConfigUtils.getToolsFont(getActivity()));
        messageButton.setTypeface(ConfigUtils.getCategoriesFont(getActivity()));
        callButton = (TextView) view.findViewById(R.id.txtHeadBarCallPerfil);
        callButton.setTextColor(Color.WHITE);
        callButton.setOnClickListener(this);
        callButton.setTypeface(ConfigUtils.getToolsFont(getActivity()));
        callButton.setTypeface(ConfigUtils.getCategoriesFont(getActivity()));

        nameView = (TextView) view.findViewById(R.id.txtNombreUsuario);
        infoLayout = (LinearLayout) view.findViewById(R.id.layoutInfo);
        iconView = (TextView) view.findViewById(R.id.txtPerfilIcono);
        iconView.setTypeface(ConfigUtils.getCategoriesFont(getActivity()));

        profile = ChatJsonParser.parseProfile(preferences.getString("jsonChatContactProfile",""));

        // The fragment must be created with an arguments Bundle that holds this key. Only
        // JSONException is caught below, so a null value is not handled.
        profileJson = getArguments().getString("jsonInfoChatProfile");

        iconView.setTextColor(ChatActivity.contactColor);

        try {
            JSONObject jObject = new JSONObject(profileJson);
            // Rows are added in the order the object's keys iterate.
            Iterator<?> keys = jObject.keys();

            while( keys.hasNext() ) {
                String key = (String)keys.next();
                // If a value is not an object, or lacks "title" or "value", a JSONException ends
                // the whole loop. Rows added before it stay on screen.
                JSONObject user_data = jObject.getJSONObject(key);

                String title = user_data.getString("title");
                String value = user_data.getString("value");

                // Inflated with a null parent, so each row is detached until addView places it in
                // infoLayout.
                LinearLayout lay = (LinearLayout)getActivity().getLayoutInflater().inflate(R.layout.list_item_info_chat_profile, null);
                TextView tvTit = (TextView)lay.findViewById(R.id.lblTitle);
                TextView tvInfo = (TextView)lay.findViewById(R.id.lblInfo);

                tvTit.setText(title);
                tvInfo.setText(value);

                // Gender entries pick the matching glyph of the icon font
                if (title.equals("Género")) {
                    if (value.equals(context.getResources().getString(R.string.hombre))) {
                        iconView.setText("¡");
                    } else if (value.equals(context.getResources().getString(R.string.mujer))) {
                        iconView.setText("¢");
                    }
                }

                // The gender check above runs before this, so a gender entry both sets the icon
                // and is still added as a row.
                if(!title.equals(getActivity().getResources().getString(R.string.name)))
                    infoLayout.addView(lay);
                else
                    nameView.setText(value);
            }
        }catch(JSONException e){ e.printStackTrace(); }

        // The banned marker is made INVISIBLE rather than GONE, so it keeps its space in the
        // layout when hidden.
        if (ChatActivity.chatUserName.equals("1")) {
            bannedImage.setVisibility(View.VISIBLE);
        } else {
            bannedImage.setVisibility(View.INVISIBLE);
        }

        // Only a room id equal to the android string resource shows the Android image; any other
        // value shows the Apple image.
        if(ChatActivity.chatRoomId.equals(context.getResources().getString(R.string.android))){
            platformImage.setImageResource(R.drawable.user_android);
        } else {
            platformImage.setImageResource(R.drawable.user_apple);
        }

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onClick(View view) {
        // Clicks are matched by view identity. A click on callButton matches no branch and does
        // nothing.
        if (view == logoView) {
            getActivity().onBackPressed();
        } else if (view == badReportButton) {
            // Starts BanUserTask2 with the static ChatActivity user identifier and chatUserName.
            new BanUserTask2(getActivity(), ChatActivity.userIdentifier, ChatActivity.chatUserName).execute();
        } else if(view == messageButton) {
            ((ChatActivity) getActivity()).openRoom(ChatActivity.userIdentifier, nameView.getText().toString().trim());
        }
    }
}
