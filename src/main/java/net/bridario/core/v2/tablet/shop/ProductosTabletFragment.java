/*
 * Shows a category's products and wires the host activity's toolbar to them. onCreateView reads
 * the API key from shared preferences and sets the image display options. It fills the title and
 * breadcrumb from the fragment arguments, then starts ProductsLoadTask2 for the first page, or
 * shows NoInternetTabletFragment when there is no network. onResume, which runs after that,
 * refreshes the cart badge and binds a new adapter over the shared products list. Taps on search,
 * cancel and cart, and the result of a screen opened with request code 1, update the search bar or
 * the tapped item's cart banner, or switch to the cart. Helpers must store the tapped view and
 * product through setItemView and setSelectedProduct before that result arrives.
 */
package net.bridario.core.v2.tablet.shop;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.AutoCompleteTextView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.bridario.core.v2.shop.ProductoComprado;
import net.bridario.core.v2.tablet.ShopTabletActivity;
import net.bridario.core.v2.util.ProgressWheel;
import net.bridario.packpr2752id4066.R;

import unnamed.FontApplier;
import unnamed.FontType;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import unnamed.AppUtils;
import unnamed.ProductosAdapter;
import unnamed.ProductosTabletAdapter;
import unnamed.ProductsLoadTask2;
import unnamed.ProductosRefreshListener;
import com.nostra13.universalimageloader.core.ImageLoader;
import unnamed.ProductoItemClickListener;
import unnamed.ConfigUtils;

/**
 * Grid of the products of one category or subcategory. It asks the shop API for pages of up to
 * pageLimit items and drives toolbar views owned by the host ShopTabletActivity. The static
 * accessors below let helper classes such as ProductsLoadTask2 and the listeners read and write
 * this fragment's private state.
 */
public class ProductosTabletFragment extends Fragment implements android.view.View.OnClickListener {

    /*******************
     **  LOCAL VARS   *
     *******************/

    private int requestState = 0;
    /**
     * Read from the idCategoria argument and sent as the id segment of the products request.
     */
    private String categoryId = "";
    public int itemCount = 0;
    private String title = "";
    private TextView titleText;
    private AutoCompleteTextView searchInput;
    private TextView searchButton;
    /**
     * The subcategory is an empty string for a top-level category. onCreateView uses that to
     * choose between one and two breadcrumb levels.
     */
    private String categoryName = "", subCategoryName = "";
    /**
     * Two-letter language code of the device locale, such as es, sent with the request.
     */
    private String language = "";
    private TextView chartButton;
    private TextView arrowText, childNameText, parentNameText;
    private Context hostContext;
    private GridView gridView;
    private LinearLayout infoLayout;
    /**
     * Both lists live as long as the fragment. Helpers get these same instances through
     * getProducts and getFilteredProducts, so items they add show up here without copying. This
     * class never adds to filteredProducts itself, yet search only opens when that list is
     * non-empty.
     */
    private List<ProductoComprado> products = new ArrayList<ProductoComprado>(), filteredProducts = new ArrayList<ProductoComprado>();
    private ProgressWheel loadingWheel;
    private boolean isLoading = false;
    private Animation slideOutAnimation, slideInAnimation;
    /**
     * offset starts at 0, so the first request asks for the first pageLimit items. Helpers change
     * it through setOffset.
     */
    private int page = 1, offset = 0, totalCount = 0;
    /**
     * Page size, sent as the limit segment of each request.
     */
    private final int pageLimit = 50;
    private ProductosAdapter productAdapter;
    private View searchContainer;
    private View cancelSearchButton;
    private ViewGroup menuRoot;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    protected boolean isRefreshing = false, isFirstLoad = true;
    /**
     * Built once in onCreateView. It has default access, so code in this package can display
     * images with the same options.
     */
    DisplayImageOptions displayOptions;
    private PullToRefreshScrollView scrollView;
    private TextView cartCountText;
    private boolean isSearchOpen = false;
    /**
     * Loaded from the X-API-KEY preference and empty when that is missing. This class only stores
     * it and hands it out through getApiKey.
     */
    private String apiKey = "";
    private SharedPreferences prefs;
    /**
     * Last value read from the host's loadCartCount, shown in the toolbar badge.
     */
    private int cartCount = 0;
    /**
     * The product and grid cell view of the last item opened. Helpers set them, and
     * onActivityResult reads them.
     */
    private ProductoComprado selectedProduct;
    private View itemView;
    private LinearLayout bannerLayout;
    private TextView productoText, productCountText;

