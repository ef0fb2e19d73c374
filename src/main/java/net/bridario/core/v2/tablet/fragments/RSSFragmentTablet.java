/*
 * Shows an RSS feed on a tablet screen. onCreateView reads the feed URL and title from the
 * fragment arguments, binds the header, list and empty-state views and styles them from the app
 * configuration. onActivityCreated then starts a FeedLoadTask when the network is available;
 * otherwise it shows a toast and the empty-state text, and tapping that text retries the same way.
 * The task reaches back into this fragment through the static accessors to fetch the feed with
 * loadFeed, read or replace the image URL list and reach the list and empty-state views. onResume
 * records the fragment id for navigation and passes the title to the host activity.
 */
package net.bridario.core.v2.tablet.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.google.code.rome.android.repackaged.com.sun.syndication.feed.synd.SyndFeed;
import com.google.code.rome.android.repackaged.com.sun.syndication.io.FeedException;
import com.google.code.rome.android.repackaged.com.sun.syndication.io.SyndFeedInput;

import java.io.IOException;
import java.io.InputStreamReader;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.bridario.core.v2.saxrssreader.RssItem;
import net.bridario.core.v2.tablet.MainActivityTablet;
import net.bridario.packpr2752id4066.R;

import unnamed.AppUtils;
import unnamed.FeedLoadTask;
import unnamed.NavigationState;
import unnamed.FontApplier;
import unnamed.FontType;
import unnamed.ConfigUtils;

/**
 * The logo and the empty-state text both report clicks to the single onClick below, but only the
 * empty-state text triggers any action there.
 */
public class RSSFragmentTablet extends Fragment implements View.OnClickListener{

    /* Variables globales */
    private ViewGroup rootView;
    /**
     * Doubles as a retry button: it is shown when there is no connection, and clicking it starts
     * the load again.
     */
    private TextView noDataView;
    private ListView rssListView;
    private View logoView;
    /**
     * Both fields start empty and are overwritten in onCreateView from the arguments; feedUrl is
     * the address that loadFeed opens.
     */
    private String feedUrl = "";
    private String title = "";
    public ProgressDialog progressDialog;
    private Context context = getActivity();
    /**
     * Starts empty and is handed out by reference through getItems, so whoever holds it sees the
     * same list the fragment keeps.
     */
    private ArrayList<RssItem> items = new ArrayList<RssItem>();
    private ArrayList<String> imageUrls = new ArrayList<String>();
    private TextView titleView;
    private RelativeLayout headBar;
    private ImageView drawerIndicator;

    /* Accesos usados por la tarea de carga del feed */
    public static String getTitle(RSSFragmentTablet fragment) {
        return fragment.title;
    }

    /**
     * Replaces the list reference itself rather than copying into it, and returns the list it was
     * given.
     */
    public static ArrayList setImageUrls(RSSFragmentTablet fragment, ArrayList urls) {
        fragment.imageUrls = urls;
        return urls;
    }

    /**
     * Runs the blocking network read in loadFeed and returns null when the URL, connection or
     * parsing fails.
     */
    public static SyndFeed fetchFeed(RSSFragmentTablet fragment) {
        return fragment.loadFeed();
    }

    public static ArrayList<String> getImageUrls(RSSFragmentTablet fragment) {
        return fragment.imageUrls;
    }

    public static ArrayList getItems(RSSFragmentTablet fragment) {
        return fragment.items;
    }

    public static TextView getNoDataView(RSSFragmentTablet fragment) {
        return fragment.noDataView;
    }

