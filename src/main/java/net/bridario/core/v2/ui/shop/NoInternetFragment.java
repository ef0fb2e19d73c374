/*
 * Inflates and returns a static layout; apart from looking up its root node it adds no behavior.
 */
package net.bridario.core.v2.ui.shop;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.bridario.packpr2752id4066.R;

public class NoInternetFragment extends Fragment {

    private ViewGroup rootView;

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // With a null root the inflated view comes back unattached, for the fragment manager to
        // place.
        View view = inflater.inflate(R.layout.nointernet_fragment, null);

        rootView = (ViewGroup) view.findViewById(R.id.shop_home_menu_rootNode);

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

}
