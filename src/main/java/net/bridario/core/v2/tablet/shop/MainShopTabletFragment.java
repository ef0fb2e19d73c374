/*
 * Builds the shop's welcome screen. It colours the menu header a darker shade of the primary
 * colour and sets fonts. It also wires the host activity's cart icon so that a tap closes the
 * drawer and shows CarritoTabletFragment. Each time the fragment resumes, the host title is set to
 * the shop string.
 */
package net.bridario.core.v2.tablet.shop;

import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.bridario.core.v2.tablet.ShopTabletActivity;
import net.bridario.packpr2752id4066.R;

import unnamed.ConfigUtils;
import unnamed.FontApplier;
import unnamed.FontType;

public class MainShopTabletFragment extends Fragment implements View.OnClickListener
{

    private ViewGroup menuRootView;
    private TextView cartIconView;
    private TextView welcomeView;
    private ImageView cartBackgroundView;
    private TextView menuIconView;
    private LinearLayout headerLayout;


    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState)
    {
        // Inflated without a parent, so the root's layout_ attributes are ignored and the caller
        // decides its size when attaching it.
        View v = inflater.inflate(R.layout.main_fragment_tablet_shop, null);
        menuRootView = (ViewGroup) v.findViewById(R.id.shop_home_menu_rootNode);
        welcomeView = (TextView) v.findViewById(R.id.welcome);
        welcomeView.setText(R.string._bienvenido_a_la_tienda_online_);
        welcomeView.setTextColor(getActivity().getResources().getColor(R.color.white));
        // The cart icon lives in the host activity, not in this layout. Setting the listener here
        // replaces any listener that view had before.
        cartIconView = (TextView) getActivity().findViewById(R.id.shop_home_bar_chart);
        cartIconView.setTypeface(ConfigUtils.getCategoriesFont(getActivity()));
        cartIconView.setOnClickListener(this);
        FontApplier.applyFont(getActivity(), menuRootView, FontType.ROBOTO_MEDIUM);

        cartBackgroundView = (ImageView) v.findViewById(R.id.imageBackCartColor);
        cartBackgroundView.setColorFilter(Color.parseColor(ConfigUtils.getConfig(getActivity()).primaryColor));

        menuIconView = (TextView) v.findViewById(R.id.imageMenu);
        menuIconView.setTypeface(ConfigUtils.getCategoriesFont(getActivity()));

        headerLayout = (LinearLayout) v.findViewById(R.id.layHeader);

        /** Obtener un color más oscuro para el header del menú**/
        float[] hsv = new float[3];
        // Lowering the HSV value by a factor of 0.8 scales every RGB channel by 0.8. For example,
        // #3366CC has value 0.8, which becomes 0.64 and gives about #2952A3.
        Color.colorToHSV(Color.parseColor(ConfigUtils.getConfig(getActivity()).primaryColor), hsv);
        hsv[2] *= 0.8f; // value component
        int color2 = Color.HSVToColor(hsv);


        headerLayout.setBackgroundColor(color2);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {

        super.onResume();
        ((ShopTabletActivity)getActivity()).setTitleText(getActivity().getResources().getString(R.string.shop));
    }

    @Override
    public void onClick(View v) {

        if (v == cartIconView)
        {
           try
           {
               // The cart fragment receives "Carrito" under the "titulo" key.
               Bundle bundle = new Bundle();
               bundle.putString("titulo", "Carrito");
               Fragment f = new CarritoTabletFragment();
               f.setArguments(bundle);
               ((ShopTabletActivity)getActivity()).closeDrawer();
               ((ShopTabletActivity)getActivity()).showFragment(f);
           }

           catch (Exception e) {

           }
       }

    }
}
