/*
 * Builds the tablet home screen, showing app details, contact rows, social buttons, language
 * selection and a banner area. onCreateView reads the app config through ConfigUtils and stored
 * values from the default SharedPreferences (Base64 images, the store URL, a JSON language list),
 * styles each view and routes its clicks to this fragment's onClick. onClick chooses the action by
 * comparing the tapped view against the cached fields, so onCreateView must run first. The flag
 * opens a language dialog, and changeLanguage stores the chosen code, switches the resources'
 * locale and then rebuilds the activity through onConfigurationChanged. Static accessors expose
 * private fields to code that holds a fragment instance; they return null until onCreateView has
 * set those fields.
 */
package net.bridario.core.v2.tablet.fragments;

import android.app.Dialog;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.util.Base64;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import net.bridario.core.v1.commons.ui.WebActivity;
import net.bridario.core.v2.tablet.MainActivityTablet;
import net.bridario.core.v2.tablet.PhoneOptionsTabletDialogActivity;
import net.bridario.packpr2752id4066.R;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApplyPrefsHelper;
import unnamed.AppUtils;
import unnamed.ConfigUtils;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import unnamed.Language;
import unnamed.LanguageSelectListener2;
import unnamed.LayoutCenterListener;
import unnamed.NavigationState;

/**
 * The fragment is itself the click listener for every interactive view, so one onClick method
 * serves them all and picks the action by comparing view identity.
 */
public class MainTabletFragment extends Fragment implements View.OnClickListener {

	/**
	 * Config values cached once in onCreateView; the email, map text and share branches of onClick
	 * read these cached copies.
	 */
	private String appName;
	private String appDescription;
	private String facebookUrl;
	private String twitterUrl;
	private String instagramUrl;
	private String linkedinUrl;
	private String mapAddress;
	private String phoneNumber;
	private String websiteUrl;
	private String contactEmail;
	private String marketUrl;
	private TextView textAppName;
	private FrameLayout fragmentBanner;
	private ImageView platformLogo;
	/**
	 * Default shared preferences, assigned in onCreateView; loadLanguageList, changeLanguage and
	 * getPrefs all depend on that assignment having happened.
	 */
	private SharedPreferences prefs;
	/**
	 * Read from the "bg_splash" preference at the end of onCreateView and returned unchanged by
	 * getSplashBackground.
	 */
	private String splashBackground;
	private TextView textAppDescription;
	private TextView textInfoLeftMap;
	private TextView textInfoLeftPhone;
	private TextView textInfoLeftEmail;
	private TextView textInfoLeftWeb;
	private TextView textInfoIconLeftMap;
	private TextView textInfoIconLeftPhone;
	private TextView textInfoIconLeftEmail;
	private TextView textInfoIconLeftWeb;
	private Button btnPuntuar;
	private LinearLayout layInfoRight;
	/**
	 * Set only by changeLanguage and written into the resources' configuration there.
	 */
	private Locale locale;
	/**
	 * Last chosen language code and display name, stored and read only through the static
	 * accessors below.
	 */
	private String lastLang;
	private String lastLangName;
	private TextView btnFacebook;
	private TextView btnTwitter;
	private TextView btnInstagram;
	private TextView btnLinkedIn;
	private ImageView imgHome;
	private ImageView imagenEmpresa;
	private ImageView vendorLogo;
	private ImageView flag;
	private TextView textVersion;
	private TextView textCompartir;
	private TextView thanks;
	private RelativeLayout headBar;
	private ImageView drawer_indicator;
	private TextView titleScreen;

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

		// Inflating with a null parent means the root view's layout_ attributes are not applied
		// against the container.
		View root = inflater.inflate(R.layout.main_fragment_tablet, null);

		prefs = PreferenceManager.getDefaultSharedPreferences(getActivity());

