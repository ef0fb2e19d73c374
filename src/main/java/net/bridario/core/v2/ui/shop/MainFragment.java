/*
 * Inflates the shop welcome screen, sets its greeting text, applies the Roboto Medium font across
 * the layout and tints the menu icon with the configured main color.
 */
package net.bridario.core.v2.ui.shop;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.bridario.packpr2752id4066.R;

import unnamed.ConfigUtils;
import unnamed.FontApplier;
import unnamed.FontType;

public class MainFragment extends Fragment implements View.OnClickListener {

    private ViewGroup rootView;

    private TextView menuIconView;
    private TextView welcomeText;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null root returns the layout unattached for the fragment manager to
        // add, and the container's layout params are not applied to the root.
        View view = inflater.inflate(R.layout.main_fragment, null);

        rootView = (ViewGroup) view.findViewById(R.id.shop_home_menu_rootNode);

        welcomeText = (TextView) view.findViewById(R.id.welcome);
        welcomeText.setText(R.string._bienvenido_a_la_tienda_online_);

        FontApplier.applyFont(getActivity(), rootView, FontType.ROBOTO_MEDIUM);

        menuIconView = (TextView) view.findViewById(R.id.imageMenu);
        // The menu icon is a TextView drawn in the categories font and colored with the theme's
        // main color.
        menuIconView.setTypeface(ConfigUtils.getCategoriesFont(getActivity()));
        menuIconView.setTextColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).mainColor));

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View v) {

    }
}
