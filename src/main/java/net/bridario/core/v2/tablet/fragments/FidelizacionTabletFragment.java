/*
 * Shows the loyalty points screen. onCreateView reads the registration email, password and API key
 * from preferences and looks up the views for points, gift totals and the gift grid. It tints the
 * header pieces from the configured primary colour. Once the activity is created, a
 * ProductsLoadTask built with this fragment is started against the exchange-items endpoint for the
 * configured advertiser. The static getters and setters for gifts, points, adapter, progress
 * dialog and the result views are how code outside the class fills or reads that state. Clicks,
 * including on the logo, are ignored.
 */
package net.bridario.core.v2.tablet.fragments;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import net.bridario.core.v2.tablet.MainActivityTablet;
import net.bridario.packpr2752id4066.R;

import unnamed.AppUtils;
import unnamed.ConfigUtils;
import unnamed.DetailRecord;
import unnamed.GiftItem;
import unnamed.NavigationState;
import unnamed.ProductsLoadTask;
import unnamed.RewardsAdapter;

/**
 * Fidelizacion screen for tablet
 */
public class FidelizacionTabletFragment extends Fragment implements View.OnClickListener {

    private String title = "";

    private ViewGroup rootNode;
    private TextView titleView;
    private View logoView;
    private RelativeLayout headBar;

    /**
     * Reassigned to the host activity in onCreateView. Later font and config lookups there use
     * that value.
     */
    private Context context = getActivity();
    private String email = "";
    private String password = "";
    private String apiKey = "";
    private TextView pointsView;
    private TextView pointsEarnedView;
    private TextView giftsAvailableView;
    private TextView giftsTotalView;
    private GridView giftGrid;
    /**
     * A fresh empty list on every onCreateView, exposed through getGifts.
     */
    private ArrayList<GiftItem> gifts;
    private SharedPreferences preferences;
    /**
     * Not loaded in this class. It is stored only through setPoints.
     */
    private DetailRecord points;

    private RelativeLayout leftHeader;
    private ImageView grayGiftBackground;
    private ImageView colorGiftBackground;
    private TextView giftIconView;
    private RelativeLayout headerLayout;
    /**
     * Assigned only through setProgressDialog.
     */
    private ProgressDialog progressDialog;
    private RewardsAdapter adapter;
    private int categoryId;
    private ImageView indicatorImage;

    /**
     * Like setPoints and setAdapter, it stores the value and returns it unchanged.
     */
    public static ProgressDialog setProgressDialog(FidelizacionTabletFragment fragment, ProgressDialog progressDialog) {
        fragment.progressDialog = progressDialog;
        return progressDialog;
    }

    public static DetailRecord setPoints(FidelizacionTabletFragment fragment, DetailRecord points) {
        fragment.points = points;
        return points;
    }

    public static RewardsAdapter setAdapter(FidelizacionTabletFragment fragment, RewardsAdapter adapter) {
        fragment.adapter = adapter;
        return adapter;
    }

    public static ArrayList getGifts(FidelizacionTabletFragment fragment) {
        return fragment.gifts;
    }

    public static DetailRecord getPoints(FidelizacionTabletFragment fragment) {
        return fragment.points;
    }

    public static ProgressDialog getProgressDialog(FidelizacionTabletFragment fragment) {
        return fragment.progressDialog;
    }

    public static String getApiKey(FidelizacionTabletFragment fragment) {
        return fragment.apiKey;
    }

    public static String getEmail(FidelizacionTabletFragment fragment) {
        return fragment.email;
    }

    public static String getPassword(FidelizacionTabletFragment fragment) {
        return fragment.password;
    }

    public static TextView getPointsView(FidelizacionTabletFragment fragment) {
        return fragment.pointsView;
    }

    public static TextView getGiftsAvailableView(FidelizacionTabletFragment fragment) {
        return fragment.giftsAvailableView;
    }

    public static TextView getGiftsTotalView(FidelizacionTabletFragment fragment) {
        return fragment.giftsTotalView;
    }

    public static RewardsAdapter getAdapter(FidelizacionTabletFragment fragment) {
        return fragment.adapter;
    }