		appName = ConfigUtils.getConfig(getActivity()).appName;
		appDescription = ConfigUtils.getConfig(getActivity()).appDescription;
		facebookUrl = ConfigUtils.getConfig(getActivity()).facebookUrl;
		twitterUrl = ConfigUtils.getConfig(getActivity()).twitterUrl;
		instagramUrl = ConfigUtils.getConfig(getActivity()).instagramUrl;
		linkedinUrl = ConfigUtils.getConfig(getActivity()).linkedinUrl;
		mapAddress = ConfigUtils.getConfig(getActivity()).address;
		phoneNumber = ConfigUtils.getConfig(getActivity()).phone;
		websiteUrl = ConfigUtils.getConfig(getActivity()).web;
		contactEmail = ConfigUtils.getConfig(getActivity()).email;
		// Empty when no "market" preference is stored; the rate button and the share text both use
		// this value.
		marketUrl = prefs.getString("market", "");

		headBar = (RelativeLayout) root.findViewById(R.id.headBar);
		// Color.parseColor throws IllegalArgumentException for a string it cannot parse, so
		// mainColor must be a valid color such as "#1E88E5"; this holds for every parseColor call
		// below.
		headBar.setBackgroundColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).mainColor));

		textAppName = (TextView) root.findViewById(R.id.textAppName);
		textAppName.setText(appName);
		textAppDescription = (TextView) root.findViewById(R.id.textAppDescription);
		textAppDescription.setText(appDescription);

		// The four icon rows use the categories font at size 24, so their text renders as glyphs
		// tinted with mainColor.
		textInfoIconLeftMap = (TextView) root.findViewById(R.id.textInfoIconLeftMap);
		textInfoIconLeftMap.setTextSize(24);
		textInfoIconLeftMap.setTypeface(ConfigUtils.getCategoriesFont(getActivity()));
		textInfoIconLeftMap.setTextColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).mainColor));

		textInfoIconLeftPhone = (TextView) root.findViewById(R.id.textInfoIconLeftPhone);
		textInfoIconLeftPhone.setTextSize(24);
		textInfoIconLeftPhone.setTypeface(ConfigUtils.getCategoriesFont(getActivity()));
		textInfoIconLeftPhone.setTextColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).mainColor));

		textInfoIconLeftEmail = (TextView) root.findViewById(R.id.textInfoIconLeftEmail);
		textInfoIconLeftEmail.setTextSize(24);
		textInfoIconLeftEmail.setTypeface(ConfigUtils.getCategoriesFont(getActivity()));
		textInfoIconLeftEmail.setTextColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).mainColor));

		textInfoIconLeftWeb = (TextView) root.findViewById(R.id.textInfoIconLeftWeb);
		textInfoIconLeftWeb.setTextSize(24);
		textInfoIconLeftWeb.setTypeface(ConfigUtils.getCategoriesFont(getActivity()));
		textInfoIconLeftWeb.setTextColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).mainColor));

		// The four value rows show the cached address, phone, email and web values, and each is
		// clickable.
		textInfoLeftMap = (TextView) root.findViewById(R.id.textInfoLeftMap);
		textInfoLeftMap.setTypeface(ConfigUtils.getLightFont(getActivity()));
		textInfoLeftMap.setTextColor(getActivity().getResources().getColor(R.color.almost_black));
		textInfoLeftMap.setText(mapAddress);
		textInfoLeftMap.setOnClickListener(this);

		textInfoLeftPhone = (TextView) root.findViewById(R.id.textInfoLeftPhone);
		textInfoLeftPhone.setTypeface(ConfigUtils.getLightFont(getActivity()));
		textInfoLeftPhone.setTextColor(getActivity().getResources().getColor(R.color.almost_black));
		textInfoLeftPhone.setText(phoneNumber);
		textInfoLeftPhone.setOnClickListener(this);

		textInfoLeftEmail = (TextView) root.findViewById(R.id.textInfoLeftEmail);
		textInfoLeftEmail.setTypeface(ConfigUtils.getLightFont(getActivity()));
		textInfoLeftEmail.setTextColor(getActivity().getResources().getColor(R.color.almost_black));
		textInfoLeftEmail.setText(contactEmail);
		textInfoLeftEmail.setOnClickListener(this);

		textInfoLeftWeb = (TextView) root.findViewById(R.id.textInfoLeftWeb);
		textInfoLeftWeb.setTypeface(ConfigUtils.getLightFont(getActivity()));
		textInfoLeftWeb.setTextColor(getActivity().getResources().getColor(R.color.almost_black));
		textInfoLeftWeb.setText(websiteUrl);
		textInfoLeftWeb.setOnClickListener(this);

		btnPuntuar = (Button) root.findViewById(R.id.btnPuntuar);
		btnPuntuar.setBackgroundColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).mainColor));
		btnPuntuar.setTextSize(12);
		btnPuntuar.setTextColor(getActivity().getResources().getColor(R.color.white));
		btnPuntuar.setTypeface(ConfigUtils.getMediumFont(getActivity()));
		btnPuntuar.setOnClickListener(this);

		layInfoRight = (LinearLayout) root.findViewById(R.id.layInfoRight);
		layInfoRight.setBackgroundColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).mainColor));

		btnFacebook = (TextView) root.findViewById(R.id.btnFacebook);
		btnFacebook.setTextSize(54);
		btnFacebook.setTypeface(ConfigUtils.getCategoriesFont(getActivity()));
		btnFacebook.setOnClickListener(this);

		btnTwitter = (TextView) root.findViewById(R.id.btnTwitter);
		btnTwitter.setTextSize(54);
		btnTwitter.setTypeface(ConfigUtils.getCategoriesFont(getActivity()));
		btnTwitter.setOnClickListener(this);

		btnInstagram = (TextView) root.findViewById(R.id.btnInstagram);
		btnInstagram.setTextSize(54);
		btnInstagram.setTypeface(ConfigUtils.getCategoriesFont(getActivity()));
		btnInstagram.setOnClickListener(this);

		btnLinkedIn = (TextView) root.findViewById(R.id.btnLinkedIn);
		btnLinkedIn.setTextSize(54);
		btnLinkedIn.setTypeface(ConfigUtils.getCategoriesFont(getActivity()));
		btnLinkedIn.setOnClickListener(this);

		// A button whose configured URL is the empty string is hidden, so its onClick branch can
		// only run for a configured URL.
		if (facebookUrl.equals("")) {
			btnFacebook.setVisibility(View.GONE);
		}

		if (twitterUrl.equals("")) {
			btnTwitter.setVisibility(View.GONE);
		}

		if (instagramUrl.equals("")) {
			btnInstagram.setVisibility(View.GONE);
		}

		if (linkedinUrl.equals("")) {
			btnLinkedIn.setVisibility(View.GONE);
		}

		textVersion = (TextView) root.findViewById(R.id.textVersion);
		textVersion.setTypeface(ConfigUtils.getRegularFont(getActivity()));
		textVersion.setTextColor(getActivity().getResources().getColor(R.color.fifty_twenty_alpha));
		textVersion.setTextSize(12);
		// For example, appVersion "2.1" and versionDetail "(b5)" give the formatted
		// msg_app_version text followed by " (b5)".
		textVersion.setText(
				getResources().getString(R.string.msg_app_version, ConfigUtils.getConfig(getActivity()).appVersion) + " "
				+ ConfigUtils.getConfig(getActivity()).versionDetail);

		textCompartir = (TextView) root.findViewById(R.id.textCompartir);
		textCompartir.setTypeface(ConfigUtils.getMediumFont(getActivity()));
		textCompartir.setTextColor(getActivity().getResources().getColor(R.color.white));
		textCompartir.setTextSize(12);
		textCompartir.setOnClickListener(this);

		fragmentBanner = (FrameLayout) root.findViewById(R.id.fragment_banner_container);
		fragmentBanner.getViewTreeObserver().addOnGlobalLayoutListener(new LayoutCenterListener(this));

		imgHome = (ImageView) root.findViewById(R.id.imgHome);
		// When no background is stored, decoding "" yields zero bytes, decodeByteArray returns
		// null and the image view is cleared.
		String base64 = prefs.getString("bgBase64", "");
		byte encodeByte[] = Base64.decode(base64, Base64.DEFAULT);
		Bitmap bitmap = BitmapFactory.decodeByteArray(encodeByte, 0, encodeByte.length);
		imgHome.setImageBitmap(bitmap);

		imagenEmpresa = (ImageView) root.findViewById(R.id.imagenEmpresa);
		imagenEmpresa.setOnClickListener(this);
		String base64logo = prefs.getString("logoB", "");
		// The company logo is decoded only when a value is stored; otherwise the layout's own
		// image stays.
		if (!base64logo.equals("")) {
			byte encodeBytelogo[] = Base64.decode(base64logo, Base64.DEFAULT);
			Bitmap bitmapLogo = BitmapFactory.decodeByteArray(encodeBytelogo, 0, encodeBytelogo.length);
			imagenEmpresa.setImageBitmap(bitmapLogo);
		}

		platformLogo = (ImageView) root.findViewById(R.id.logo_bridario);
		// Unlike the company logo, this image is decoded without an empty check, so an empty
		// preference leaves a null bitmap.
		String imgAux = prefs.getString("logo_aux", "");
		byte encodeByteAux[] = Base64.decode(imgAux, Base64.DEFAULT);
		Bitmap bitmapAux = BitmapFactory.decodeByteArray(encodeByteAux, 0, encodeByteAux.length);
		platformLogo.setImageBitmap(bitmapAux);

		vendorLogo = (ImageView) root.findViewById(R.id.meethodo);
		vendorLogo.setOnClickListener(this);

		flag = (ImageView) root.findViewById(R.id.logo_flag);

		// The ImageLoader singleton is initialised on demand with the default configuration,
		// because displayImage requires a prior init; the flag icon loads only when a URL is
		// stored.
		if (!prefs.getString("url_icon_flag", "").equals("")) {
			if (!ImageLoader.getInstance().isInited()) ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getActivity())); ImageLoader.getInstance().displayImage(prefs.getString("url_icon_flag", ""), flag); }

		// The flag stays visible only when at least two languages are stored; with zero or one
		// there is nothing to choose, so it is hidden.
		int count = loadLanguageList().size();
		if (count > 1) {
			flag.setVisibility(View.VISIBLE);
		} else {
			flag.setVisibility(View.GONE);
		}

		flag.setOnClickListener(this);

		// The vendor logo's inline image in the first commit is not valid Base64 (its length is
		// one more than a multiple of four), so Base64.decode threw here; the logo is a placeholder
		// drawable instead.

		if (ConfigUtils.getConfig(getActivity()).showBanner) {
			// The banner container is shown only when the config enables the banner; the child
			// fragment below is attached either way.
			root.findViewById(R.id.fragment_banner_container).setVisibility(View.VISIBLE);
		} else {
			root.findViewById(R.id.fragment_banner_container).setVisibility(View.GONE);
		}

		// The vendor logo comes from a bundled drawable rather than from preferences.
		vendorLogo.setImageResource(R.drawable.vendor_logo);

		thanks = (TextView) root.findViewById(R.id.thanks);
		thanks.setOnClickListener(this);

		drawer_indicator = (ImageView) root.findViewById(R.id.drawer_indicator);

		titleScreen = (TextView) root.findViewById(R.id.titleScreen);
		titleScreen.setTextColor(Color.parseColor(ConfigUtils.getConfig(getActivity()).titleColor));
		titleScreen.setTypeface(ConfigUtils.getBoldFont(getActivity()));

		// The drawer indicator is hidden whenever the fragment is attached and the cast activity
		// is non-null.
		if (isAdded() && isAdded()) {
			MainActivityTablet mainActivity = (MainActivityTablet) getActivity();
			if (mainActivity != null) {
				drawer_indicator.setVisibility(View.GONE);
			}

		}

		// The banner fragment is looked up by the tag "bannerFragment" in the child manager; both
		// branches replace the container's content with it, so a found instance is reused rather
		// than duplicated, and setRetainInstance then keeps this fragment across configuration
		// changes.
		android.support.v4.app.FragmentManager fm = getChildFragmentManager();

		// get the fragment
		BannerTabletFragment fragment = (BannerTabletFragment) fm.findFragmentByTag("bannerFragment");

		// create it if it doesn't exist
		if (fragment == null) {
			fragment = new BannerTabletFragment();
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.fragment_banner_container, fragment, "bannerFragment");
			ft.commit();
		}

		// otherwise put the existing one back into the container
		else {
			FragmentTransaction ft = fm.beginTransaction();
			ft.replace(R.id.fragment_banner_container, fragment, "bannerFragment");
			ft.commit();
		}

		// retain the fragment
		setRetainInstance(true);

		// Stored for getSplashBackground; an empty string when the preference is absent.
		splashBackground = prefs.getString("bg_splash", "");

		return root;

	}

	/**
	 * Returns null until onCreateView has run.
	 */
	public static FrameLayout getBannerContainer(MainTabletFragment main) {
		return main.fragmentBanner;
	}

	/**
	 * Inverse of the decoding in onCreateView: PNG is lossless, so the quality argument of 100 has
	 * no effect, and Base64.DEFAULT inserts line breaks that Base64.decode accepts.
	 */
	public static String encodeBitmapToBase64(Bitmap image) {
		ByteArrayOutputStream baos = new ByteArrayOutputStream();
		image.compress(Bitmap.CompressFormat.PNG, 100, baos);
		byte[] b = baos.toByteArray();
		String imageEncoded = Base64.encodeToString(b, Base64.DEFAULT);
		return imageEncoded;
	}

	public static SharedPreferences getPrefs(MainTabletFragment fragment) {
		return fragment.prefs;
	}

	/**
	 * Delegates to downloadBitmap, so it blocks on the network and returns null on failure.
	 */
	public static Bitmap loadBitmapFromUrl(String imageKey) {
		Bitmap bitmap = null;
		bitmap = downloadBitmap(imageKey);
		return bitmap;
	}

	public static String getLastLang(MainTabletFragment fragment) {
		return fragment.lastLang;
	}

	/**
	 * Returns the value just assigned.
	 */
	public static String setLastLang(MainTabletFragment fragment, String lastLang) {
		return fragment.lastLang = lastLang;
	}

	public static String setLastLangName(MainTabletFragment fragment, String lastLangName) {
		return fragment.lastLangName = lastLangName;
	}

	public static String getLastLangName(MainTabletFragment fragment) {
		return fragment.lastLangName;
	}

	public static String getSplashBackground(MainTabletFragment fragment) {
		return fragment.splashBackground;
	}

	@Override
	public void onResume() {
		super.onResume();

		// The fragment must be created with arguments holding "id_fragment" and "category";
		// without them getArguments() returns null and this line throws. The tag becomes the
		// shared current-fragment marker and the category becomes the activity's screen title.
		NavigationState.currentFragmentTag = getArguments().getString("id_fragment");
		MainActivityTablet activity = (MainActivityTablet) getActivity();
		activity.setScreenTitle(getArguments().getString("category"));

	}

	@Override
	public void onClick(View v) {
		Intent i;
		// Branches are tested in order against the cached views; a view matching none does
		// nothing.
		if (v == textInfoLeftEmail) {

			// Lanza el cliente de correo
			String subject = getResources().getString(R.string.contact) + ": " + appName;
			// The subject is the contact label, ": ", then the app name; the body is passed as
			// null.
			AppUtils.sendEmail(getActivity(), contactEmail, subject, null);

		} else if (v == textInfoLeftMap) {

			// Lanza el mapa
			i = new Intent(android.content.Intent.ACTION_VIEW,
					Uri.parse("google.navigation:q=" + ConfigUtils.getConfig(getActivity()).latitude + ", "
							+ ConfigUtils.getConfig(getActivity()).longitude));
			// If no app handles the navigation URI built from the configured latitude and
			// longitude, a toast is shown instead of crashing.
			try {
				startActivity(i);
			} catch (ActivityNotFoundException e) {
				Toast.makeText(getActivity(), R.string.error_not_gps_app_available, Toast.LENGTH_SHORT).show();
			}

		} else if (v == textInfoLeftPhone) {

			// The phone row opens a separate dialog activity with no extras.
			startActivity(new Intent(getActivity(), PhoneOptionsTabletDialogActivity.class));

		} else if (v == btnPuntuar) {

			// Opens the stored store URL; with an empty marketUrl the intent data is an empty URI.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(marketUrl));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);

		} else if (v == btnFacebook) {

			// The social branches read their URLs from the config again rather than from the
			// cached fields.
			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(ConfigUtils.getConfig(getActivity()).facebookUrl));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);

		} else if (v == btnTwitter) {

			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(ConfigUtils.getConfig(getActivity()).twitterUrl));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);

		} else if (v == btnInstagram) {

			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(ConfigUtils.getConfig(getActivity()).instagramUrl));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);

		} else if (v == btnLinkedIn) {

			Intent intent = new Intent(Intent.ACTION_VIEW);
			intent.setData(Uri.parse(ConfigUtils.getConfig(getActivity()).linkedinUrl));
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intent);

		} else if (v == imagenEmpresa) {

			// Any exception, such as no app for the company URL, is swallowed, so the tap then
			// does nothing.
			try {
				Intent intentWeb = new Intent(Intent.ACTION_VIEW,
						Uri.parse(ConfigUtils.getConfig(getActivity()).companyUrl));
				intentWeb.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(intentWeb);
			} catch (Exception e) {
			}

		} else if (v == textCompartir) {

			Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
			sharingIntent.setType("text/plain");
			sharingIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getString(R.string.subject_share_mail));

			sharingIntent.putExtra(Intent.EXTRA_TEXT,
					appDescription + "\n\n" + marketUrl + "\n\n" + ConfigUtils.getConfig(getActivity()).shareText);

			startActivity(Intent.createChooser(sharingIntent, getResources().getString(R.string.share)));

		} else if (v == thanks) {

			// Opens the in-app web screen and passes only a title through the extra key.
			i = new Intent();
			i.setClass(getActivity(), WebActivity.class);
			i.putExtra("com.bridario.puublix2.extra.web_activity_titulo", getString(R.string.thanks));
			startActivity(i);

		} else if (v == vendorLogo) {

			// Opens a fixed site for the vendor logo.
			Intent intentWeb = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.vendor.example"));
			intentWeb.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intentWeb);

		} else if (v == flag) {

			showLanguageDialog();
		}

	}

	/**
	 * Builds a dialog with one clickable row per stored language; choosing a row is handled by
	 * LanguageSelectListener2, which receives this fragment, the language and the dialog.
	 */
	private void showLanguageDialog() {
		List<Language> l = loadLanguageList();

		final Dialog dialog = new Dialog(getActivity());

		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));
		dialog.setContentView(R.layout.languages_dialog_tablet);
		dialog.setCancelable(true);
		dialog.setOwnerActivity(getActivity());
		dialog.show();

		// The window's current attributes are copied and only width and height replaced, so the
		// dialog spans the screen width while the other attributes are kept.
		WindowManager.LayoutParams lp = new WindowManager.LayoutParams();
		Window window = dialog.getWindow();
		lp.copyFrom(window.getAttributes());
		lp.width = WindowManager.LayoutParams.MATCH_PARENT;
		lp.height = WindowManager.LayoutParams.WRAP_CONTENT;
		window.setAttributes(lp);

		LinearLayout layoutLanguages = (LinearLayout) dialog.findViewById(R.id.layoutLanguages);

		// Rows keep the stored order, and each row is tagged with its language code.
		for (Language language : l) {

			// Creamos una fila para cada item
			final LinearLayout linearLayoutEspacio = (LinearLayout) getActivity().getLayoutInflater()
					.inflate(R.layout.row_language, null);
			linearLayoutEspacio.setTag(language.lang);
			linearLayoutEspacio.setOnClickListener(new LanguageSelectListener2(this, language, dialog));

			ImageView img = (ImageView) linearLayoutEspacio.findViewById(R.id.imageLanguage);
			TextView txt = (TextView) linearLayoutEspacio.findViewById(R.id.textLanguage);

			// Flag images come from a fixed host followed by the language's flag path, loaded
			// asynchronously through the lazily initialised ImageLoader.
			String fotoFlag = "http://www.vendor.example/" + language.flag;

			if (!ImageLoader.getInstance().isInited()) ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(getActivity())); ImageLoader.getInstance().displayImage(fotoFlag, img);
			txt.setText(language.name);

			layoutLanguages.addView(linearLayoutEspacio);

			// After each row a white spacer 20 pixels high is added, so the last row is followed
			// by a spacer too.
			View space = new View(getActivity().getApplicationContext());
			space.setLayoutParams(new RelativeLayout.LayoutParams(WindowManager.LayoutParams.WRAP_CONTENT, 20));
			space.setBackgroundColor(Color.parseColor("#FFFFFF"));
			layoutLanguages.addView(space);
		}

	}

	/**
	 * Parses the "language_list" preference as a JSON array of objects; an absent or empty value
	 * yields an empty list.
	 */
	private List<Language> loadLanguageList() {
		List<Language> l = new ArrayList<>();

		String response = prefs.getString("language_list", "");
		if (response != "") {

			try {
				JSONArray jsonArray = new JSONArray(response);
				for (int i = 0; i < jsonArray.length(); i++) {
					// Each element is converted to a string and parsed again as an object; "id",
					// "lang", "name" and "flag" are all required.
					JSONObject jso = new JSONObject(jsonArray.get(i).toString());

					String id = jso.getString("id");
					String lang = jso.getString("lang");
					String name = jso.getString("name");
					String flag = jso.getString("flag");

					// A missing key or malformed element raises JSONException, which ends the
					// loop, so languages parsed before it are kept and later ones are dropped.
					l.add(new Language(id, lang, name, flag));

				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}

		return l;
	}

	/**
	 * Synchronous download and decode. Android throws NetworkOnMainThreadException if this runs on
	 * the main thread, so callers need a background thread.
	 */
	private static Bitmap downloadBitmap(String url) {

		InputStream in = null;
		Bitmap b = null;
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setDoInput(true);
			conn.connect();
			in = conn.getInputStream();
			b = BitmapFactory.decodeStream(in);

			conn.disconnect();

		} catch (IOException e) {
			// On error, image will be null
			e.printStackTrace();

		}

		// Null after an IOException, or when the response body cannot be decoded as an image.
		return b;
	}

	/**
	 * Any configuration change rebuilds the hosting activity, so all views are reinflated with the
	 * new resources.
	 */
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		// recreate() exists from API 11; older devices finish the activity and restart it with the
		// same intent.
		if (Build.VERSION.SDK_INT >= 11) {
			getActivity().recreate();
		} else {

			getActivity().finish();
			startActivity(getActivity().getIntent());
		}

	}

	/**
	 * The chosen code is written to "app_lang" before the activity is rebuilt, then the shared
	 * Resources configuration gets the new locale and onConfigurationChanged recreates the
	 * activity so strings reload.
	 */
	public final void changeLanguage(String lang) {
		SharedPreferences.Editor editor = prefs.edit();
		editor.putString("app_lang", lang);
		ApplyPrefsHelper.apply(editor);
		locale = new Locale(lang);
		Resources res = getResources();
		DisplayMetrics dm = res.getDisplayMetrics();
		Configuration conf = res.getConfiguration();
		// The Configuration object from getResources() is changed in place and then passed to
		// updateConfiguration.
		conf.locale = locale;
		res.updateConfiguration(conf, dm);

		onConfigurationChanged(conf);
	}

}
