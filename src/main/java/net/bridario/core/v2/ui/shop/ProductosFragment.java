/*
 * Shows the products of one category or subcategory as product rows split between a left and a
 * right layout inside a pull-to-refresh scroll view, and wires the host activity's toolbar (search
 * box, cart button, cart count) to this screen. onCreateView reads the category from the
 * arguments, empties the item lists and both layouts, and styles widgets from the app config. When
 * the network is up it starts a ProductListTask for the first page; otherwise it swaps in
 * NoInternetFragment. Loading, refreshing and item clicks are handled by helper objects built with
 * this fragment, which reach its state through the static accessors at the end. onActivityResult
 * repaints a product row's cart button after another screen returns a result, or opens the cart.
 */
package net.bridario.core.v2.ui.shop;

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
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.handmark.pulltorefresh.library.PullToRefreshScrollView;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.bridario.core.v2.shop.ProductoComprado;
import net.bridario.core.v2.util.ProgressWheel;
import net.bridario.packpr2752id4066.R;

import unnamed.AppUtils;
import unnamed.ProductosRefreshListener2;
import unnamed.ProductosItemClickListener;
import unnamed.ProductListTask;
import unnamed.ProductArrayAdapter;
import unnamed.FontApplier;
import unnamed.FontType;
import unnamed.ConfigUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

/**
 * Acts as its own click listener so the search bar, the cancel-search button and the cart button
 * share one onClick, which tells them apart by object identity.
 */
public class ProductosFragment extends Fragment implements View.OnClickListener{
	
	//LAYOUT CONTAINERS
	private ViewGroup rootNode;
	private LinearLayout infoLayout;
	/**
	 * Each child of leftLayout and rightLayout is expected to be a LinearLayout tagged with its
	 * ProductoComprado; onActivityResult finds a product's row through that tag.
	 */
	private LinearLayout leftLayout;
	private LinearLayout rightLayout;
	/**
	 * Belongs to the host activity's layout, not this fragment's, so it is hidden explicitly on
	 * creation and shown only by a search bar click.
	 */
	private View searchContainer;
	
	//LAYOUT WIDGETS
	private TextView parentNameView;
	private TextView childNameView;
	private TextView arrowView;
	private TextView chartBar;
	private TextView chartCountView;
	private TextView titleView;
	private TextView productCountView;
	private TextView searchBar;
	private TextView productLabel;
	private ImageView drawerIndicator;
	private ProgressWheel loadingWheel;
	private View cancelSearchButton;
	private AutoCompleteTextView searchInput;
	private PullToRefreshScrollView refreshScrollView;
	
	/**
	 * ImageLoader is a process-wide singleton; imageOptions stays null until onCreateView builds
	 * it.
	 */
	public ImageLoader imageLoader = ImageLoader.getInstance();
    public DisplayImageOptions imageOptions;
	
	//ANIMATIONS
	private Animation topToMidAnimation;
	private Animation midToTopAnimation;
	
	//PRODUCT AND CATEGORY
	private ProductoComprado selectedProduct;
	/**
	 * These four start as empty strings and are replaced from the fragment arguments in
	 * onCreateView.
	 */
	private String categoryName = "";
	private String subCategoryName = "";
	private String categoryId = "";
	private String screenTitle = "";
	
	//DATA
	private List<ProductoComprado> loadedItems = new ArrayList<ProductoComprado>();
	private List<ProductoComprado> leftColumnItems = new ArrayList<ProductoComprado>();
	/**
	 * The search bar refuses to open while this list is empty and shows a toast instead.
	 */
	private List<ProductoComprado> searchableItems = new ArrayList<ProductoComprado>();
	
	//ADAPTER
	private ProductArrayAdapter listAdapter;
	