    public static ListView getRssListView(RSSFragmentTablet fragment) {
        return fragment.rssListView;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        /* Seteamos el layout y lo obtenemos como view */
        View view = inflater.inflate(ConfigUtils.getRssLayout(getActivity()), null);

        /* Con la url y el título seteados desde el otro activity los recogemos */
        feedUrl = getArguments().getString("com.bridario.puublix2.extra.rss_activity_url");
        // These keys must match the ones used when the arguments Bundle was built; if the fragment
        // was created without arguments, getArguments() is null and this throws.
        title = getArguments().getString("com.bridario.puublix2.extra.rss_activity_titulo");

        /* Inicializamos vistas */
        rootView = (ViewGroup)view.findViewById(R.id.rootNode);
        titleView = (TextView) view.findViewById(R.id.titleScreen);
        titleView.setText(title);
        // Color.parseColor throws IllegalArgumentException if the configured value is not a colour
        // string such as "#RRGGBB".
        titleView.setTextColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).y));
        titleView.setTypeface(ConfigUtils.getBoldFont(getActivity()));
        getActivity();
        // The title text view stays hidden here; the title is shown through the host activity in
        // onResume instead.
        titleView.setVisibility(View.GONE);
        logoView = (View) view.findViewById(R.id.logoEmpresa);
        logoView.setOnClickListener(this);
        headBar = (RelativeLayout) view.findViewById(R.id.headBar);
        headBar.setBackgroundColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).w));
        rssListView = (ListView)view.findViewById(R.id.rssList);
        noDataView = (TextView)view.findViewById(R.id.txtNoData);
        noDataView.setOnClickListener(this);
        drawerIndicator = (ImageView) view.findViewById(R.id.drawer_indicator);
        if (isAdded()) {
            getActivity();
            drawerIndicator.setVisibility(View.GONE);
        }

        /* Establecemos fuentes globales */
        switch (ConfigUtils.getConfig(getActivity()).O){
            // Config value O picks the typeface for the whole view tree: 3 gives Roboto Light,
            // while 1, 2, 4, 7 and 9 give Roboto Regular. Any other value leaves the fonts from
            // the layout as they are.
            case 1:
                FontApplier.applyFont(getActivity(),rootView, FontType.ROBOTO_REGULAR);
                break;
            case 2:
                FontApplier.applyFont(getActivity(),rootView, FontType.ROBOTO_REGULAR);
                break;
            case 3:
                FontApplier.applyFont(getActivity(),rootView, FontType.ROBOTO_LIGHT);
                break;
            case 4:
                FontApplier.applyFont(getActivity(),rootView, FontType.ROBOTO_REGULAR);
                break;
            case 7:
                FontApplier.applyFont(getActivity(),rootView, FontType.ROBOTO_REGULAR);
                break;
            case 9:
                FontApplier.applyFont(getActivity(),rootView, FontType.ROBOTO_REGULAR);
                break;
        }

        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Loading starts here because by this point both the views from onCreateView and the host
        // activity exist.
        super.onActivityCreated(savedInstanceState);

        /* Comprobamos si tenemos conexión a internet activa y si lo fragment está añadido a 
        la activity */
        if (isAdded()){
            /* Si hay conexión activa a internet, cargamos el feed */
            if (AppUtils.isNetworkAvailable(getActivity())){
                try {
                    noDataView.setVisibility(View.GONE);
                    // If starting the task throws, the exception is swallowed and the empty-state
                    // view stays hidden.
                    new FeedLoadTask(RSSFragmentTablet.this).execute();
                } catch (Exception e) {
                    return;
                }
            /* Si no hay conexión activa a internet, mostramos un mensaje */
            }else{
                Toast.makeText(getActivity(),R.string.no_dispone_de_una_conexion_activa_de_internet,Toast.LENGTH_SHORT).show();
                noDataView.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    public void onDestroyView()
    {
        super.onDestroyView();
        // Once its view is torn down, the fragment removes itself from the manager by its own tag.
        // Any exception, such as the IllegalStateException from committing after state was saved,
        // is ignored.
        if(isAdded()){
            /* Destruimos el fragment */
            try{
                if (getFragmentManager().findFragmentByTag(getTag()) != null){
                    Fragment fragment=(Fragment)getFragmentManager().findFragmentByTag(getTag());
                    FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
                    ft.remove(fragment);
                    ft.commit();
                }
            }catch(Exception e){
                return;
            }
        }
    }

    /* Cargar y leer feeds de rss */
    private SyndFeed loadFeed() {
        // Stays null if any of the caught exceptions occurs, so callers of fetchFeed must handle a
        // null feed.
        SyndFeed feed = null;
        /* Inicializamos el feed con la url */
        try {
            URL url = new URL(feedUrl);
            // SyndFeedInput works out the feed format itself, so the same call reads both RSS and
            // Atom sources.
            feed = new SyndFeedInput().build(new InputStreamReader(url.openStream()));
        } catch (MalformedURLException e1) {
            e1.printStackTrace();
        } catch (IllegalArgumentException e2) {
            e2.printStackTrace();
        } catch (FeedException e3) {
            e3.printStackTrace();
        } catch (IOException e4) {
            e4.printStackTrace();
        }
        return feed;
    }

    /* Se extraen todas las imagenes del string pasado */
    public static ArrayList<String> extractImageUrls(String input)
    {
        ArrayList<String> images = new ArrayList<String>();

        Matcher matcher = Pattern.compile("img.*?src=(\"|')(.*?)(\"|')").matcher(input);
        while (matcher.find()) {
            String match = matcher.group(2);

            Matcher insideMatcher = Pattern.compile("https?:[^)'']+(?:jpg|jpeg|gif|png)").matcher(match);
            while (insideMatcher.find()) {
                images.add(insideMatcher.group());
            }
        }
        return images;
    }

    @Override
    public void onResume() {
        // The cast requires the host to be MainActivityTablet; under any other activity it throws
        // ClassCastException.
        NavigationState.currentFragmentTag = getArguments().getString("id_fragment");
        ((MainActivityTablet) getActivity()).setScreenTitle(title);
        super.onResume();
    }

    @Override
    public void onClick(View v) {
        // Clicks on the logo view also arrive here, but they fall through and do nothing.
        if (v == noDataView){
            if (AppUtils.isNetworkAvailable(getActivity())){
                try {
                    noDataView.setVisibility(View.GONE);
                    new FeedLoadTask(RSSFragmentTablet.this).execute();
                } catch (Exception e) {
                    return;
                }
                /* Si no hay conexión activa a internet, mostramos un mensaje */
            }else{
                Toast.makeText(getActivity(),R.string.no_dispone_de_una_conexion_activa_de_internet,Toast.LENGTH_SHORT).show();
                noDataView.setVisibility(View.VISIBLE);
            }
        }
    }
}
