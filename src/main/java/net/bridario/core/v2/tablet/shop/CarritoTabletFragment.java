/*
 * Shows the shopping cart on a tablet, turns it into an order, and sends that order either
 * straight to the server or through the PayPal SDK first. onCreateView reads shop and user
 * settings from the default SharedPreferences, fixes the shipping cost, starts the PayPal service
 * when a client key is set, and pre-fills the billing form. onResume rebuilds the item rows from
 * the cart content provider, starts a stock check per row, and recomputes subtotal, shipping and
 * total. A single onClick switches between the summary and billing panels and starts checkout.
 * Cash-on-delivery and pickup submit the order at once; other methods open PaymentActivity, and
 * onActivityResult submits the order once a payment id comes back.
 */
package net.bridario.core.v2.tablet.shop;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Color;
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
import net.bridario.core.v2.tablet.ShopTabletActivity;
import net.bridario.packpr2752id4066.R;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ProductsCarritoContract;
import unnamed.FileLogger;
import unnamed.AppUtils;
import unnamed.ProductImageClickListener2;
import unnamed.FallbackImageListener;
import unnamed.CarritoHolder;
import unnamed.CartQuantityClickListener;
import unnamed.CartIncreaseListener;
import unnamed.CartRemoveListener;
import unnamed.CartStockCheckTask;
import unnamed.OrderSubmitTask;
import unnamed.ConfigUtils;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

/**
 * One OnClickListener serves every clickable view and tells them apart by object identity in
 * onClick; row buttons use separate shared listeners instead.
 */
public class CarritoTabletFragment extends Fragment implements View.OnClickListener {

    private ViewGroup rootNode;
    private TextView cartBarChart;
    private TextView cartIcon;
    private TextView cartCountView;
    private TextView productCountText;
    private LinearLayout cartLayout;
    private LinearLayout emptyCartLayout;
    private LinearLayout summaryLayout;
    private LinearLayout shippingLayout;
    private RelativeLayout totalLayout;
    /**
     * Cleared and refilled from the content provider on every onResume; buildPayment reads it to
     * build the PayPal items, so it must be loaded before a payment is built.
     */
    private List<ProductoComprado> cartItems = new ArrayList<ProductoComprado>();
    private TextView subtotalText;
    private TextView shippingTotalText;
    private TextView totalInfoText;
    private TextView totalText;
    private TextView shippingText;
    private float extraAmount = 0;
    /**
     * Running total used only inside the row loop of onResume and set back to 0 at its end; for
     * rows of 10.00 x 2 and 5.50 x 1 it reaches 25.50.
     */
    private float subtotal = 0;
    /**
     * Fixed once in onCreateView: zero for "free", "ret" or a missing price, otherwise SHIP_PRICE
     * parsed as a float, so "4.95" gives 4.95.
     */
    private float shippingCost = 0;
    /**
     * Raw String.valueOf of the subtotal with no formatting, so 25.5 is stored as "25.5".
     */
    private String totalAmountText = "";
    /**
     * Changed only through the static setter below; starts at 0.
     */
    private int requestState = 0;
    private CheckBox termsCheckBox;
    DisplayImageOptions imageOptions;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    public ProgressDialog progressDialog;
    private Button backToCartButton;
    private Button payButton;
    private LinearLayout billingLayout;
    private LinearLayout continueLayout;
    private TextView billingTitle;
    private TextView shippingTitle;
    private EditText nameField;
    private EditText surnameField;
    private EditText phoneField;
    private EditText emailField;
    private EditText dniField;
    private EditText addressField;
    private EditText cityField;
    private EditText zipField;
    private EditText countryField;
    /**
     * Written by validateForm on each call and read back as its return value.
     */
    private boolean isValid;
    /**
     * Read once from "registration_fields_set"; decides whether the pay button may offer payment
     * at all.
     */
    private boolean isRegistered;
    private int productCount;
    private SharedPreferences prefs;
    private TextView userText;
    private TextView updateText;
    private LinearLayout updateLayout;
    private String userName;
    private String userCity;
    private String userCountry;
    private String userZip;
    private String userAddress;
    private String userEmail;
    private String userPhone;
    private String userSurname;
    private String userDni;
    private String userPassword;
    private String userXid;
    /**
     * The string settings below default to "" and may also hold "undefined", which the code treats
     * as "not configured".
     */
    private String apiKey = "";
    private String paymentId = "";
    private String shipPrice = "";
    private String shipMethod = "";
    private String payPalKey = "";
    private String deviceId = "";
    private String needRegister = "";
    private Animation slideInAnimation;
    private Animation slideOutAnimation;
    private int statusOk = 200;
    private int statusCreated = 201;
    private int statusInternalError = 500;
    private int statusBadRequest = 400;
    private int statusUnauthorized = 401;
    private int statusUnauthorizedRetry = 401;
    /**
     * Static, so a key set by one fragment instance stays set for later instances; it is assigned
     * only when SHIP_PAYPAL holds a real value.
     */
    private static String payPalClientId = "";
    private PayPalConfiguration payPalConfig;

