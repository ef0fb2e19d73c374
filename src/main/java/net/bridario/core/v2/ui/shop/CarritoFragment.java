/*
 * Shows the shop cart screen. It reads cart rows from a content provider and lists them with
 * quantity and delete controls, then totals them with a shipping cost taken from shared
 * preferences. The user pays either by an order sent straight to the shop backend (methods "cod"
 * and "ret") or through the PayPal SDK. onCreateView reads store settings and saved user details,
 * fills the form and sets the pay button's text, which onClick later reads to decide whether
 * paying is allowed. onResume rebuilds the rows and totals every time the fragment is shown.
 * validateForm must pass before any order or payment starts, and a confirmed PayPal payment comes
 * back through onActivityResult, which stores the payment id and submits the order.
 */
package net.bridario.core.v2.ui.shop;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.text.Html;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.util.Patterns;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.paypal.android.sdk.payments.PayPalConfiguration;
import com.paypal.android.sdk.payments.PayPalItem;
import com.paypal.android.sdk.payments.PayPalPayment;
import com.paypal.android.sdk.payments.PayPalPaymentDetails;
import com.paypal.android.sdk.payments.PayPalService;
import com.paypal.android.sdk.payments.PaymentActivity;
import com.paypal.android.sdk.payments.PaymentConfirmation;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.List;

import net.bridario.core.v2.shop.ProductoComprado;
import net.bridario.core.v2.ui.PreRegisterActivity;
import net.bridario.packpr2752id4066.R;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ProductsCarritoContract;
import unnamed.FileLogger;
import unnamed.AppUtils;
import unnamed.CarritoImageClickListener;
import unnamed.CarritoImageLoadingListener;
import unnamed.CarritoFragmentRef;
import unnamed.QuantityDecreaseListener;
import unnamed.QuantityIncreaseListener;
import unnamed.DeleteProductListener;
import unnamed.StockRefreshTask;
import unnamed.OrderSubmitTask2;
import unnamed.ConfigUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

/**
 * Acts as its own click listener for the pay button, the cart bar in the host activity and the
 * register panel, while the per-row quantity and delete buttons use the three listener fields
 * below.
 */
public class CarritoFragment extends Fragment implements View.OnClickListener {
    /**
     * One instance of each listener is shared by the buttons of every cart row; onResume tags each
     * of those buttons with its row's product.
     */
    View.OnClickListener removeListener = new QuantityDecreaseListener(this);
    View.OnClickListener addListener = new QuantityIncreaseListener(this);
    View.OnClickListener deleteListener = new DeleteProductListener(this);
    /**
     * Built once in onCreateView and used for every row image loaded in onResume.
     */
    DisplayImageOptions displayOptions;
    public ProgressDialog progressDialog;
    private PayPalConfiguration payPalConfig;
    /**
     * Static, so the client id taken from SHIP_PAYPAL in onCreateView is shared by every instance
     * of this fragment; it stays empty when that setting is missing.
     */
    private static String payPalClientId = "";
    /**
     * Cart badge in the host activity's layout, not in this fragment's view; onResume writes the
     * item count into it.
     */
    private TextView cartCountView;
    private TextView cartIcon;
    private TextView cartBarChart;
    private CheckBox termsCheck;
    private Button payButton;
    private LinearLayout cartLayout;
    private LinearLayout summaryLayout;
    private LinearLayout emptyLayout;
    private LinearLayout shippingLayout;
    private LinearLayout registerLayout;
    private TextView totalInfoView;
    private TextView totalView;
    private TextView subTotalView;
    private TextView shippingTotalView;
    private TextView shippingLabel;
    private TextView userLabel;
    private TextView productCountLabel;
    private TextView updateLabel;
    private ViewGroup rootNode;

    /**
     * Loaded from preferences in onCreateView and overwritten by validateForm only when the form
     * passes, so the static getters return the data of the last valid form or the saved values.
     */
    private String userName;
    private String userSurname;
    private String userPhone;
    private String userEmail;
    private String userDni;
    private String userPassword;
    private String userXid;
    private String userAddress;
    private String userCity;
    private String userCountry;
    private String userZip;
    private EditText nameInput;
    private EditText surnameInput;
    private EditText phoneInput;
    private EditText emailInput;
    private EditText dniInput;
    private EditText addressInput;
    private EditText cityInput;
    private EditText zipInput;
    private EditText countryInput;

    /**
     * Cart rows as last read in onResume, which clears and refills the list on every call;
     * buildPayment reads it to make the PayPal items.
     */
    private List<ProductoComprado> products = new ArrayList<ProductoComprado>();
    private float extraCost = 0;
    /**
     * Running sum of row totals while onResume walks the products; onResume sets it back to 0 at
     * its end, so the next call does not add onto the old sum.
     */
    private float total = 0;
    /**
     * Set only in onCreateView from SHIP_METHOD and SHIP_PRICE; it is 0 for "free", "ret",
     * "undefined" or a missing price.
     */
    private float shippingCost = 0;
    /**
     * Subtotal without shipping as text, written at the end of onResume.
     */
    private String totalText = "";
    private int requestState = 0;
    private SharedPreferences prefs;

    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private Animation slideInAnim;
    private Animation slideOutAnim;