    /*******************
     **  LIFE CYCLE   *
     *******************/

    @Override
    public void onResume() {
        super.onResume();

        // Reloaded on every resume so the badge reflects cart changes made on other screens.
        cartCount = ((ShopTabletActivity)getActivity()).loadCartCount();
        cartCountText.setText(String.valueOf(cartCount));

        hostContext = (ShopTabletActivity) getActivity();
        // A fresh adapter is built each time over the same products list, so items loaded while
        // the fragment was paused appear after it resumes.
        ProductosTabletAdapter adapterProducts = new ProductosTabletAdapter(ProductosTabletFragment.this, getActivity(), products);
        gridView.setAdapter(adapterProducts);
        adapterProducts.notifyDataSetChanged();

        ((ShopTabletActivity)getActivity()).showSearchBar();
    }

    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflated without a parent, so the layout root's own layout attributes are not turned
        // into layout parameters.
        View view = inflater.inflate(R.layout.productos_tablet_fragment, null);

        menuRoot = (ViewGroup) view.findViewById(R.id.shop_home_menu_rootNode);
        hostContext = (ShopTabletActivity) getActivity();

        // Image cacheado
        prefs = PreferenceManager.getDefaultSharedPreferences(hostContext);
        apiKey = prefs.getString("X-API-KEY","");
        // imageLoader is the loader's single shared instance. It is configured here with default
        // settings before any image is shown.
        imageLoader.init(ImageLoaderConfiguration.createDefault(hostContext));
        final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        // The default image stands in both while an image loads and when a load fails.
        builder.showImageOnLoading(R.drawable.default_img);
        builder.showImageOnFail(R.drawable.default_img);
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.considerExifParams(true);
        // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888 and drops transparency. A 200
        // by 200 thumbnail takes 80,000 bytes instead of 160,000.
        displayOptions = builder.bitmapConfig(Bitmap.Config.RGB_565).displayer(new SimpleBitmapDisplayer()).build();

        gridView = (GridView) view.findViewById(R.id.gridShopProduct);
        // Several views come from the host activity rather than this fragment's layout, so
        // ShopTabletActivity's toolbar must already be inflated.
        cartCountText = (TextView) getActivity().findViewById(R.id.shop_home_bar_chart_count);
        infoLayout = (LinearLayout) view.findViewById(R.id.layoutInfoProductos);
        parentNameText = (TextView) view.findViewById(R.id.nameParent);
        childNameText = (TextView) view.findViewById(R.id.nameChild);

        // The arguments must carry Categoria, SubCategoria and idCategoria. SubCategoria must be
        // non-null for the equals check further down.
        categoryName = getArguments().getString("Categoria");
        subCategoryName = getArguments().getString("SubCategoria");

        language  = Locale.getDefault().getLanguage();

        this.categoryId = getArguments().getString("idCategoria");

        titleText = (TextView) getActivity().findViewById(R.id.titleScreen);
        searchInput = (AutoCompleteTextView) getActivity().findViewById(R.id.txtSearch);
        // Picking a suggestion in the toolbar search box goes to a ProductoItemClickListener built
        // over this fragment.
        searchInput.setOnItemClickListener(itemClickListener);

        cancelSearchButton = getActivity().findViewById(R.id.btnCancelSearch);
        cancelSearchButton.setOnClickListener(ProductosTabletFragment.this);