	//VARS
	private SharedPreferences preferences;
	private boolean hasLoaded = false;
	private int page = 1;
	/**
	 * Sent as the page size of every product request; offset starts at 0 and changes only through
	 * setOffset.
	 */
	private final int pageLimit = 50;
	private int offset = 0;
	private int lastOffset = 0;
	private String languageCode = "";
	protected boolean isLoadingMore = false;
	protected boolean canLoadMore = true;
	private int requestState = 0;
	/**
	 * True while the search container is shown; it keeps a second tap on the search bar from
	 * requesting focus again.
	 */
	private boolean searchOpen = false;
	private String apiKey = "";
	private int cartCount = 0;
	
	public int itemIndex = 0;
	/**
	 * Set through setCurrentItemView and read when a result with code 1 arrives, so it must point
	 * at the row that launched the request.
	 */
	private View currentItemView;
	private Context viewContext;
	
	/**
	 * Fragments need a public no-argument constructor so the framework can re-create them; the
	 * category therefore comes through getArguments instead.
	 */
	public ProductosFragment(){}
	
	@Override
	public void onResume(){
		super.onResume();
        cartCount = ((PrincipalActivityShop)getActivity()).countCartItems();
        chartCountView.setText(String.valueOf(cartCount));
	    viewContext = getActivity();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.productos_fragment, null);
		
		
		rootNode = (ViewGroup) rootView.findViewById(R.id.shop_home_menu_rootNode);

	    // The host activity serves as the context for preferences, config, fonts and image loading
	    // below, before onResume has run.
	    viewContext = getActivity();
		
		//GET PREFERENCES
        preferences = PreferenceManager.getDefaultSharedPreferences(viewContext);
        //GET API KEY
        apiKey = preferences.getString("X-API-KEY", "");
        
        //CONFIGURE IMAGE LOADER
        imageLoader.init(ImageLoaderConfiguration.createDefault(viewContext));
        