    /**
     * Empty until onActivityResult stores the id of a confirmed PayPal payment here, which it does
     * before submitting the order.
     */
    private String paymentId = "";

    /**
     * HTTP status codes; only codeOk has an accessor in this class.
     */
    private int codeOk = 200;
    private int codeCreated = 201;
    private int codeServerError = 500;
    private int codeBadRequest = 400;
    private int codeUnauthorized = 401;
    private int codeForbidden = 401;

    /**
     * Result of the last validateForm call.
     */
    private boolean formValid = false;
    private String apiKey = "";
    private int productCount = 0;
    /**
     * Store settings read from preferences in onCreateView; the code treats the literal
     * "undefined" like a setting that is not configured.
     */
    private String shipPrice = "";
    private String shipMethod = "";
    private String payPalSetting = "";
    private String needRegister = "";
    /**
     * Preference flag registration_fields_set; when it is false the pay button text asks the user
     * to register, which keeps onClick from paying.
     */
    private boolean registered;
    private String deviceId = "";

    /**
     * Static accessors taking the fragment as an argument let other classes read and change its
     * private state; each setter returns the value it stored.
     */
    public static int setProductCount(CarritoFragment c, int prodCount) {
        c.productCount = prodCount;
        return prodCount;
    }

    public static SharedPreferences getPrefs(CarritoFragment c) {
        return c.prefs;
    }

    public static String setTotalText(CarritoFragment c, String checkme) {
        c.totalText = checkme;
        return checkme;
    }

    public static int setRequestState(CarritoFragment c, int requestState) {
        c.requestState = requestState;
        return requestState;
    }

    public static LinearLayout getCartLayout(CarritoFragment c) {
        return c.cartLayout;
    }

    public static LinearLayout getSummaryLayout(CarritoFragment c) {
        return c.summaryLayout;
    }

    public static LinearLayout getEmptyLayout(CarritoFragment c) {
        return c.emptyLayout;
    }

    public static TextView getTotalInfoView(CarritoFragment c) {
        return c.totalInfoView;
    }

    public static Animation getSlideOutAnim(CarritoFragment c) {
        return c.slideOutAnim;
    }

    public static TextView getCartCountView(CarritoFragment c) {
        return c.cartCountView;
    }

    public static Animation getSlideInAnim(CarritoFragment c) {
        return c.slideInAnim;
    }

    public static int getProductCount(CarritoFragment c) {
        return c.productCount;
    }

    public static String getApiKey(CarritoFragment c) {
        return c.apiKey;
    }

    public static int getRequestState(CarritoFragment c) {
        return c.requestState;
    }

    public static String getDeviceId(CarritoFragment c) {
        return c.deviceId;
    }

    public static String getShipMethod(CarritoFragment c) {
        return c.shipMethod;
    }

    public static String getUserAddress(CarritoFragment c) {
        return c.userAddress;
    }

    public static String getUserCity(CarritoFragment c) {
        return c.userCity;
    }

    public static String getUserZip(CarritoFragment c) {
        return c.userZip;
    }

    public static String getUserCountry(CarritoFragment c) {
        return c.userCountry;
    }

    public static String getPaymentId(CarritoFragment c) {
        return c.paymentId;
    }

    public static String getUserName(CarritoFragment c) {
        return c.userName;
    }

    public static String getUserSurname(CarritoFragment c) {
        return c.userSurname;
    }

    public static String getUserEmail(CarritoFragment c) {
        return c.userEmail;
    }

    public static String getUserPhone(CarritoFragment c) {
        return c.userPhone;
    }

    public static String getUserDni(CarritoFragment c) {
        return c.userDni;
    }

    /**
     * Returns the fragment's own list, so changes made through it show up in products and in
     * buildPayment.
     */
    public static List getProducts(CarritoFragment c) {
        return c.products;
    }

    public static int getCodeOk(CarritoFragment c) {
        return c.codeOk;
    }

    /**
     * Inflates the layout, reads store settings and user data from preferences, configures PayPal
     * and the image loader, and prefills the form. It runs before onResume, which uses the view
     * fields set here.
     */
    @Override
    public View onCreateView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Inflated with a null parent, so layout parameters from the container are not applied to
        // the root view.
        final View v = inflater.inflate(R.layout.carrito_fragment, null);
        // Load the top level view container
        rootNode = (ViewGroup) v.findViewById(R.id.shop_home_menu_rootNode);

        slideInAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.top_to_mid);
        slideOutAnim = AnimationUtils.loadAnimation(getActivity(), R.anim.mid_to_top);

        // Every shop setting and user detail below comes from the app's default shared
        // preferences.
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        registered = prefs.getBoolean("registration_fields_set", false);

        // One drawable per view: the first becomes the pay button's background and the second the
        // register panel's, both built from the configured main and secondary colors.
        StateListDrawable drawable = ConfigUtils.createPressedFocusDrawable(ConfigUtils.createRoundedBorderDrawableDefault(getActivity(), ConfigUtils.getConfig(getActivity()).mainColor, "#CCCCCC"), ConfigUtils.createRoundedBorderDrawableDefault(getActivity(), ConfigUtils.getConfig(getActivity()).secondaryColor, "#CCCCCC"));
        StateListDrawable drawable2 = ConfigUtils.createPressedFocusDrawable(ConfigUtils.createRoundedBorderDrawableDefault(getActivity(), ConfigUtils.getConfig(getActivity()).mainColor, "#CCCCCC"), ConfigUtils.createRoundedBorderDrawableDefault(getActivity(), ConfigUtils.getConfig(getActivity()).secondaryColor, "#CCCCCC"));

        payButton = (Button) v.findViewById(R.id.btnPay);
        payButton.setOnClickListener(this);
        payButton.setBackgroundDrawable(drawable);

        // SHIP_METHOD decides shipping cost and required fields: "free" and "ret" cost nothing,
        // "cod", "flat" or any other value use SHIP_PRICE, and "undefined" marks the shop as not
        // ready.
        apiKey = prefs.getString("X-API-KEY", "");
        deviceId = prefs.getString("id_device", "");
        shipPrice = prefs.getString("SHIP_PRICE", "");
        shipMethod = prefs.getString("SHIP_METHOD", "");
        payPalSetting = prefs.getString("SHIP_PAYPAL", "");
        needRegister = prefs.getString("NEED_REGISTER", "");

        //Check shipMethod
        if(shipMethod.equals("undefined")){
            // The button text doubles as its state: onClick only pays when the text equals
            // realizar_pago, so this message keeps the button from paying.
            payButton.setText(R.string.tienda_en_obras_disculpen_las_molestias);
        } else {
            if(shipMethod.equals("free")){
                shippingCost = 0;
            } else if(shipMethod.equals("ret")){
                shippingCost = 0;
            } else {
                // Example: SHIP_METHOD "flat" with SHIP_PRICE "4.5" gives shippingCost 4.5; an
                // empty or "undefined" price gives 0.
                if(!shipPrice.equals("undefined") && !shipPrice.equals("")) {
                    shippingCost = Float.parseFloat(shipPrice);
                } else {
                    shippingCost = 0;
                }
            }
        }

        // A missing PayPal client id also shows the not-ready message; the registration block
        // further down runs after this one, so the text it sets wins.
        if(payPalSetting.equals("undefined") || payPalSetting.equals("")){
            payButton.setText(R.string.tienda_en_obras_disculpen_las_molestias);
        }
        else {
            payPalClientId = payPalSetting;
            // Production environment with card payments turned off; PayPalService is started with
            // this configuration before PaymentActivity is ever launched from onClick.
            payPalConfig = new PayPalConfiguration()
                    .environment(PayPalConfiguration.ENVIRONMENT_PRODUCTION)
                    .clientId(payPalClientId)
                    .acceptCreditCards(false)
                    .merchantName(ConfigUtils.getConfig(getActivity()).appName)
                    .merchantPrivacyPolicyUri(Uri.parse("https://www.paypal.com/webapps/mpp/ua/privacy-full"))
                    .merchantUserAgreementUri(Uri.parse("https://www.paypal.com/webapps/mpp/ua/useragreement-full"));

            Intent intent = new Intent(getActivity(), PayPalService.class);
            intent.putExtra(PayPalService.EXTRA_PAYPAL_CONFIGURATION, payPalConfig);
            getActivity().startService(intent);
        }

        ImageLoaderConfiguration config = ImageLoaderConfiguration.createDefault(getActivity());
        imageLoader.init(config);

        // Each row image shows default_img while loading, for an empty URL and on failure, and is
        // cached in memory and on disk as RGB_565.
        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
        optionsBuilder.showImageOnLoading(R.drawable.default_img);
        optionsBuilder.showImageForEmptyUri(R.drawable.default_img);
        optionsBuilder.showImageOnFail(R.drawable.default_img);
        optionsBuilder.cacheInMemory(true);
        optionsBuilder.cacheOnDisk(true);
        optionsBuilder.considerExifParams(true);
        displayOptions = optionsBuilder.bitmapConfig(Bitmap.Config.RGB_565).displayer(new SimpleBitmapDisplayer()).build();

        // Looked up in the host activity rather than in v, so the host layout must contain this
        // id; the same holds for the cart bar below.
        cartCountView = (TextView) getActivity().findViewById(R.id.shop_home_bar_chart_count);
        //***** Carrito *******
        cartIcon = (TextView) v.findViewById(R.id.imageCarrito);
        cartIcon.setTypeface(ConfigUtils.getCategoriesFont(getActivity()));
        cartIcon.setTextColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).mainColor));

        cartLayout = (LinearLayout) v.findViewById(R.id.layoutCarrito);
        summaryLayout = (LinearLayout) v.findViewById(R.id.resumenCompra);
        emptyLayout = (LinearLayout) v.findViewById(R.id.noCarrito);
        shippingLayout = (LinearLayout) v.findViewById(R.id.layoutEnvio);
        totalInfoView = (TextView) v.findViewById(R.id.textTotalInfo);
        totalView = (TextView) v.findViewById(R.id.textTotal);
        totalInfoView.setTextColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).mainColor));
        subTotalView = (TextView) v.findViewById(R.id.textSubTotalTotal);
        shippingTotalView = (TextView) v.findViewById(R.id.textGastosEnvioTotal);
        shippingLabel = (TextView) v.findViewById(R.id.textGastosEnvio);

        // Only "cod" and "ret" relabel the shipping line; other methods keep the label from the
        // layout.
        if(shipMethod.equals("cod")){
            shippingLabel.setText(R.string.contrareembolso);
        } else if(shipMethod.equals("ret")) {
            shippingLabel.setText(R.string.recogida_en_tienda);
        }

        termsCheck = (CheckBox) v.findViewById(R.id.checkTerms);
        // The terms text is HTML, and LinkMovementMethod makes the links in it clickable inside
        // the checkbox.
        termsCheck.setText(Html.fromHtml(getActivity().getResources().getString(R.string.terminosCompra)));
        termsCheck.setMovementMethod(LinkMovementMethod.getInstance());
        termsCheck.setTextColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).mainColor));

        cartBarChart = (TextView) getActivity().findViewById(R.id.shop_home_bar_chart);
        cartBarChart.setTypeface(ConfigUtils.getCategoriesFont(getActivity()));
        cartBarChart.setOnClickListener(this);

        userLabel = (TextView) v.findViewById(R.id.user);
        userLabel.setTypeface(ConfigUtils.getCategoriesFont(getActivity()));

        updateLabel = (TextView) v.findViewById(R.id.update);

        registerLayout = (LinearLayout) v.findViewById(R.id.layoutUpdate);
        registerLayout.setBackgroundDrawable(drawable2);
        registerLayout.setOnClickListener(this);

        // Saved registration details prefill the form; any value never saved becomes an empty
        // string.
        userName = prefs.getString("usuarioRegistro", "");
        userSurname = prefs.getString("apellidoRegistro", "");
        userEmail = prefs.getString("emailRegistro", "");
        userPhone = prefs.getString("telefono", "");
        userAddress = prefs.getString("direcion","");
        userCity = prefs.getString("ciudad","");
        userZip = prefs.getString("cp","");
        userCountry = prefs.getString("pais","");
        userDni = prefs.getString("dni","");
        userPassword = prefs.getString("password","");
        userXid = prefs.getString("xid","");

        nameInput = (EditText) v.findViewById(R.id.editTextNombre);
        nameInput.setText(userName);

        surnameInput = (EditText) v.findViewById(R.id.editTextApellidos);
        surnameInput.setText(userSurname);

        phoneInput = (EditText) v.findViewById(R.id.editTextTelefono);
        phoneInput.setText(userPhone);

        emailInput = (EditText) v.findViewById(R.id.editTextMail);
        emailInput.setText(userEmail);

        addressInput = (EditText) v.findViewById(R.id.editTextAddress);
        addressInput.setText(userAddress);

        cityInput = (EditText) v.findViewById(R.id.editTextCity);
        cityInput.setText(userCity);

        zipInput =(EditText) v.findViewById(R.id.editTextZIP);
        zipInput.setText(userZip);

        countryInput = (EditText) v.findViewById(R.id.editTextCountry);
        countryInput.setText(userCountry);

        dniInput = (EditText) v.findViewById(R.id.editTextDNI);
        dniInput.setText(userDni);

        //Check NEED_REGISTER settings
        if(registered){
            if (ConfigUtils.getConfig(getActivity()).registrationEnabled){
                //If enabled
                if (deviceId.equals("")){
                    updateLabel.setText(R.string.menu_register);
                }

                if(needRegister.equals("undefined")){
                    registerLayout.setVisibility(View.GONE);
                    payButton.setText(R.string.tienda_en_obras_disculpen_las_molestias);
                    if(shipMethod.equals("ret")){
                        addressInput.setVisibility(View.GONE);
                        cityInput.setVisibility(View.GONE);
                        countryInput.setVisibility(View.GONE);
                        zipInput.setVisibility(View.GONE);
                    }
                }else if(needRegister.equals("false")){
                    //Is not necessary
                    registerLayout.setVisibility(View.GONE);
                    payButton.setText(R.string.realizar_pago);
                    if(shipMethod.equals("ret")){
                        addressInput.setVisibility(View.GONE);
                        cityInput.setVisibility(View.GONE);
                        countryInput.setVisibility(View.GONE);
                        zipInput.setVisibility(View.GONE);
                    }
                }else{
                    if (deviceId.equals("")){
                        //If not registered
                        updateLabel.setText(R.string.menu_register);
                        payButton.setText(R.string.es_necesario_estar_registrado_para_poder_comprar);
                    }else{
                        //Is registered and cant update
                        emailInput.setEnabled(false);
                        payButton.setText(R.string.realizar_pago);
                        if(shipMethod.equals("ret")){
                            addressInput.setVisibility(View.GONE);
                            cityInput.setVisibility(View.GONE);
                            countryInput.setVisibility(View.GONE);
                            zipInput.setVisibility(View.GONE);
                        }
                    }
                    registerLayout.setVisibility(View.VISIBLE);
                }
            }else{
                registerLayout.setVisibility(View.GONE);
            }
        }else{
            // Without the registration flag the panel stays hidden and the button text blocks
            // payment.
            registerLayout.setVisibility(View.GONE);
            payButton.setText(R.string.es_necesario_estar_registrado_para_poder_comprar);	
        }

        productCountLabel = (TextView) v.findViewById(R.id.numTotalProductosCarrito);
        productCountLabel.setTextColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).mainColor));

        return v;
    }

    @Override
    public void onActivityCreated(Bundle savedState) {
        super.onActivityCreated(savedState);
    }

    /**
     * Rebuilds the cart each time the fragment becomes visible: register panel, products from the
     * content provider, one row per product with its stock request and image, then subtotal,
     * shipping and total. onClick also calls it directly before starting a PayPal payment.
     */
    @Override
    public void onResume() {
        super.onResume();

        getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);

        // Rows are added again below, so clearing them first keeps repeated resumes from stacking
        // duplicates.
        cartLayout.removeAllViews();

        //Check NEED_REGISTER settings
        if(registered){
            if (ConfigUtils.getConfig(getActivity()).registrationEnabled){
                //If enabled And not registered
                if(deviceId.equals("")){
                    registerLayout.setVisibility(View.VISIBLE);
                }else{
                    registerLayout.setVisibility(View.GONE);
                }
            }else{
                registerLayout.setVisibility(View.GONE);
            }
        }else{
            registerLayout.setVisibility(View.GONE);
            payButton.setText(R.string.es_necesario_estar_registrado_para_poder_comprar);           
        }

        // Query the database and set the carrito display 
        products.clear(); 
        // Every cart row is read, with no selection or sort order.
        String[] columns = new String[]{"_id", "quantity", "title", "sku", "description", "price", "saleprice", "stock", "link", "option_selected"};
        Cursor c = null;
        try {
            c = getActivity().getContentResolver().query(ProductsCarritoContract.CONTENT_URI, columns,  null,null, null);
            while (c.moveToNext()) {
                ProductoComprado productCarrito = new ProductoComprado();
                productCarrito.setmId(c.getInt(c.getColumnIndex("_id")));
                productCarrito.setQuantity(c.getInt(c.getColumnIndex("quantity")));
                productCarrito.setmNombre(c.getString(c.getColumnIndex("title")));
                productCarrito.setmSku(c.getString(c.getColumnIndex("sku")));
                productCarrito.setmDescripcion(c.getString(c.getColumnIndex("description")));
                productCarrito.setmPrecio(c.getFloat(c.getColumnIndex("price")));
                productCarrito.setmPrecioOferta(c.getFloat(c.getColumnIndex("saleprice")));
                productCarrito.setmStock(c.getInt(c.getColumnIndex("stock")));
                productCarrito.setLink_img(c.getString(c.getColumnIndex("link")));
                productCarrito.setmOption(c.getString(c.getColumnIndex("option_selected")));
                products.add(productCarrito);
            }
        }catch (Exception e){
            FileLogger.logException(e);
        }finally{
            if (c != null) {
                c.close();
            }
        }
        // The count comes from the host activity, which the cast requires to be
        // PrincipalActivityShop.
        productCount = ((PrincipalActivityShop)getActivity()).countCartItems();
       
        cartCountView.setText(String.valueOf(productCount));        
        productCountLabel.setText(productCount+" "+getActivity().getResources().getString(R.string.productos).toLowerCase());

        // An empty cart hides the summary, shipping section and pay button and shows the
        // empty-cart view instead.
        if(products.size()!=0){
            summaryLayout.setVisibility(View.VISIBLE);
            shippingLayout.setVisibility(View.VISIBLE);
            emptyLayout.setVisibility(View.GONE);
        }else{
            summaryLayout.setVisibility(View.GONE);
            shippingLayout.setVisibility(View.GONE);
            payButton.setVisibility(View.GONE);
            emptyLayout.setVisibility(View.VISIBLE);
        }
        // Iterate over each cart item
        final NumberFormat formatter = NumberFormat.getNumberInstance();
        formatter.setMinimumFractionDigits(2);
        formatter.setMaximumFractionDigits(2);

        for (int i = 0; i < products.size(); i++) {
            // Set references on each item layout
            RelativeLayout item = (RelativeLayout) getActivity().getLayoutInflater().inflate(R.layout.list_row_carrito, null);

            // Load the current item
            ProductoComprado producto = products.get(i);

            // Each row starts its own stock request by product id when online; offline, the host
            // shows the no-internet fragment instead.
            if(AppUtils.isNetworkAvailable(getActivity())){
                try{
                    StockRefreshTask stockRefreshTask = new StockRefreshTask(this);
                    stockRefreshTask.setProduct(producto);
                    stockRefreshTask.setItemView(item);
                    stockRefreshTask.execute(new String[] {"https://www.shop-backend.example/api/shop/productstockbyid/format/json/id/"+producto.getmId()});
                }catch(Exception e){
                }
            }else{
                NoInternetFragment noInternetFragment = new NoInternetFragment();
                ((PrincipalActivityShop)getActivity()).closeDrawer();
                ((PrincipalActivityShop)getActivity()).showFragment(noInternetFragment);
            }

            // Set views for the current item
            ImageView productCoverView = (ImageView) item.findViewById(R.id.imgCoverProductoCarrito);
            // The image link is kept on the view as its tag.
            productCoverView.setTag(producto.getLink_img());
            productCoverView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            productCoverView.setOnClickListener(new CarritoImageClickListener(this, producto));

            TextView productNameView = (TextView) item.findViewById(R.id.title);

            TextView productPriceView = (TextView) item.findViewById(R.id.textPrecioProducto);
            TextView productQuantityView = (TextView) item.findViewById(R.id.textNumeroCantidad);
            productQuantityView.setText(String.valueOf(producto.getQuantity()));

            // A sale price of 0 means the product has no sale. Example: regular 10, sale 0 and
            // quantity 3 give 30; with sale 8 they give 24.
            float regular = producto.getmPrecio();
            float special = producto.getmPrecioOferta();
            if(special == 0){
                special = regular;
            }

            // This local total shadows the field of the same name; this.total below is the running
            // sum of all rows.
            float total = special*producto.getQuantity();
            // SHIP_COIN is prefixed as the currency symbol on every amount shown.
            productPriceView.setText(prefs.getString("SHIP_COIN", "")+formatter.format(total));

            TextView removeView = (TextView) item.findViewById(R.id.btnCantidadMenos);
            // Each button carries its row's product as tag, because the three listeners are shared
            // by all rows.
            removeView.setTag(producto);
            removeView.setOnClickListener(removeListener);
            removeView.setTypeface(ConfigUtils.getToolsFont(getActivity()));
            TextView addView = (TextView) item.findViewById(R.id.btnCantidadMas);
            addView.setTag(producto);
            addView.setOnClickListener(addListener);
            addView.setTypeface(ConfigUtils.getToolsFont(getActivity()));
            TextView deleteView = (TextView) item.findViewById(R.id.textDelete);
            deleteView.setTextColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).mainColor));
            deleteView.setTypeface(ConfigUtils.getToolsFont(getActivity()));
            deleteView.setTag(producto);
            deleteView.setOnClickListener(deleteListener);

            productCoverView.setAdjustViewBounds(true);
            // An empty link shows the default image directly; otherwise the relative link is
            // appended to the backend base address and loaded with displayOptions.
            if (producto.getLink_img().equals("")) {
                productCoverView.setImageResource(R.drawable.default_img);
            }
            else {
                String imageUrl = "https://www.shop-backend.example/"+ producto.getLink_img();

                imageLoader.displayImage(imageUrl, productCoverView, displayOptions, new CarritoImageLoadingListener(this), new CarritoFragmentRef(this));
            }

            productNameView.setText(producto.getmNombre());
            // totalInfoView gets the unformatted running sum here and is overwritten with the
            // formatted grand total after the loop.
            this.total+= total;
            totalInfoView.setText(prefs.getString("SHIP_COIN", "")+this.total);
            // Add the item to the cart layout



            cartLayout.addView(item);

        }



        // Here total is the field again. Example: rows of 24 and 30 with shippingCost 4.5 show
        // subtotal 54.00, shipping 4.50 and total 58.50, and totalText becomes "54.0".
        totalText = String.valueOf(total);
        subTotalView.setText(prefs.getString("SHIP_COIN", "")+formatter.format(total));
        shippingTotalView.setText(prefs.getString("SHIP_COIN", "")+formatter.format(shippingCost));
        totalInfoView.setText(prefs.getString("SHIP_COIN", "")+formatter.format(total+shippingCost));

        //reset vars
        total = 0;
    }

    /**
     * The pay button acts only when its text is realizar_pago, as set in onCreateView. "cod" and
     * "ret" submit the order to the backend at once; every other method goes through PayPal, whose
     * result arrives in onActivityResult with request code 5. A tap on the register panel opens
     * PreRegisterActivity.
     */
    @Override
    public void onClick(View v) {
        if (v == payButton){
						
            if(payButton.getText().toString().equals(getActivity().getResources().getString(R.string.realizar_pago))) {
                //Check paymentMethod
                if(shipMethod.equals("cod") || shipMethod.equals("ret") ){
                    // The terms checkbox must be ticked before the form is even checked.
                    if (!termsCheck.isChecked()){
                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.please_check), Toast.LENGTH_SHORT).show();
                    } else {
                        if(this.validateForm()){
                            if(AppUtils.isNetworkAvailable(getActivity())){
                                try{
                                    // validateForm has just copied the form into the user fields
                                    // when the order task is created with this fragment;
                                    // enableProgress is called before execute.
                                    OrderSubmitTask2 orderSubmitTask = new OrderSubmitTask2(this);
                                    orderSubmitTask.enableProgress();
                                    orderSubmitTask.execute(new String[] {"https://www.shop-backend.example/api/shop/saveOrder/format/json/"});
                                }catch(Exception ex){
                                }
                            }else{
                                NoInternetFragment noInternetFragment = new NoInternetFragment();
                                ((PrincipalActivityShop)getActivity()).closeDrawer();
                                ((PrincipalActivityShop)getActivity()).showFragment(noInternetFragment);
                            }
                        }
                    }
                } else {
                    //PayPal default
                    if(!termsCheck.isChecked()){
                        Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.please_check), Toast.LENGTH_SHORT).show();
                    } else {
                        // onResume reloads products and rebuilds the rows first, so buildPayment
                        // reads the list as just read from the provider.
                        onResume();
                        if(this.validateForm()){
                            PayPalPayment thingToBuy = buildPayment("sale");
                            Intent intent = new Intent(getActivity(), PaymentActivity.class);
                            intent.putExtra(PaymentActivity.EXTRA_PAYMENT, thingToBuy);
                            // Request code 5 must match the check in onActivityResult.
                            startActivityForResult(intent, 5);
                        }
                    }
                }       			
            }
            else {
                // Any other button text leaves the tap without effect.
                if(payButton.getText().toString().equals(R.string.es_necesario_estar_registrado_para_poder_comprar)){
                    //If not register a nothing to do
                } else {
                	 if(payButton.getText().toString().equals(R.string.tienda_en_obras_disculpen_las_molestias)){
                		 //Payment method is not defined
                		 //Nothing to do
                	 }
                }
            }
            
        }else if(v == registerLayout){
            Intent prereg = new Intent(getActivity(), PreRegisterActivity.class);
            prereg.putExtra("Vengo", "Tienda");
            ConfigUtils.startActivityWithTransition(getActivity(), prereg);
        }
    }	
    
    /**
     * Builds the PayPal payment from products: one item per product at its regular price
     * (getmPrecio) and quantity, the item subtotal, shipping and a zero tax. Example: one product
     * at 10.00 with quantity 3 and shippingCost 4.5 in EUR give subtotal 30.00, shipping 4.50 and
     * amount 34.50. type is passed as the payment intent; onClick passes "sale".
     */
    private PayPalPayment buildPayment(String type) {

        PayPalItem[] items = new PayPalItem[products.size()];
        String isoCurrency = prefs.getString("SHIP_ISO", "");
        // Currencies other than USD, EUR and GBP are converted to USD
        Double shipTotal = new Double(shippingCost);
        // currency starts as SHIP_ISO and becomes USD when an item is converted; an empty SHIP_ISO
        // is also treated as another currency.
        String currency = isoCurrency;
        for (int i = 0; i < products.size(); i++) {
            String pSku = products.get(i).getmSku();
            // A product without a SKU uses its name as SKU.
            if(pSku.equals("")){
                pSku = products.get(i).getmNombre();
            }
            try{
                Double pPrice = (double) products.get(i).getmPrecio();

                if(!isoCurrency.equals("USD") && !isoCurrency.equals("EUR") && !isoCurrency.equals("GBP")) {
                    currency = "USD";
                    pPrice = convertCurrency(pPrice);
                }
                // Prices are rounded half up to two decimals, as the order amounts are, so 4.321
                // becomes 4.32.
                items[i] = new PayPalItem(products.get(i).getmNombre(),products.get(i).getQuantity(),new BigDecimal(pPrice).setScale(2,RoundingMode.HALF_UP),currency, pSku);
            } catch (Exception e){
            }
        }

        // The subtotal is the sum of each item's price times quantity.
        BigDecimal subTotalPayPal = PayPalItem.getItemTotal(items);

        // Shipping goes through the same conversion rule as the item prices.
        if(!isoCurrency.equals("USD") && !isoCurrency.equals("EUR") && !isoCurrency.equals("GBP")) {
            shipTotal = convertCurrency(shipTotal);
        }
        BigDecimal shipping = new BigDecimal(shipTotal).setScale(2, RoundingMode.HALF_UP); // importe con 2 decimales, como los artículos

        // Free shipping forces 0 whatever shippingCost holds.
        if(shipMethod.equals("free")){
            shipping = new BigDecimal(0.0);
        }

        BigDecimal tax = new BigDecimal("0.00");

        PayPalPaymentDetails paymentDetails = new PayPalPaymentDetails(shipping, subTotalPayPal, tax);
        // The total amount must equal subtotal plus shipping plus tax, the same parts given in
        // paymentDetails.
        BigDecimal amount = subTotalPayPal.add(shipping).add(tax);		
        PayPalPayment payment = new PayPalPayment(amount, currency, "Pedido "+ConfigUtils.getConfig(getActivity()).appName,type).items(items).paymentDetails(paymentDetails);  	

        return payment;

    }    
    /**
     * Divides by the SHIP_RATIO preference, read as a float that defaults to 0.0. Example: 12.0
     * with ratio 1.2 gives 10.0.
     */
    private Double convertCurrency(Double val){
        Double result = 0.0;
        Float shipCurrency = prefs.getFloat("SHIP_RATIO", new Float("0.0"));
        result = val/shipCurrency;
        return result;
    }
    
    /**
     * Handles only request code 5 with RESULT_OK and a confirmation present; a cancelled payment
     * or a JSON error leaves paymentId unchanged and submits nothing.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 5) {
            if (resultCode == Activity.RESULT_OK) {
                PaymentConfirmation confirm = data.getParcelableExtra(PaymentActivity.EXTRA_RESULT_CONFIRMATION);
                if (confirm != null) {
                    try {
                        // The confirmation JSON is printed with indent 4 and parsed again, and
                        // response.id becomes paymentId before the order task is created.
                        JSONObject jsonObject = new JSONObject(confirm.toJSONObject().toString(4));
                        String id = jsonObject.getJSONObject("response").getString("id");
                        paymentId = id;
                        OrderSubmitTask2 orderSubmitTask = new OrderSubmitTask2(this);
                        orderSubmitTask.enableProgress();
                        orderSubmitTask.execute(new String[] {"https://www.shop-backend.example/api/shop/saveOrder/format/json/"});
                    } catch (JSONException e) {
                    }
                }
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
    
  //Validar Formulario
    private boolean validateForm(){
    	// Every check runs without stopping at the first failure, so each empty field gets a red
    	// hint in one pass, and formValid ends false if any check failed.
    	formValid = true;

    	//Check falte datos generales
        if(TextUtils.isEmpty(nameInput.getText().toString())){        	
        	nameInput.setHintTextColor(getResources().getColor(R.color.redHint));
        	formValid = false;
        }
        if(TextUtils.isEmpty(surnameInput.getText().toString())){
        	surnameInput.setHintTextColor(getResources().getColor(R.color.redHint));
        	formValid = false;

        }
        if(TextUtils.isEmpty(phoneInput.getText().toString())){
        	phoneInput.setHintTextColor(getResources().getColor(R.color.redHint));
        	formValid = false;

        }
        if(TextUtils.isEmpty(emailInput.getText().toString())){
        	emailInput.setHintTextColor(getResources().getColor(R.color.redHint));
        	formValid = false;

        }
        final String email = emailInput.getText().toString();
        // An empty email fails both this check and the one above; an invalid email also shows its
        // own toast besides the general one at the end.
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
        	emailInput.setHintTextColor(getResources().getColor(R.color.redHint));
        	Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.intro_set_correct_email), Toast.LENGTH_SHORT).show();
        	formValid = false;
        }

        if(TextUtils.isEmpty(dniInput.getText().toString())){
        	dniInput.setHintTextColor(getResources().getColor(R.color.redHint));
        	formValid = false;

        }
        
        //Check falte datos en caso de que sea necesario Address
        if((shipMethod.equals("cod")) || (shipMethod.equals("flat")) || (shipMethod.equals("free"))){
        	// Address fields are required only for "cod", "flat" and "free"; "ret" and any other
        	// method skip them.
        	if(TextUtils.isEmpty(addressInput.getText().toString())){
            	addressInput.setHintTextColor(getResources().getColor(R.color.redHint));
            	formValid = false;
        	}
        	
            if(TextUtils.isEmpty(cityInput.getText().toString())){
            	cityInput.setHintTextColor(getResources().getColor(R.color.redHint));
            	formValid = false;
            }
            
            if(TextUtils.isEmpty(zipInput.getText().toString())){
            	zipInput.setHintTextColor(getResources().getColor(R.color.redHint));
            	formValid = false;
            }
            
            if(TextUtils.isEmpty(countryInput.getText().toString())){
            	countryInput.setHintTextColor(getResources().getColor(R.color.redHint));
            	formValid = false;
            }
        }
        
        // Only a valid form overwrites the user fields, and the address fields change only for the
        // methods that required them.
        if(formValid){
            //Guardar informacion de usuario
            userName = nameInput.getText().toString();
            userSurname = surnameInput.getText().toString();
            userPhone = phoneInput.getText().toString();
            userEmail = emailInput.getText().toString();
            userDni = dniInput.getText().toString();
            
            if((shipMethod.equals("cod")) || (shipMethod.equals("flat")) || (shipMethod.equals("free"))){
             	userAddress = addressInput.getText().toString();
             	userCity = cityInput.getText().toString();
             	userZip = zipInput.getText().toString();
             	userCountry = countryInput.getText().toString();
            }

        }else{
        	// One general toast for any failed check.
        	Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.parametros), Toast.LENGTH_SHORT).show();
        }    	
    	return formValid;
    }

}