    /**
     * The row buttons share these three listeners, and each row button carries its
     * ProductoComprado in its tag, so one listener instance can serve every row.
     */
    View.OnClickListener minusListener = new CartQuantityClickListener(this);


    View.OnClickListener plusListener = new CartIncreaseListener(this);


    View.OnClickListener deleteListener = new CartRemoveListener(this);

    /**
     * These static methods let code that holds a fragment reference read or write its private
     * state; each setter returns the value it assigned.
     */
    public static int setProductCount(CarritoTabletFragment fragment, int productCount) {
        fragment.productCount = productCount;
        return productCount;
    }

    public static SharedPreferences getPrefs(CarritoTabletFragment fragment) {
        return fragment.prefs;
    }

    public static String setTotalAmountText(CarritoTabletFragment fragment, String totalAmountText) {
        fragment.totalAmountText = totalAmountText;
        return totalAmountText;
    }

    public static int setRequestState(CarritoTabletFragment fragment, int requestState) {
        fragment.requestState = requestState;
        return requestState;
    }

    public static LinearLayout getCartLayout(CarritoTabletFragment fragment) {
        return fragment.cartLayout;
    }

    public static LinearLayout getSummaryLayout(CarritoTabletFragment fragment) {
        return fragment.summaryLayout;
    }

    public static LinearLayout getEmptyCartLayout(CarritoTabletFragment fragment) {
        return fragment.emptyCartLayout;
    }

    public static TextView getTotalInfoText(CarritoTabletFragment fragment) {
        return fragment.totalInfoText;
    }

    public static int getProductCount(CarritoTabletFragment fragment) {
        return fragment.productCount;
    }

    public static TextView getCartCountView(CarritoTabletFragment fragment) {
        return fragment.cartCountView;
    }

    public static String getApiKey(CarritoTabletFragment fragment) {
        return fragment.apiKey;
    }

    public static int getRequestState(CarritoTabletFragment fragment) {
        return fragment.requestState;
    }

    public static String getDeviceId(CarritoTabletFragment fragment) {
        return fragment.deviceId;
    }

    public static String getShipMethod(CarritoTabletFragment fragment) {
        return fragment.shipMethod;
    }

    public static String getUserAddress(CarritoTabletFragment fragment) {
        return fragment.userAddress;
    }

    public static String getUserCity(CarritoTabletFragment fragment) {
        return fragment.userCity;
    }

    public static String getUserZip(CarritoTabletFragment fragment) {
        return fragment.userZip;
    }

    public static String getUserCountry(CarritoTabletFragment fragment) {
        return fragment.userCountry;
    }

    public static String getPaymentId(CarritoTabletFragment fragment) {
        return fragment.paymentId;
    }

    public static String getUserName(CarritoTabletFragment fragment) {
        return fragment.userName;
    }

    public static String getUserSurname(CarritoTabletFragment fragment) {
        return fragment.userSurname;
    }

    public static String getUserEmail(CarritoTabletFragment fragment) {
        return fragment.userEmail;
    }

    public static String getUserPhone(CarritoTabletFragment fragment) {
        return fragment.userPhone;
    }

    public static String getUserDni(CarritoTabletFragment fragment) {
        return fragment.userDni;
    }

    /**
     * Returns the fragment's own list object, so changes made by the caller show up in cartItems
     * and in the next buildPayment.
     */
    public static List getCartItems(CarritoTabletFragment fragment) {
        return fragment.cartItems;
    }

    public static int getStatusOk(CarritoTabletFragment fragment) {
        return fragment.statusOk;
    }

    /**
     * Builds the view and keeps references to every widget that onResume, onClick and validateForm
     * use later, so it must run before any of them; it also sets the pay button text, which later
     * acts as the checkout state.
     */
    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // With a null parent the layout root's layout_* attributes are not applied; the container
        // decides the size when the view is attached.
        View rootView = inflater.inflate(R.layout.carrito_fragment_tablet, null);

        this.rootNode = (ViewGroup)rootView.findViewById(R.id.shop_home_menu_rootNode);