        // Shows default_img while an image loads and when its URI is empty, caches in memory and
        // on disk, honours EXIF orientation, and decodes to RGB_565, which uses 2 bytes per pixel
        // instead of ARGB_8888's 4.
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnLoading(R.drawable.default_img);
        builder.showImageForEmptyUri(R.drawable.default_img);
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.considerExifParams(true);
        imageOptions = builder.bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer())
                .build();
        //END IMAGE LOADER CONFIG
        
        leftLayout = (LinearLayout)rootView.findViewById(R.id.layoutLeft);
        rightLayout = (LinearLayout)rootView.findViewById(R.id.layoutRight);
        
		//CLEAR ALL DATA
		loadedItems.clear();
		leftColumnItems.clear();
		searchableItems.clear();
        
        //CLEAR ALL WIDGETS
        leftLayout.removeAllViews();
        rightLayout.removeAllViews();
        
        //INITIALIZE WIDGETS
        chartCountView = (TextView) getActivity().findViewById(R.id.shop_home_bar_chart_count);
        infoLayout = (LinearLayout) rootView .findViewById(R.id.layoutInfoProductos);
        parentNameView = (TextView) rootView.findViewById(R.id.nameParent);
        childNameView = (TextView) rootView.findViewById(R.id.nameChild);
        
        //GET BUNDLE
		Bundle bundle = this.getArguments();
		categoryName = bundle.getString("Categoria");
		subCategoryName = bundle.getString("SubCategoria");
        
        // The two-letter language of the device, for example "es", is sent with the request so
        // product texts come back in that language.
        languageCode = Locale.getDefault().getLanguage();
        
        //GET CATEGORY ID
		categoryId = bundle.getString("idCategoria");
		
		//INITIALIZE TITLE
		titleView = (TextView) getActivity().findViewById(R.id.titleScreen);
		
		//INITIALIZE SEARCH VIEW
		searchInput = (AutoCompleteTextView)getActivity().findViewById(R.id.txtSearch);
		// itemClickListener is a field initialiser, so it already exists here even though it is
		// declared further down.
		searchInput.setOnItemClickListener(itemClickListener);

        cancelSearchButton = getActivity().findViewById(R.id.btnCancelSearch);
        cancelSearchButton .setOnClickListener(this);
        
        //INITIALIZE SEARCH CONTAINER
        searchContainer = getActivity().findViewById(R.id.searchContainer);
        
		//SET CONTAINER BACKGROUND COLOR
		searchContainer.setBackgroundColor(Color.parseColor(ConfigUtils.getConfig(viewContext).mainColor));
        searchContainer.setVisibility(View.GONE);
	
		refreshScrollView = (PullToRefreshScrollView)rootView.findViewById(R.id.pull_refresh_scrollview);
		
		refreshScrollView.setOnRefreshListener(new ProductosRefreshListener2(this));
		
		topToMidAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.top_to_mid);
        
        midToTopAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.mid_to_top);
        
        productCountView = (TextView)rootView.findViewById(R.id.countProductos);
        productCountView.setTextColor(Color.parseColor(ConfigUtils.getConfig(viewContext).mainColor));
        
        FontApplier.applyFont(getActivity(), rootNode, FontType.ROBOTO_MEDIUM);
	        	
		searchBar = (TextView)getActivity().findViewById(R.id.shop_home_bar_search);
		searchBar.setTypeface(ConfigUtils.getToolsFont(viewContext));
	    searchBar.setOnClickListener(this);
		
        chartBar = (TextView)getActivity().findViewById(R.id.shop_home_bar_chart);
        chartBar.setTypeface(ConfigUtils.getCategoriesFont(viewContext));
        chartBar.setOnClickListener(this);
        // setOnClickListener makes a view clickable, so this call has to come after it to leave
        // the cart button disabled at first.
        chartBar.setClickable(false);
        
        drawerIndicator = (ImageView)getActivity().findViewById(R.id.drawer_indicator);
        // The drawer indicator is disabled as well while this screen is set up.
        drawerIndicator.setClickable(false);
        
		productLabel = (TextView)rootView.findViewById(R.id.producto);
		productLabel.setTypeface(ConfigUtils.getCategoriesFont(viewContext));
		
		arrowView = (TextView)rootView.findViewById(R.id.arrow);
		arrowView.setTypeface(ConfigUtils.getToolsFont(viewContext));
		
		loadingWheel = (ProgressWheel)rootView.findViewById(R.id.progressWheelLoading);
		loadingWheel.setBarColor(Color.parseColor(ConfigUtils.getConfig(viewContext).mainColor));
		
		// With Categoria "Shoes" and SubCategoria "", the title and breadcrumb show only "Shoes"
		// and the arrow and child label are hidden; with SubCategoria "Boots", the title becomes
		// "Boots" and the breadcrumb shows both names.
		if(subCategoryName.equals("")){
			screenTitle = categoryName;
        	parentNameView.setText(categoryName);
			arrowView.setVisibility(View.GONE);
			childNameView.setVisibility(View.GONE);
		}else{
        	//INITIALIZE LABELS
			screenTitle = subCategoryName;
        	parentNameView.setText(categoryName);
        	childNameView.setText(subCategoryName);
		}
		
     	titleView.setText(screenTitle);
        
    
		// The request path carries the category id, pageLimit 50, the current offset (0 for a new
		// fragment) and the language code; ProductListTask receives this fragment to fill the
		// layouts with the response.
		if(AppUtils.isNetworkAvailable(getActivity())){
			ProductListTask productTask = new ProductListTask(this);
        	productTask.execute("http://www.shopserver.example/api/shop/productsbycat/format/json/id/" + categoryId + "/limit/" + pageLimit + "/offset/" + offset
        			+ "/language/" + languageCode + "/format/json");
		}else{
			// Without a network the search container stays hidden, the drawer is closed and
			// NoInternetFragment replaces this screen.
			searchContainer.setVisibility(View.GONE);
			//NO INTERNET, SHOW MESSAGE AND CLOSE DRAWER
			Fragment newFragment = new NoInternetFragment();
			((PrincipalActivityShop)getActivity()).closeDrawer();
			((PrincipalActivityShop)getActivity()).showFragment(newFragment);
		}

		return rootView;
	}
	
	@Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
		
	}
	
	@Override
    public void onClick(View view) {

        // Any exception raised while opening the search is swallowed, so a failure leaves the
        // screen as it was.
        if(view == searchBar){
        	try{
                if(searchableItems.size() != 0){
                    if(!searchOpen){
                        searchOpen = true;
                        searchContainer.setVisibility(View.VISIBLE);
                        searchInput.requestFocus();
                    }

                }else{
                    Toast.makeText(getActivity(), net.bridario.packpr2752id4066.R.string.no_hay_productos_que_buscar, Toast.LENGTH_SHORT).show();
                }
            }catch(Exception e){
            }
        }else if (view == cancelSearchButton) {
            searchInput.setText("");
            searchOpen = false;
            searchContainer.setVisibility(View.GONE);
            InputMethodManager imm = (InputMethodManager)getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(searchInput.getWindowToken(), 0);
        }else if(view == chartBar){
        	try{
                Bundle bundle = new Bundle();
                bundle.putString("titulo", "Carrito");
                Fragment newFragment = new CarritoFragment();
                newFragment.setArguments(bundle);
                ((PrincipalActivityShop)getActivity()).closeDrawer();
                ((PrincipalActivityShop)getActivity()).showFragment(newFragment);
                searchBar.setVisibility(View.GONE);
                searchContainer.setVisibility(View.GONE);
                searchInput.setText("");
                searchOpen = false;
            }catch(Exception e){
            }
        }
    }
	
	@Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// CHECK WHICH REQUEST WE'RE RESPONDING TO
		if (requestCode == 1) {
			// MAKE SURE THE REQUEST WAS SUCCESSFUL
			if (resultCode == 1) {
				TextView add = (TextView)currentItemView.findViewById(R.id.add);
				TextView carrito = (TextView)currentItemView.findViewById(R.id.carrito);
        		carrito.setTypeface(ConfigUtils.getCategoriesFont(viewContext));
        		carrito.setTextColor(Color.parseColor(ConfigUtils.getConfig(viewContext).mainColor));
    			// For an in-cart product with stock 5, the cart icon gets one fixed color and the
    			// label reads "anadido"; for one not in the cart, another fixed color and
    			// "anadir".
    			if(selectedProduct.alreadyExist()){
    				carrito.setTextColor(Color.parseColor("#E82727"));
    				add.setText(viewContext.getResources().getString(R.string.anadido));
    			}else{
    				carrito.setTextColor(Color.parseColor("#2774E8"));
    				add.setText(viewContext.getResources().getString(R.string.anadir));
    			}
            	//SET GREY FOR OUT OF STOCK PRODUCTS
            	if(selectedProduct.getmStock() == 0){
            		carrito.setTextColor(Color.parseColor("#CCCCCC"));
    				add.setText(viewContext.getResources().getString(R.string.anadir));
            	}
            	
            	//WE HAVE TO MODIFY THE COUNT OF THE SHOPPING CART
                cartCount = ((PrincipalActivityShop)getActivity()).countCartItems();
                chartCountView.setText(String.valueOf(cartCount));
				
				
			} else if(resultCode == 2){
				searchBar.setVisibility(View.GONE);
				//NAVIGATE TO SHOPPING CART
				Fragment newFragment = new CarritoFragment();
				Bundle bundle = new Bundle();
				bundle.putString("titulo", "Carrito");
				newFragment.setArguments(bundle);
				((PrincipalActivityShop)getActivity()).closeDrawer();
				((PrincipalActivityShop)getActivity()).showFragment(newFragment);
			}else if (resultCode == 3){
				
				// The row is unknown here, so the left layout is scanned first for a child whose
				// tagged product id equals the selected product's id, and the right layout only if
				// none matched.
				boolean productExist = false;
				//PROVEMOS QUE EL PRODUCTO CUYO BOTON A SIDO PULSADO ESTE EN EL LAYOUT IZQUIERDO
				for(int index = 0; index < leftLayout.getChildCount(); index++){
					try{
						// A child that is not a LinearLayout or carries no product tag throws
						// here; the catch skips it and the scan continues.
						LinearLayout child = (LinearLayout)leftLayout.getChildAt(index);
						ProductoComprado producto = (ProductoComprado)child.getTag();
						int idProduct1 = selectedProduct.getmId();
						int idProduct2 = producto.getmId();
						if(idProduct1 == idProduct2){
							TextView add = (TextView)child.findViewById(R.id.add);
							TextView carrito = (TextView)child.findViewById(R.id.carrito);
			        		carrito.setTypeface(ConfigUtils.getCategoriesFont(viewContext));
			        		carrito.setTextColor(Color.parseColor(ConfigUtils.getConfig(viewContext).mainColor));
			    			if(selectedProduct.alreadyExist()){
			    				carrito.setTextColor(Color.parseColor("#E82727"));
			    				add.setText(viewContext.getResources().getString(R.string.anadido));
			    			}else{
			    				carrito.setTextColor(Color.parseColor("#2774E8"));
			    				add.setText(viewContext.getResources().getString(R.string.anadir));
			    			}
			            	//SET GREY FOR OUT OF STOCK PRODUCTS
			            	if(selectedProduct.getmStock() == 0){
			            		carrito.setTextColor(Color.parseColor("#CCCCCC"));
			    				add.setText(viewContext.getResources().getString(R.string.anadir));
			            	}
			            	
			            	//WE HAVE TO MODIFY THE COUNT OF THE SHOPPING CART
			                cartCount = ((PrincipalActivityShop)getActivity()).countCartItems();
			                chartCountView.setText(String.valueOf(cartCount));
			                // Marks the product as found so the right-layout scan below is
			                // skipped.
			                productExist = true;
			                break;
						}
						
					}catch(Exception e){
					}
				}
				
				//SI NO SOLO QUEDA PROVAR EL LAYOUT DERECHO
				if(!productExist){
					for(int index = 0; index < rightLayout.getChildCount(); index++){
						try{
							LinearLayout child = (LinearLayout)rightLayout.getChildAt(index);
							ProductoComprado producto = (ProductoComprado)child.getTag();
							int idProduct1 = selectedProduct.getmId();
							int idProduct2 = producto.getmId();
							if(idProduct1 == idProduct2){
								TextView add = (TextView)child.findViewById(R.id.add);
								TextView carrito = (TextView)child.findViewById(R.id.carrito);
				        		carrito.setTypeface(ConfigUtils.getCategoriesFont(viewContext));
				        		// This color is always replaced by the in-cart branch that
				        		// follows, just as the config color is in the left-layout loop.
				        		carrito.setTextColor(Color.parseColor("#2774E8"));
				    			if(selectedProduct.alreadyExist()){
				    				carrito.setTextColor(Color.parseColor("#E82727"));
				    				add.setText(viewContext.getResources().getString(R.string.anadido));
				    			}else{
				    				carrito.setTextColor(Color.parseColor("#2774E8"));
				    				add.setText(viewContext.getResources().getString(R.string.anadir));
				    			}
				            	//SET GREY FOR OUT OF STOCK PRODUCTS
				            	if(selectedProduct.getmStock() == 0){
				            		carrito.setTextColor(Color.parseColor("#CCCCCC"));
				    				add.setText(viewContext.getResources().getString(R.string.anadir));
				            	}
				            	
				            	//WE HAVE TO MODIFY THE COUNT OF THE SHOPPING CART
				                cartCount = ((PrincipalActivityShop)getActivity()).countCartItems();
				                chartCountView.setText(String.valueOf(cartCount));
			                break;
							}
						}catch(Exception e){
						}
					}
				}
			}
		}
    }
	
	
	/**
	 * Built when the fragment is constructed, so it is ready before onCreateView registers it on
	 * the search input.
	 */
	private AdapterView.OnItemClickListener itemClickListener = new ProductosItemClickListener(this);

	// Accesores estaticos usados por las tareas y listeners del listado de productos
	public static String getApiKey(ProductosFragment f) { return f.apiKey; }
	public static SharedPreferences getPreferences(ProductosFragment f) { return f.preferences; }
	public static Context getViewContext(ProductosFragment f) { return f.viewContext; }
	public static String getCategoryId(ProductosFragment f) { return f.categoryId; }
	public static String getCategoryName(ProductosFragment f) { return f.categoryName; }
	public static String getSubCategoryName(ProductosFragment f) { return f.subCategoryName; }
	public static String getLanguageCode(ProductosFragment f) { return f.languageCode; }
	public static int getCartCount(ProductosFragment f) { return f.cartCount; }
	public static int setCartCount(ProductosFragment f, int v) { f.cartCount = v; return v; }
	public static int getOffset(ProductosFragment f) { return f.offset; }
	public static int setOffset(ProductosFragment f, int v) { f.offset = v; return v; }
	public static int getLastOffset(ProductosFragment f) { return f.lastOffset; }
	public static int setLastOffset(ProductosFragment f, int v) { f.lastOffset = v; return v; }
	public static int getRequestState(ProductosFragment f) { return f.requestState; }
	public static int setRequestState(ProductosFragment f, int v) { f.requestState = v; return v; }
	public static List<ProductoComprado> getLoadedItems(ProductosFragment f) { return f.loadedItems; }
	public static List<ProductoComprado> getLeftColumnItems(ProductosFragment f) { return f.leftColumnItems; }
	public static List<ProductoComprado> getSearchableItems(ProductosFragment f) { return f.searchableItems; }
	public static ProductArrayAdapter getListAdapter(ProductosFragment f) { return f.listAdapter; }
	public static ProductArrayAdapter setListAdapter(ProductosFragment f, ProductArrayAdapter a) { f.listAdapter = a; return a; }
	public static ProductoComprado getSelectedProduct(ProductosFragment f) { return f.selectedProduct; }
	public static ProductoComprado setSelectedProduct(ProductosFragment f, ProductoComprado p) { f.selectedProduct = p; return p; }
	public static View setCurrentItemView(ProductosFragment f, View v) { f.currentItemView = v; return v; }
	public static LinearLayout getLeftLayout(ProductosFragment f) { return f.leftLayout; }
	public static LinearLayout getRightLayout(ProductosFragment f) { return f.rightLayout; }
	public static TextView getChartBar(ProductosFragment f) { return f.chartBar; }
	public static TextView getChartCountView(ProductosFragment f) { return f.chartCountView; }
	public static TextView getProductCountView(ProductosFragment f) { return f.productCountView; }
	public static TextView getSearchBar(ProductosFragment f) { return f.searchBar; }
	public static View getSearchContainer(ProductosFragment f) { return f.searchContainer; }
	public static AutoCompleteTextView getSearchInput(ProductosFragment f) { return f.searchInput; }
	public static ImageView getDrawerIndicator(ProductosFragment f) { return f.drawerIndicator; }
	public static ProgressWheel getLoadingWheel(ProductosFragment f) { return f.loadingWheel; }
	public static PullToRefreshScrollView getRefreshScrollView(ProductosFragment f) { return f.refreshScrollView; }
	public static Animation getTopToMidAnimation(ProductosFragment f) { return f.topToMidAnimation; }
	public static Animation getMidToTopAnimation(ProductosFragment f) { return f.midToTopAnimation; }
	/**
	 * Clears only the flag; hiding the search container is left to the caller.
	 */
	public static void closeSearch(ProductosFragment f) { f.searchOpen = false; }
}