        searchContainer = getActivity().findViewById(R.id.searchContainer);
        searchContainer.setBackgroundColor(Color.parseColor(ConfigUtils.getConfig(hostContext).primaryColor));
        // The search bar starts hidden and is opened only through the search button.
        searchContainer.setVisibility(View.GONE);

        scrollView = (PullToRefreshScrollView) view.findViewById(R.id.pull_refresh_scrollview);
        // Pull-to-refresh is handled by ProductosRefreshListener, which receives this fragment and
        // the saved state.
        scrollView.setOnRefreshListener(new ProductosRefreshListener(ProductosTabletFragment.this, savedInstanceState));

        slideInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.top_to_mid);
        slideOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.mid_to_top);

        productCountText = (TextView) view.findViewById(R.id.countProductos);
        productCountText.setTextColor(Color.parseColor(ConfigUtils.getConfig(hostContext).primaryColor));

        // Aplicamos las fuentes
        FontApplier.applyFont(getActivity(), menuRoot, FontType.ROBOTO_MEDIUM);

        searchButton = (TextView) getActivity().findViewById(R.id.shop_home_bar_search);
        searchButton.setTypeface(ConfigUtils.getToolsFont(hostContext));
        searchButton.setOnClickListener(ProductosTabletFragment.this);

        chartButton = (TextView) getActivity().findViewById(R.id.shop_home_bar_chart);
        chartButton.setTypeface(ConfigUtils.getCategoriesFont(hostContext));
        chartButton.setOnClickListener(ProductosTabletFragment.this);
        chartButton.setClickable(false);

        productoText = (TextView) view.findViewById(R.id.producto);
        productoText.setTypeface(ConfigUtils.getCategoriesFont(hostContext));

        arrowText = (TextView) view.findViewById(R.id.arrow);
        arrowText.setTypeface(ConfigUtils.getToolsFont(hostContext));

        loadingWheel = (ProgressWheel) view.findViewById(R.id.progressWheelLoading);
        loadingWheel.setBarColor(Color.parseColor(ConfigUtils.getConfig(hostContext).primaryColor));

        // Example: Categoria Ropa with an empty SubCategoria gives the title Ropa and a single
        // breadcrumb. With SubCategoria Camisas, the title is Camisas and the breadcrumb reads
        // Ropa, arrow, Camisas.
        if (subCategoryName.equals("")){
            title = categoryName;
            parentNameText.setText(categoryName);
            arrowText.setVisibility(View.GONE);
            childNameText.setVisibility(View.GONE);
        } else {
            title = subCategoryName;
            parentNameText.setText(categoryName);
            childNameText.setText(subCategoryName);
        }

        titleText.setText(title);

        // PAGINACIÓN
        if(AppUtils.isNetworkAvailable(getActivity())) {

            // With id 12, offset 0 and language es, the path ends in
            // id/12/limit/50/offset/0/language/es/format/json. The task is given this fragment as
            // its owner.
            new ProductsLoadTask2(this).execute( "https://www.shopapi.example/api/shop/productsbycat/format/json" +
                    "/id/" + categoryId +
                    "/limit/" + pageLimit +
                    "/offset/" + offset +
                    "/language/" + language
                    + "/format/json");
        } else {

            // Without network the search bar stays hidden, the drawer closes and the host shows
            // the no-internet fragment. The inflated view is still returned.
            searchContainer.setVisibility(View.GONE);
            NoInternetTabletFragment noInternetFalSnack = new NoInternetTabletFragment();
            ((ShopTabletActivity)getActivity()).closeDrawer();
            (((ShopTabletActivity) getActivity())).showFragment(noInternetFalSnack);
        }
        return view;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /*******************
     **  CONTROL GUI    *
     *******************/

    public void onClick(View v)
    {
        if (v == searchButton) {
            try {
                // The search bar opens only when there are filtered products to search. Otherwise
                // a toast says there is nothing to search.
                if (filteredProducts.size()!=0) {
                    // A second tap while the bar is already open does nothing.
                    if (!isSearchOpen) {

                        isSearchOpen = true;

                        searchContainer.setVisibility(View.VISIBLE);

                        searchInput.requestFocus();
                    }
                }
                else {
                    Toast.makeText(getActivity(), R.string.no_hay_productos_que_buscar, Toast.LENGTH_SHORT).show();
                }

            } catch (Exception e) {
            }
        } else if (v == cancelSearchButton) {
            // Cancel clears the query, closes the bar and hides the soft keyboard using the search
            // field's window token.
            searchInput.setText("");
            isSearchOpen = false;
            searchContainer.setVisibility(View.GONE);
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchInput.getWindowToken(),0);
        } else if (v == chartButton) {
            try {
                // Opens the cart with the title Carrito. It then hides the shared toolbar's search
                // button and bar and resets the search state, so the cart screen starts without
                // this fragment's search.
                Bundle x = new Bundle();
                x.putString("titulo","Carrito");
                CarritoTabletFragment carritoFragment = new CarritoTabletFragment();
                carritoFragment.setArguments(x);
                ((ShopTabletActivity)getActivity()).closeDrawer();
                (((ShopTabletActivity) getActivity())).showFragment(carritoFragment);
                searchButton.setVisibility(View.GONE);
                searchContainer.setVisibility(View.GONE);
                searchInput.setText("");
                isSearchOpen = false;
            } catch (Exception e) {
            }
        }
    }


    public void onActivityResult(int requestCode, int resultCode, Intent data) {

        // Only request code 1 is handled. Result 1 restyles the stored item's cart banner and
        // result 2 opens the cart; any other code or result is ignored.
        if (requestCode == 1) {
            if (resultCode == 1) {

                // itemView and selectedProduct must already be set through setItemView and
                // setSelectedProduct for the item that was opened.
                TextView add = (TextView) itemView.findViewById(R.id.add);
                TextView carro = (TextView) itemView.findViewById(R.id.carrito);
                // Stored so getBannerLayout returns the banner of the last restyled item.
                bannerLayout = (LinearLayout) itemView.findViewById(R.id.layoutAddCart);
                carro.setTypeface(ConfigUtils.getCategoriesFont(hostContext));
                carro.setTextColor(getActivity().getResources().getColor(R.color.white));

                // A product already in the cart gets a white banner with primary-coloured text and
                // the added label. Otherwise it gets a primary-coloured banner with white text and
                // the add label.
                if (selectedProduct.alreadyExist()) {

                    carro.setTextColor(Color.parseColor(ConfigUtils.getConfig(hostContext).primaryColor));

                    add.setTextColor(Color.parseColor(ConfigUtils.getConfig(hostContext).primaryColor));
                    bannerLayout.setBackgroundColor(getActivity().getResources().getColor(R.color.white));

                    add.setText(hostContext.getResources().getString(R.string.anadido));

                }

                else {

                    carro.setTextColor(getActivity().getResources().getColor(R.color.white));
                    add.setTextColor(getActivity().getResources().getColor(R.color.white));
                    bannerLayout.setBackgroundColor(Color.parseColor(ConfigUtils.getConfig(hostContext).primaryColor));

                    add.setText(hostContext.getResources().getString(R.string.anadir));

                }

                // Reloaded so the badge matches the cart once the product screen has closed.
                cartCount = ((ShopTabletActivity)getActivity()).loadCartCount();
                cartCountText.setText(String.valueOf(cartCount));

            } else if (resultCode == 2) {
                searchButton.setVisibility(View.GONE);
                Bundle x = new Bundle();
                x.putString("titulo","Carrito");
                CarritoTabletFragment carritoFragment = new CarritoTabletFragment();
                carritoFragment.setArguments(x);
                ((ShopTabletActivity)getActivity()).closeDrawer();
                (((ShopTabletActivity) getActivity())).showFragment(carritoFragment);
            }
       }

    }

    /*******************
     **  IMPL METHODS **
     *******************/

    private AdapterView.OnItemClickListener itemClickListener = new ProductoItemClickListener(this);

    /*******************
     **  SETTERS & GETTERS **
     *******************/

    public static int setRequestState(ProductosTabletFragment context, int requestState) {
        // Each setter returns the value it assigned, since a Java assignment is itself an
        // expression.
        return context.requestState = requestState;
    }

    public static View setItemView(ProductosTabletFragment context, View view) {
        return context.itemView = view;
    }

    public static ProductosAdapter setProductAdapter(ProductosTabletFragment context, ProductosAdapter productAdapter) {
        return context.productAdapter = productAdapter;
    }

    public static int setTotalCount(ProductosTabletFragment context, int count) {
        return context.totalCount = count;
    }

    public static int setOffset(ProductosTabletFragment context, int offset) {
        return context.offset = offset;
    }

    public static String getCategoryId(ProductosTabletFragment context) {
        return context.categoryId;
    }

    public static ProductoComprado setSelectedProduct(ProductosTabletFragment context, ProductoComprado product) {
        return context.selectedProduct = product;
    }

    public static int getOffset(ProductosTabletFragment context) {
        return context.offset;
    }

    public static String getLanguage2(ProductosTabletFragment context) {
        return context.language;
    }

    public static int setCartCount(ProductosTabletFragment context, int cartCount) {
        return context.cartCount = cartCount;
    }

    public static String getApiKey(ProductosTabletFragment context) {
        return context.apiKey;
    }

    public static int getRequestState(ProductosTabletFragment context) {
        return context.requestState;
    }

    public static View getSearchContainer(ProductosTabletFragment context) {
        return context.searchContainer;
    }

    /**
     * Returns the live list, not a copy, as a raw List, so callers can add to it directly.
     */
    public static List getProducts(ProductosTabletFragment context) {
        return context.products;
    }

    public static List getFilteredProducts(ProductosTabletFragment context) {
        return context.filteredProducts;
    }

    public static Context getHostContext(ProductosTabletFragment context) {
        return context.hostContext;
    }

    public static ProductosAdapter getProductAdapter(ProductosTabletFragment context) {
        return context.productAdapter;
    }

    public static GridView getGridView(ProductosTabletFragment context) {
        return context.gridView;
    }

    public static AutoCompleteTextView getSearchField(ProductosTabletFragment context) {
        return context.searchInput;
    }

    public static int getTotalCount(ProductosTabletFragment context) {
        return context.totalCount;
    }

    public static TextView getProductCountText(ProductosTabletFragment context) {
        return context.productCountText;
    }

    public static TextView getCartCountText(ProductosTabletFragment context) {
        return context.cartCountText;
    }

    public static ProductoComprado getSelectedProduct(ProductosTabletFragment context) {
        return context.selectedProduct;
    }

    public static String getCategoryName(ProductosTabletFragment context) {
        return context.categoryName;
    }

    public static String getSubCategoryName(ProductosTabletFragment context) {
        return context.subCategoryName;
    }

    /**
     * Clears only the search flag, without touching any view, and always returns false.
     */
    public static boolean resetSearchOpen(ProductosTabletFragment context) {
        return context.isSearchOpen = false;
    }

    public static PullToRefreshScrollView getScrollView(ProductosTabletFragment context) {
        return context.scrollView;
    }

    public static ProgressWheel getProgressWheel(ProductosTabletFragment context) {
        return context.loadingWheel;
    }

    public static LinearLayout getBannerLayout(ProductosTabletFragment context) {
        return context.bannerLayout;
    }

    public static int getCartCount(ProductosTabletFragment context) {
        return context.cartCount;
    }
}
