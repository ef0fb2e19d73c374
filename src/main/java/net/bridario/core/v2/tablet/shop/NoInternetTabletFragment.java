/*
 * Shows the static no-connection layout. It only inflates that layout without a parent and keeps a
 * reference to its root view group.
 */
package net.bridario.core.v2.tablet.shop;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.bridario.packpr2752id4066.R;

public class NoInternetTabletFragment extends Fragment
{

    private ViewGroup menuRootView;

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState)
    {
        View v = inflater.inflate(R.layout.nointernet_fragment, null);
        menuRootView = (ViewGroup) v.findViewById(R.id.shop_home_menu_rootNode);

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

}