        this.slideInAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.top_to_mid);
        this.slideOutAnimation = AnimationUtils.loadAnimation(getActivity(), R.anim.mid_to_top);

        // Every setting, shipping value and user field below comes from this preferences object.
        prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());
        isRegistered = prefs.getBoolean("registration_fields_set", false);

        ConfigUtils.createGradient(
                ConfigUtils.resolveColor(getActivity(), ConfigUtils.getConfig(getActivity()).primaryColor, "#CCCCCC"),
                ConfigUtils.resolveColor(getActivity(), ConfigUtils.getConfig(getActivity()).secondaryColor, "#CCCCCC"));
        ConfigUtils.createGradient(
                ConfigUtils.resolveColor(getActivity(), ConfigUtils.getConfig(getActivity()).primaryColor, "#CCCCCC"),
                ConfigUtils.resolveColor(getActivity(), ConfigUtils.getConfig(getActivity()).secondaryColor, "#CCCCCC"));


        // The text of this button doubles as state: onClick starts a payment only when the text
        // equals the realizar_pago string, so each branch below that sets the text decides whether
        // checkout is allowed.
        payButton = (Button)rootView.findViewById(R.id.btnPay);
        payButton.setOnClickListener(this);
        payButton.setBackgroundColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).primaryColor));
        backToCartButton = (Button)rootView.findViewById(R.id.btnVolverAlCarrito);
        backToCartButton.setOnClickListener(this);
        backToCartButton.setBackgroundColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).primaryColor));

        apiKey = prefs.getString("X-API-KEY", "");
        deviceId = prefs.getString("id_device", "");
        shipPrice = prefs.getString("SHIP_PRICE","");
        shipMethod = prefs.getString("SHIP_METHOD", "");
        payPalKey = prefs.getString("SHIP_PAYPAL", "");
        needRegister = prefs.getString("NEED_REGISTER", "");
        // "undefined" leaves the shop closed through the button text. "free" and "ret" cost
        // nothing. Any other method, such as "flat" or "cod", uses SHIP_PRICE, and a missing or
        // "undefined" price counts as 0.
        if (shipMethod.equals("undefined")) {
            this.payButton.setText(R.string.tienda_en_obras_disculpen_las_molestias);
        } else if (shipMethod.equals("free")) {
            shippingCost = 0;
        } else if (shipMethod.equals("ret")) {
            shippingCost = 0;
        } else {
            if (!shipPrice.equals("undefined") && !shipPrice.equals("")) {
                shippingCost = Float.parseFloat(shipPrice);
            } else {
                shippingCost = 0;
            }
        }
        // The PayPal service must run with this configuration before PaymentActivity is launched
        // in onClick. The configuration uses the live environment and turns off direct card entry.
        if (payPalKey.equals("undefined") || payPalKey.equals("")) {
            this.payButton.setText(R.string.tienda_en_obras_disculpen_las_molestias);
        } else {
            payPalClientId = payPalKey;
            payPalConfig = new PayPalConfiguration()
                    .environment("live")
                    .clientId(payPalClientId)
                    .acceptCreditCards(false)
                    .merchantName(ConfigUtils.getConfig(getActivity()).shopName);

            Intent intent = new Intent(getActivity(), PayPalService.class);
            intent.putExtra("com.paypal.android.sdk.paypalConfiguration", payPalConfig);
            getActivity().startService(intent);
        }
        // ImageLoader is a process-wide singleton, so init is called on the shared instance every
        // time this view is created.
        this.imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));

        // default_img is used while loading, for an empty URI and on failure; images are cached in
        // memory and on disk, and RGB_565 takes 2 bytes per pixel instead of 4.
        DisplayImageOptions.Builder b = new DisplayImageOptions.Builder();
        b.showImageOnLoading(R.drawable.default_img);
        b.showImageForEmptyUri(R.drawable.default_img);
        b.showImageOnFail(R.drawable.default_img);
        b.cacheInMemory(true);
        b.cacheOnDisk(true);
        b.considerExifParams(true);
        DisplayImageOptions.Builder b2 = b.bitmapConfig(Bitmap.Config.RGB_565);
        this.imageOptions = b2.displayer(new SimpleBitmapDisplayer()).build();

        // The count view and the cart-bar icon live in the host activity's layout, not in
        // rootView, so the activity's views must already exist when this fragment is inflated.
        this.cartCountView = (TextView)this.getActivity().findViewById(R.id.shop_home_bar_chart_count);
        this.cartIcon = (TextView)rootView.findViewById(R.id.imageCarrito);
        this.cartIcon.setTypeface(ConfigUtils.getIconTypeface(getActivity()));
        this.cartIcon.setTextColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).primaryColor));

        this.totalLayout = (RelativeLayout)rootView.findViewById(R.id.layTotal);
        this.totalLayout.setBackgroundColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).primaryColor));

        this.cartLayout = (LinearLayout)rootView.findViewById(R.id.layoutCarrito);
        this.summaryLayout = (LinearLayout)rootView.findViewById(R.id.resumenCompra);
        this.emptyCartLayout = (LinearLayout)rootView.findViewById(R.id.noCarrito);
        this.shippingLayout = (LinearLayout)rootView.findViewById(R.id.layoutEnvio);

        this.totalInfoText = (TextView)rootView.findViewById(R.id.textTotalInfo);
        this.totalText = (TextView)rootView.findViewById(R.id.textTotal);
        this.totalInfoText.setTextColor(this.getActivity().getResources().getColor(R.color.white));
        this.totalText.setTextColor(this.getActivity().getResources().getColor(R.color.white));
        this.totalInfoText.setBackgroundColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).primaryColor));
        this.totalText.setBackgroundColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).primaryColor));

        this.subtotalText = (TextView)rootView.findViewById(R.id.textSubTotalTotal);
        this.shippingTotalText = (TextView)rootView.findViewById(R.id.textGastosEnvioTotal);
        this.shippingText = (TextView)rootView.findViewById(R.id.textGastosEnvio);
        // Only cod and ret replace the shipping label; other methods keep the layout's own text.
        if (shipMethod.equals("cod")) shippingText.setText(R.string.contrareembolso);
        else if (shipMethod.equals("ret")) shippingText.setText(R.string.recogida_en_tienda);

        this.termsCheckBox = (CheckBox)rootView.findViewById(R.id.checkTerms);
        // The terms string is HTML; LinkMovementMethod makes its links tappable inside the
        // checkbox label.
        this.termsCheckBox.setText(Html.fromHtml(this.getActivity().getResources().getString(R.string.terminosCompra)));
        this.termsCheckBox.setMovementMethod(LinkMovementMethod.getInstance());
        this.termsCheckBox.setTextColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).primaryColor));

        this.cartBarChart = (TextView)this.getActivity().findViewById(R.id.shop_home_bar_chart);
        this.cartBarChart.setTypeface(ConfigUtils.getIconTypeface(getActivity()));
        this.cartBarChart.setOnClickListener(this);

        this.userText = (TextView)rootView.findViewById(R.id.user);
        this.userText.setTypeface(ConfigUtils.getIconTypeface(getActivity()));

        this.updateText = (TextView)rootView.findViewById(R.id.update);
        this.updateLayout = (LinearLayout)rootView.findViewById(R.id.layoutUpdate);
        this.updateLayout.setBackgroundColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).primaryColor));
        this.updateLayout.setOnClickListener(this);

        this.continueLayout = (LinearLayout)rootView.findViewById(R.id.layoutContinuar);
        this.continueLayout.setOnClickListener(this);
        this.continueLayout.setBackgroundColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).primaryColor));
        this.shippingTitle = (TextView)rootView.findViewById(R.id.textDatosEnvio);
        this.billingTitle = (TextView)rootView.findViewById(R.id.textDatosFacturacion);
        this.shippingTitle.setTypeface(ConfigUtils.getTitleTypeface(getActivity()));
        this.billingTitle.setTypeface(ConfigUtils.getTitleTypeface(getActivity()));
        this.billingLayout = (LinearLayout)rootView.findViewById(R.id.layoutFacturacion);

        // These values pre-fill the form, and validateForm later overwrites them with whatever the
        // user entered.
        userName = prefs.getString("usuarioRegistro", "");
        userSurname = prefs.getString("apellidoRegistro", "");
        userEmail = prefs.getString("emailRegistro", "");
        userPhone = prefs.getString("telefono", "");
        userAddress = prefs.getString("direcion", "");
        userCity = prefs.getString("ciudad", "");
        userZip = prefs.getString("cp", "");
        userCountry = prefs.getString("pais", "");
        userDni = prefs.getString("dni", "");
        userPassword = prefs.getString("password", "");
        userXid = prefs.getString("xid", "");

        nameField = (EditText)rootView.findViewById(R.id.editTextNombre);
        nameField.setText(userName);
        surnameField = (EditText)rootView.findViewById(R.id.editTextApellidos);
        surnameField.setText(userSurname);
        phoneField = (EditText)rootView.findViewById(R.id.editTextTelefono);
        phoneField.setText(userPhone);
        emailField = (EditText)rootView.findViewById(R.id.editTextMail);
        emailField.setText(userEmail);
        addressField = (EditText)rootView.findViewById(R.id.editTextAddress);
        addressField.setText(userAddress);
        cityField = (EditText)rootView.findViewById(R.id.editTextCity);
        cityField.setText(userCity);
        zipField = (EditText)rootView.findViewById(R.id.editTextZIP);
        zipField.setText(userZip);
        countryField = (EditText)rootView.findViewById(R.id.editTextCountry);
        countryField.setText(userCountry);
        dniField = (EditText)rootView.findViewById(R.id.editTextDNI);
        dniField.setText(userDni);

        // Unregistered users are always told to register. When registration is disabled, only the
        // update panel is hidden and the button keeps any earlier text. NEED_REGISTER "undefined"
        // closes the shop, "false" allows payment without a device id, and any other value
        // requires a device id. When that id is present, the email field is locked. Pickup ("ret")
        // hides the address fields because no delivery address is needed.
        if (isRegistered) {
            if ((ConfigUtils.getConfig(getActivity())).registrationEnabled) {

                if (deviceId.equals("")) {
                    this.updateText.setText(R.string.aceptarRegistro);
                }
                if (needRegister.equals("undefined")) {
                    this.updateLayout.setVisibility(View.GONE);
                    this.payButton.setText(R.string.tienda_en_obras_disculpen_las_molestias);
                    if (shipMethod.equals("ret")) {
                        addressField.setVisibility(View.GONE);
                        cityField.setVisibility(View.GONE);
                        countryField.setVisibility(View.GONE);
                        zipField.setVisibility(View.GONE);
                    }
                } else if (needRegister.equals("false")) {
                    this.updateLayout.setVisibility(View.GONE);
                    this.payButton.setText(R.string.realizar_pago);
                    if (shipMethod.equals("ret")) {
                        addressField.setVisibility(View.GONE);
                        cityField.setVisibility(View.GONE);
                        countryField.setVisibility(View.GONE);
                        zipField.setVisibility(View.GONE);
                    }
                } else {
                    if (deviceId.equals("")) {
                        this.updateText.setText(R.string.aceptarRegistro);
                        this.payButton.setText(R.string.es_necesario_estar_registrado_para_poder_comprar);
                    } else {
                        this.emailField.setEnabled(false);
                        this.payButton.setText(R.string.realizar_pago);
                        if (shipMethod.equals("ret")) {
                            addressField.setVisibility(View.GONE);
                            cityField.setVisibility(View.GONE);
                            countryField.setVisibility(View.GONE);
                            zipField.setVisibility(View.GONE);
                        }
                    }
                    this.updateLayout.setVisibility(View.VISIBLE);
                }
            } else {
                this.updateLayout.setVisibility(View.GONE);
            }
        } else {
            this.updateLayout.setVisibility(View.GONE);
            this.payButton.setText(R.string.es_necesario_estar_registrado_para_poder_comprar);
        }

        this.productCountText = (TextView)rootView.findViewById(R.id.numTotalProductosCarrito);
        this.productCountText.setTextColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).primaryColor));


        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onClick(View view) {

        if (view == this.backToCartButton) {
            this.summaryLayout.setVisibility(View.VISIBLE);
            this.billingLayout.setVisibility(View.GONE);
        } else
        if (view == this.continueLayout) {
            this.summaryLayout.setVisibility(View.GONE);
            this.billingLayout.setVisibility(View.VISIBLE);
        } else
        if (view == this.payButton) {
            // The button text is compared with the resource string, so checkout starts only in the
            // states where onCreateView or onResume set realizar_pago.
            if (this.payButton.getText().toString().equals(this.getActivity().getResources().getString(R.string.realizar_pago))) {
                // Cash-on-delivery and store pickup take no online payment: once the terms are
                // checked and the form is valid, the order goes straight to the save-order
                // endpoint. With no network, the back stack is cleared and a no-internet screen is
                // shown instead.
                if (shipMethod.equals("cod") || shipMethod.equals("ret")) {
                    if (this.termsCheckBox.isChecked()) {
                        if (this.validateForm()) {
                            if (AppUtils.isNetworkAvailable(this.getActivity())) {
                                try {
                                    OrderSubmitTask osT = new OrderSubmitTask(this);
                                    osT.enableProgress();
                                    osT.execute("https://www.shopserver.example/api/shop/saveOrder/format/json/");
                                } catch (Exception ex) {
                                }
                            } else {
                                Fragment mFragment = new NoInternetTabletFragment();
                                ((ShopTabletActivity) getActivity()).clearBackStack();
                                ((ShopTabletActivity) getActivity()).showFragment(mFragment);
                            }
                        }
                    } else {
                        Toast.makeText(this.getActivity(), this.getActivity().getResources().getString(R.string.please_check),
                                Toast.LENGTH_SHORT).show();
                    }
                } else {
                    // Every other shipping method pays through PayPal first, and the order is
                    // saved only after the PaymentActivity result comes back.
                    if (this.termsCheckBox.isChecked()) {
                        // onResume reloads cartItems from the provider and redraws the rows, so
                        // buildPayment works on the cart as it is stored right now.
                        this.onResume();
                        if (this.validateForm()) {
                            PayPalPayment thingToBuy = buildPayment("sale");

                            Intent intent = new Intent(getActivity(), PaymentActivity.class);
                            intent.putExtra("com.paypal.android.sdk.payment", thingToBuy);
                            // Request code 5 must match the check in onActivityResult, or the
                            // confirmation is ignored.
                            startActivityForResult(intent, 5);
                        }
                    } else {
                        Toast.makeText(this.getActivity(), this.getActivity().getResources().getString(R.string.please_check),
                                Toast.LENGTH_SHORT).show();
                    }

                }
            } else if (this.payButton.getText().toString().equals(R.string.es_necesario_estar_registrado_para_poder_comprar)) {

            } else if (this.payButton.getText().toString().equals(R.string.tienda_en_obras_disculpen_las_molestias)) {

            }
        } else
        if (view == this.updateLayout) {
            ((ShopTabletActivity)getActivity()).openRegistration();
        }
    }

    /**
     * Builds one PayPalItem per cart row from its regular price and quantity. The subtotal is the
     * sum over all items, shipping is added, and tax is always 0. Example in EUR: items 12.50 x 2
     * and 3.00 x 1 give a subtotal of 28.00; with shipping of 4.95 the amount is 32.95.
     */
    private PayPalPayment buildPayment(String intent){

        PayPalItem[] oitems = new PayPalItem[cartItems.size()];

        String sku;
        // The same SHIP_ISO code picks the currency for the items here and for shipping further
        // down, so the whole payment is in one currency.
        String isoCurrency = this.prefs.getString("SHIP_ISO","");
        String currency = isoCurrency;

        Double shippingCostTotal = new Double(shippingCost);

        for (int i=0;i<cartItems.size();i++) {
            String sku2 = cartItems.get(i).getmSku();
            // An item with an empty SKU sends its product name as the SKU.
            if (sku2.equals("")) {
                sku = cartItems.get(i).getmNombre();
            } else {
                sku = sku2;
            }
            try {
                Double precio_item = (double)cartItems.get(i).getmPrecio();
                if (isoCurrency.equals("USD") || isoCurrency.equals("EUR") || isoCurrency.equals("GBP")) {
                    // setScale(2, HALF_UP) rounds to the nearest cent, so 12.341 becomes 12.34.
                    oitems[i] = new PayPalItem(cartItems.get(i).getmNombre(), cartItems.get(i).getQuantity(), new BigDecimal(precio_item).setScale(2, RoundingMode.HALF_UP), currency, sku);
                } else {
                    // PayPal only takes these currencies; anything else is sent in USD
                    currency = "USD";
                    // With SHIP_RATIO 20, a price of 1000 in store currency becomes 50.00 USD.
                    precio_item = this.convertToUsd(precio_item);
                    oitems[i] = new PayPalItem(cartItems.get(i).getmNombre(), cartItems.get(i).getQuantity(), new BigDecimal(precio_item).setScale(2, RoundingMode.HALF_UP), currency, sku);
                }

            } catch (Exception ex) {

            }

        }
        // getItemTotal adds price times quantity over all items, so the subtotal matches the item
        // list PayPal shows.
        BigDecimal decimalSubTotal = PayPalItem.getItemTotal(oitems);

        // Same currency test as in the loop, so shipping is converted exactly when the items were.
        if (!isoCurrency.equals("USD") && !isoCurrency.equals("EUR") && !isoCurrency.equals("GBP")) {
            shippingCostTotal = this.convertToUsd(shippingCostTotal);
        }
        // The double goes through BigDecimal and is rounded half-up to cents, so 4.95f, stored as
        // 4.949999..., is sent as 4.95.
        BigDecimal decimalShipping = new BigDecimal(shippingCostTotal).setScale(2, RoundingMode.HALF_UP); // importe con 2 decimales, como los artículos

        BigDecimal decimalTaxes = new BigDecimal("0.00");


        PayPalPaymentDetails paymentDetails = new PayPalPaymentDetails(decimalShipping, decimalSubTotal, decimalTaxes);
        BigDecimal decimalAmount = decimalSubTotal.add(decimalShipping).add(decimalTaxes);

        // The payment intent string comes from the caller; onClick passes "sale".
        return new PayPalPayment(decimalAmount, currency, "Pedido " + ConfigUtils.getConfig(getActivity()).shopName, intent).items(oitems).paymentDetails(paymentDetails);
    }

    /**
     * Divides the amount by SHIP_RATIO, read as store-currency units per US dollar: 1000 / 20 =
     * 50.0.
     */
    private Double convertToUsd(Double amount) {
        Double currencyAmount = 0.0;
        Float shipRatio = this.prefs.getFloat("SHIP_RATIO", new Float(0));
        currencyAmount = ((double)amount / (float)shipRatio);

        return currencyAmount;
    }

    /**
     * Acts only on request code 5 with RESULT_OK; a cancelled payment or a missing confirmation
     * leaves the cart untouched and saves no order.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == 5) {
            if (resultCode == Activity.RESULT_OK) {
                PaymentConfirmation confirm = data.getParcelableExtra("com.paypal.android.sdk.paymentConfirmation");
                if (confirm != null) {
                    try {
                        // The confirmation JSON is printed and parsed again, then the PayPal
                        // payment id is read from its "response" object; getPaymentId exposes that
                        // id once the order task runs.
                        JSONObject jsonObj = new JSONObject(confirm.toJSONObject().toString(4));
                        JSONObject orderObj = jsonObj.getJSONObject("response");
                        paymentId = orderObj.getString("id");
                        OrderSubmitTask osT = new OrderSubmitTask(this);
                        osT.enableProgress();
                        osT.execute("https://www.shopserver.example/api/shop/saveOrder/format/json/");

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

    /**
     * Each time the fragment resumes, this rebuilds the whole cart view. It hides the keyboard,
     * resets the update panel, reloads items from the provider, recreates one row per item and
     * recomputes the totals. It uses views and settings from onCreateView.
     */
    @Override
    public void onResume() {
        super.onResume();

        this.getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
        // Old rows are removed first; without this, every resume would add a second copy of each
        // row.
        cartLayout.removeAllViews();

        // Unlike onCreateView, only the device id decides here whether the registration panel
        // shows.
        if (isRegistered) {
            if ((ConfigUtils.getConfig(getActivity())).registrationEnabled) {
                if (deviceId.equals("")) {
                    this.updateLayout.setVisibility(View.VISIBLE);
                } else {
                    this.updateLayout.setVisibility(View.GONE);
                }
            } else {
                this.updateLayout.setVisibility(View.GONE);
            }
        } else {
            this.updateLayout.setVisibility(View.GONE);
            this.payButton.setText(R.string.es_necesario_estar_registrado_para_poder_comprar);
        }


        // Cleared before reloading so that items are not counted twice when onResume runs again,
        // including the call from onClick.
        cartItems.clear();
        String[] projection = new String[] {"_id","quantity","title","sku","description","price", "saleprice", "stock", "link", "option_selected"};
        Cursor c = null;
        try {
            ContentResolver cr = getActivity().getContentResolver();
            c = cr.query(ProductsCarritoContract.CONTENT_URI, projection, null, null, null);
            while (c.moveToNext()) {
                ProductoComprado car = new ProductoComprado();
                car.setmId(c.getInt(c.getColumnIndex("_id")));
                car.setQuantity(c.getInt(c.getColumnIndex("quantity")));
                car.setmNombre(c.getString(c.getColumnIndex("title")));
                car.setmSku(c.getString(c.getColumnIndex("sku")));
                car.setmDescripcion(c.getString(c.getColumnIndex("description")));
                car.setmPrecio(c.getFloat(c.getColumnIndex("price")));
                car.setmPrecioOferta(c.getFloat(c.getColumnIndex("saleprice")));
                car.setmStock(c.getInt(c.getColumnIndex("stock")));
                car.setLink_img(c.getString(c.getColumnIndex("link")));
                car.setmOption(c.getString(c.getColumnIndex("option_selected")));
                cartItems.add(car);
            }
        } catch (Exception ex) {
            FileLogger.logException(ex);
        } finally {
            if (c != null) {
                c.close();
            }
        }

        productCount = ((ShopTabletActivity)this.getActivity()).loadCartCount();
        this.cartCountView.setText(String.valueOf(productCount));
        this.productCountText.setText(productCount + " " + this.getActivity().getResources().getString(R.string.productos).toLowerCase());
        // An empty cart hides the summary and the pay button and shows the empty-cart panel
        // instead.
        if (cartItems.size() != 0) {
            this.summaryLayout.setVisibility(View.VISIBLE);
            this.emptyCartLayout.setVisibility(View.GONE);
        } else {
            this.summaryLayout.setVisibility(View.GONE);
            this.payButton.setVisibility(View.GONE);
            this.emptyCartLayout.setVisibility(View.VISIBLE);
        }

        // Formats in the device locale with exactly two decimals, so 25.5 is shown as "25.50", or
        // "25,50" in a locale that uses a decimal comma.
        NumberFormat nf = NumberFormat.getNumberInstance();
        nf.setMinimumFractionDigits(2);
        nf.setMaximumFractionDigits(2);

        for (int i=0;i<cartItems.size();i++) {

            RelativeLayout relView = (RelativeLayout) this.getActivity().getLayoutInflater().inflate(R.layout.list_row_carrito_fragment_tablet, null);

            ProductoComprado carrito = cartItems.get(i);

            // Each row starts its own stock check with the product id in the path. When offline,
            // the no-internet screen replaces the cart for each row.
            if (AppUtils.isNetworkAvailable(this.getActivity()) == true) {
                try {
                    CartStockCheckTask casT = new CartStockCheckTask(this);
                    casT.setProduct(carrito);
                    casT.setView(relView);
                    casT.execute("https://www.shopserver.example/api/shop/productstockbyid/format/json/id/" + carrito.getmId());
                } catch (Exception ex) {
                }
            } else {
                Fragment mFragment = new NoInternetTabletFragment();
                ((ShopTabletActivity) getActivity()).clearBackStack();
                ((ShopTabletActivity) getActivity()).showFragment(mFragment);
            }

            // The tag holds the image link for this row's cover image.
            ImageView imgCover = (ImageView)relView.findViewById(R.id.imgCoverProductoCarrito);
            imgCover.setTag(carrito.getLink_img());
            imgCover.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imgCover.setOnClickListener(new ProductImageClickListener2(this, carrito));

            TextView title = (TextView)relView.findViewById(R.id.title);
            TextView textPrecio = (TextView)relView.findViewById(R.id.textPrecioProducto);
            TextView textCantidad = (TextView)relView.findViewById(R.id.textNumeroCantidad);
            textCantidad.setText(String.valueOf(carrito.getQuantity()));

            float precio = carrito.getmPrecio();
            float precioOferta = carrito.getmPrecioOferta();
            // A sale price of 0 means no offer: price 20 with quantity 3 shows 60.00, while a sale
            // price of 15 shows 45.00.
            if (precioOferta == 0) {
                precioOferta = precio;
            }
            float totalItem = precioOferta * carrito.getQuantity();
            textPrecio.setText(prefs.getString("SHIP_COIN", "") + nf.format(totalItem));

            // The minus, plus and delete controls carry the row's ProductoComprado in their tags
            // so that the shared listeners know which item to change.
            TextView menos = (TextView)relView.findViewById(R.id.btnCantidadMenos);
            menos.setTag(carrito);
            menos.setOnClickListener(minusListener);
            menos.setTypeface(ConfigUtils.getButtonTypeface(getActivity()));

            TextView mas = (TextView)relView.findViewById(R.id.btnCantidadMas);
            mas.setTag(carrito);
            mas.setOnClickListener(plusListener);
            mas.setTypeface(ConfigUtils.getButtonTypeface(getActivity()));

            TextView textDelete = (TextView)relView.findViewById(R.id.textDelete);
            textDelete.setTextColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).primaryColor));
            textDelete.setTypeface(ConfigUtils.getButtonTypeface(getActivity()));
            textDelete.setTag(carrito);
            textDelete.setOnClickListener(deleteListener);

            imgCover.setAdjustViewBounds(true);
            // An empty link shows the default image directly; otherwise the relative link is
            // appended to the server base and loaded asynchronously with the options from
            // onCreateView.
            if (carrito.getLink_img().equals("")) {
                imgCover.setImageResource(R.drawable.default_img);
            } else {
                String url = "https://www.shopserver.example/" + carrito.getLink_img();
                this.imageLoader.displayImage(url, imgCover, this.imageOptions, new FallbackImageListener(), new CarritoHolder(this));
            }
            title.setText(carrito.getmNombre());

            // The total shown while rows are added is an unformatted running value; it is replaced
            // after the loop.
            subtotal += totalItem;
            this.totalInfoText.setText(this.prefs.getString("SHIP_COIN", "") + subtotal);

            this.cartLayout.addView(relView);
        }

        // Subtotal 25.5 with shipping 4.95 shows 25.50, 4.95 and a total of 30.45.
        this.totalAmountText = String.valueOf(subtotal);
        this.subtotalText.setText(prefs.getString("SHIP_COIN", "") + nf.format(subtotal));
        this.shippingTotalText.setText(prefs.getString("SHIP_COIN", "") + nf.format(shippingCost));
        this.totalInfoText.setText(prefs.getString("SHIP_COIN","") + nf.format(subtotal + shippingCost));

        // Reset so that the next onResume starts from 0 instead of adding to the last total.
        subtotal = 0;

        ((ShopTabletActivity)this.getActivity()).refreshCartBar();

    }

    /**
     * Checks every required field without stopping at the first failure and colours the hint red
     * on each failed field; the hint colour is only visible while the field is empty. Address
     * fields are required only for cod, flat and free. On success the entered values are copied
     * into the user fields that the order tasks read.
     */
    private boolean validateForm() {
        isValid = true;

        if (TextUtils.isEmpty(nameField.getText().toString())) {
            nameField.setHintTextColor(getResources().getColor(R.color.redHint));
            isValid = false;
        }

        if (TextUtils.isEmpty(surnameField.getText().toString())) {
            surnameField.setHintTextColor(getResources().getColor(R.color.redHint));
            isValid = false;
        }

        if (TextUtils.isEmpty(phoneField.getText().toString())) {
            phoneField.setHintTextColor(getResources().getColor(R.color.redHint));
            isValid = false;
        }

        if (TextUtils.isEmpty(emailField.getText().toString())) {
            emailField.setHintTextColor(getResources().getColor(R.color.redHint));
            isValid = false;
        }

        // An empty email fails this pattern check as well as the emptiness check above, so it
        // shows the email toast and, further down, the general parameters toast.
        String email = emailField.getText().toString();
        if (!Patterns.EMAIL_ADDRESS.matcher(email).matches()) {
            emailField.setHintTextColor(getResources().getColor(R.color.redHint));
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.intro_set_correct_email), Toast.LENGTH_SHORT).show();
            isValid = false;
        }

        if (TextUtils.isEmpty(dniField.getText().toString())) {
            dniField.setHintTextColor(getResources().getColor(R.color.redHint));
            isValid = false;
        }

        if (shipMethod.equals("cod") || shipMethod.equals("flat") || shipMethod.equals("free")) {
            if (TextUtils.isEmpty(addressField.getText().toString())) {
                addressField.setHintTextColor(getResources().getColor(R.color.redHint));
                isValid = false;
            }

            if (TextUtils.isEmpty(cityField.getText().toString())) {
                cityField.setHintTextColor(getResources().getColor(R.color.redHint));
                isValid = false;
            }

            if (TextUtils.isEmpty(zipField.getText().toString())) {
                zipField.setHintTextColor(getResources().getColor(R.color.redHint));
                isValid = false;
            }

            if (TextUtils.isEmpty(countryField.getText().toString())) {
                countryField.setHintTextColor(getResources().getColor(R.color.redHint));
                isValid = false;
            }
        }

        if (isValid) {
            userName = nameField.getText().toString();
            userSurname = surnameField.getText().toString();
            userPhone = phoneField.getText().toString();
            userEmail = emailField.getText().toString();
            userDni = dniField.getText().toString();
            // Delivery methods copy the entered address fields. Store pickup keeps the address
            // values read from preferences.
            if (shipMethod.equals("cod") || shipMethod.equals("flat") || shipMethod.equals("free")) {
                userAddress = addressField.getText().toString();
                userCity = cityField.getText().toString();
                userZip = zipField.getText().toString();
                userCountry = countryField.getText().toString();
            }
        } else {
            // A single general toast covers all failed fields; the red hints mark which fields
            // they are.
            Toast.makeText(getActivity(), getActivity().getResources().getString(R.string.parametros), Toast.LENGTH_SHORT).show();
        }

        return isValid;
    }

}
