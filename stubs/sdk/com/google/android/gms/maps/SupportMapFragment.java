// Stand-in for the Google Play Services maps API (SupportMapFragment): written from the app's callers, not the real library.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/** A fragment whose view is a MapView; getMap() is null until that view exists. */
public class SupportMapFragment extends Fragment {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new MapView(inflater.getContext());
    }

    public final GoogleMap getMap() {
        View v = getView();
        return v instanceof MapView ? ((MapView) v).getMap() : null;
    }
}