    public static GridView getGiftGrid(FidelizacionTabletFragment fragment) {
        return fragment.giftGrid;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        gifts = new ArrayList<GiftItem>();
        // The layout is chosen by ConfigUtils for the activity.
        View rootView = inflater.inflate(ConfigUtils.getFidelizacionLayout(getActivity()), null);
        context = getActivity();
        preferences = PreferenceManager
                .getDefaultSharedPreferences(getActivity());
        // Requires non-null arguments. The id must index an existing configured category, or get()
        // throws.
        categoryId = getArguments().getInt("com.bridario.puublix2.extra.category_id", 0);
        title = ConfigUtils.getConfig(getActivity()).categories.get(categoryId).name;
        rootNode = (ViewGroup) rootView.findViewById(R.id.rootNode);
        titleView = (TextView) rootView.findViewById(R.id.titleScreen);
        titleView.setText(title);
        titleView.setTextColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).textColor));
        titleView.setTypeface(ConfigUtils.getBoldFont(getActivity()));
        titleView.setVisibility(View.GONE);
        logoView = rootView.findViewById(R.id.logoEmpresa);
        logoView.setOnClickListener(this);
        headBar = (RelativeLayout) rootView.findViewById(R.id.headBar);
        headBar.setBackgroundColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).primaryColor));
        leftHeader = (RelativeLayout) rootView.findViewById(R.id.layLeftHeader);
        leftHeader.setBackgroundColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).primaryColor));
        // Each value defaults to an empty string when the preference is missing.
        email = preferences.getString("emailRegistro", "");
        password = preferences.getString("password", "");
        apiKey = preferences.getString("X-API-KEY", "");
        ConfigUtils.createRoundedBorderDrawable(getActivity(), ConfigUtils.getConfig(getActivity()).primaryColor, ConfigUtils.getConfig(getActivity()).textColor, 14.0f);
        pointsView = (TextView) rootView.findViewById(R.id.textPoints);
        pointsEarnedView = (TextView) rootView.findViewById(R.id.textPointsConseguidos);
        giftsAvailableView = (TextView) rootView.findViewById(R.id.textRegalosDisponibles);
        giftsTotalView = (TextView) rootView.findViewById(R.id.textRegalosTotales);
        giftGrid = (GridView) rootView.findViewById(R.id.fidelizacionGrid);
        grayGiftBackground = (ImageView) rootView.findViewById(R.id.imageBackGiftGray);
        // SRC_ATOP recolours only the non-transparent pixels, so the image keeps its shape in flat
        // #F2F2F2.
        grayGiftBackground.setColorFilter(Color.parseColor("#F2F2F2"), PorterDuff.Mode.SRC_ATOP);
        colorGiftBackground = (ImageView) rootView.findViewById(R.id.imageBackGiftColor);
        // The coloured copy of the same shape uses the configured primary colour, while the grey
        // one uses the fixed light tone.
        colorGiftBackground.setColorFilter(Color.parseColor(ConfigUtils.getConfig(getActivity()).primaryColor), PorterDuff.Mode.SRC_ATOP);
        giftIconView = (TextView) rootView.findViewById(R.id.txtIconGiftBox);
        giftIconView.setTypeface(ConfigUtils.getCategoriesFont(context));
        headerLayout = (RelativeLayout) rootView.findViewById(R.id.layoutHeader);
        // header uses a darker shade of the primary colour
        float[] hsv = new float[3];
        Color.colorToHSV(Color.parseColor(ConfigUtils.getConfig(context).primaryColor), hsv);
        // Scales only the brightness, keeping hue and saturation. For primary #3366CC (V=0.8), V
        // becomes 0.64, giving roughly #2952A3.
        hsv[2] *= 0.8f;
        int darker = Color.HSVToColor(hsv);
        headerLayout.setBackgroundColor(darker);
        indicatorImage = (ImageView) rootView.findViewById(R.id.drawer_indicator);
        titleView.setVisibility(View.GONE);
        // The cast is made only while attached, and throws if the host is not a
        // MainActivityTablet.
        if (isAdded()) {
            MainActivityTablet activity = (MainActivityTablet) getActivity();
            if (activity != null) {
                indicatorImage.setVisibility(View.GONE);
            }
        }
        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // The load starts here rather than in onCreateView, so it runs once the activity is
        // created for this fragment.
        super.onActivityCreated(savedInstanceState);

        if (isAdded()) {
            // With no network the user sees a toast and nothing else. Exceptions from building or
            // starting the task are swallowed.
            if (AppUtils.isNetworkAvailable(getActivity())) {
                try {
                    ProductsLoadTask loadTask = new ProductsLoadTask(this);
                    loadTask.cancel();
                    // The request path carries the configured advertiser id. The task receives the
                    // full URL as its execute argument.
                    loadTask.execute("http://www.backend.example/api/points/getitemstoexchange/idAdvertiser/" + ConfigUtils.getConfig(getActivity()).advertiserId + "/format/json");
                } catch (Exception e) {
                }
            } else {
                Toast.makeText(getActivity(), R.string.no_dispone_de_una_conexion_activa_de_internet_para_obtener_la_informacion, Toast.LENGTH_SHORT).show();
            }
        }

    }

    @Override
    public void onDestroyView() {
        // Removes this fragment from its manager by tag after its view is gone. Any exception in
        // the lookup or commit is ignored.
        super.onDestroyView();
        try {

            Fragment myFragment = (Fragment) getFragmentManager().findFragmentByTag(getTag());
            FragmentTransaction ft = getActivity().getSupportFragmentManager().beginTransaction();
            ft.remove(myFragment);
            ft.commit();
        } catch (Exception e) {
        }

    }


    @Override
    public void onResume() {
        super.onResume();

        // Records this fragment's "id_fragment" argument as current and sets the activity title to
        // the category name.
        NavigationState.currentFragmentTag = getArguments().getString("id_fragment");
        ((MainActivityTablet) getActivity()).setScreenTitle(title);

    }

    /**
     * Intentionally empty, so logo clicks registered with this listener have no effect.
     */
    @Override
    public void onClick(View v) {
    }
}
