/*
 * Turns a channel's category and user arguments into the title and URL arguments that
 * WebFragmentTablet reads, then lets that class build and load the web view.
 */
package net.bridario.core.v2.tablet.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

/**
 * Vídeos de un canal de YouTube en tablet (tipo youtube): la página del usuario del canal
 * (youtube_activity_user) en la vista web, con el título de la categoría. El teléfono abre la
 * misma página fuera de la aplicación.
 */
public class VideosTabletFragment extends WebFragmentTablet {
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The arguments are changed in place and must be written before super.onCreateView reads
        // them. The URL is the YouTube user-page prefix followed by the channel user.
        Bundle args = getArguments();
        args.putString("com.bridario.puublix2.extra.web_activity_titulo", args.getString("category"));
        args.putString("com.bridario.puublix2.extra.web_activity_url",
                "https://www.youtube.com/user/" + args.getString("com.bridario.puublix2.extra.youtube_activity_user"));
        return super.onCreateView(inflater, container, savedInstanceState);
    }
}
