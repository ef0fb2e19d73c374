/*
 * Builds the rows of the rewards list: each gift gets its title, point cost, product image and a
 * redeem button styled from the app configuration. The constructor sets up the image loader and
 * reads the device id, API key and logged-in flag from default shared preferences once.
 * RedeemDialogListener, ConfirmRedeemListener and RedeemItemTask then read those fields, the
 * activity, the gift list and the progress dialog field directly from this adapter. Each getView
 * call inflates a new row instead of reusing convertView.
 */
package unnamed;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.StateListDrawable;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.Filter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.lang.ref.SoftReference;
import java.util.HashMap;
import java.util.List;

import net.bridario.core.v2.tablet.fragments.FidelizacionTabletFragment;
import net.bridario.packpr2752id4066.R;

public final class RewardsAdapter extends ArrayAdapter<GiftItem> {

	final FidelizacionTabletFragment fragment;

	public RewardsAdapter(FidelizacionTabletFragment fragment, Activity activity,
			List items, DetailRecord points) {
		// The superclass gets the same list, so getItem and the items field see the same gifts;
		// getView inflates its own layout and does not use the layout and text view id passed
		// here.
		super(activity, R.layout.list_item_m4_fidelizacion, R.id.title, items);

		this.fragment = fragment;

		this.activity = activity;
		this.items = items;
		this.user = points;

		// Add image loader initialization.
		imageLoader.init(ImageLoaderConfiguration.createDefault(this.activity));

		// These options are shared by the rows and the redeem dialog: empty or failed URIs show
		// default_img, bitmaps are cached in memory only, decoded as RGB_565, and EXIF orientation
		// is honoured.
		final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

		// Setup display options.
		builder.showImageForEmptyUri(R.drawable.default_img);
		builder.showImageOnFail(R.drawable.default_img);
		builder.cacheInMemory(true);
		builder.cacheOnDisk(false);
		builder.considerExifParams(true);
		displayOptions = builder.bitmapConfig(Bitmap.Config.RGB_565).displayer(new SimpleBitmapDisplayer()).build();

		preferences = PreferenceManager
				.getDefaultSharedPreferences(this.activity);
		// These defaults make a fresh install behave as logged out: an empty device id hides every
		// redeem button in getView, and loggedIn false makes the redeem listener show the login
		// toast.
		deviceId = preferences.getString("id_device", "");
		apiKey = preferences.getString("X-API-KEY", "");
		loggedIn = preferences.getBoolean("is_user_logged", false);
	}

	/**
	 * Singleton instance of the image loader, shared by the rows and by the redeem dialogs this
	 * adapter opens.
	 */
	protected ImageLoader imageLoader = ImageLoader.getInstance();

	private Handler handler = new Handler();
	private HashMap<String, SoftReference<String>> cache = new HashMap<String, SoftReference<String>>();

	/**
	 * Written by RedeemItemTask.onPreExecute and dismissed in its onPostExecute; null until a task
	 * with progress enabled runs.
	 */
	ProgressDialog progressDialog;
	String deviceId = "";
	private SharedPreferences preferences;
	String apiKey = "";
	boolean loggedIn = false;

	final Activity activity;
	/**
	 * The redeem listeners look gifts up here by position, so its order must match the rows shown.
	 */
	final List<GiftItem> items;
	private final DetailRecord user;
	DisplayImageOptions displayOptions;

	@Override
	public final Filter getFilter() {
		return super.getFilter();
	}

	@Override
	public final int getItemViewType(final int position) {
		return super.getItemViewType(position);
	}

	@Override
	public final View getView(final int position, final View convertView,
			final ViewGroup parent) {

		// getItem reads from the list given to the superclass, which is the same object as items.
		final GiftItem giftItem = (GiftItem) getItem(position);

		// Setup inflater.
		final LayoutInflater inflater = (LayoutInflater) activity
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		// Removing row reuse.
		final View view = inflater.inflate(
				R.layout.fidelization_row_tablet_m1, parent, false);

		// convertView is never used, so every call builds a new row, holder and listeners, and the
		// tag round trip below always returns this holder.
		RewardViewHolder viewHolder = new RewardViewHolder(this);

		// Just hold view references.
		final ViewGroup rootNode = (ViewGroup) view.findViewById(R.id.rootNode);
		viewHolder.photoLayout = (LinearLayout) view.findViewById(R.id.layoutPhoto);
		viewHolder.titleView = (TextView) view.findViewById(R.id.titleProduct);
		viewHolder.pointsView = (TextView) view.findViewById(R.id.textPoints);
		viewHolder.productImage = (ImageView) view.findViewById(R.id.imageProduct);
		viewHolder.redeemButton = (Button) view.findViewById(R.id.btnCanjear);
		view.setTag(viewHolder);

		// Apply font.
		switch (ConfigUtils.getConfig(activity).fontStyle) {
		// Only font style 1 changes the row's font, through FontApplier on the root node; any
		// other value keeps the layout's own fonts.
		case 1:
			FontApplier.applyFont(activity, rootNode, FontType.ROBOTO_REGULAR);
			break;
		default:
			break;
		}

		final RewardViewHolder vHolder = (RewardViewHolder) view.getTag();
		vHolder.titleView.setText(giftItem.title);
		vHolder.titleView.setTextColor(activity.getResources().getColor(R.color.black));

		vHolder.pointsView.setText(giftItem.points
				+ activity.getResources().getString(R.string.points_tablet));
		vHolder.pointsView.setTextColor(Color.parseColor(ConfigUtils.getConfig(activity).primaryColor));

		// The button background switches between two rounded-border drawables, one built from the
		// primary and one from the secondary colour, both with the text colour;
		// createPressedFocusDrawable decides which state uses which.
		final StateListDrawable states = ConfigUtils
				.createPressedFocusDrawable(ConfigUtils
						.createRoundedBorderDrawableDefault(activity,
								ConfigUtils.getConfig(activity).primaryColor,
								ConfigUtils.getConfig(activity).textColor),
						ConfigUtils
								.createRoundedBorderDrawableDefault(activity,
										ConfigUtils.getConfig(activity).secondaryColor,
										ConfigUtils.getConfig(activity).textColor));
		vHolder.redeemButton.setBackgroundDrawable(states);
		vHolder.redeemButton.setTextColor(Color.parseColor(ConfigUtils.getConfig(activity).textColor));

		// The button shows only when stock is not 0 and a device id is stored; stock 5 with an
		// empty device id hides it, yet the click listener below is attached either way.
		if (Integer.parseInt(giftItem.stock) != 0 && !deviceId.equals("")) {
			vHolder.redeemButton.setVisibility(View.VISIBLE);
		} else {
			vHolder.redeemButton.setVisibility(View.GONE);
		}

		// Setup on click listener.
		vHolder.redeemButton.setOnClickListener(new RedeemDialogListener(this,
				position, giftItem));

		// TODO Controlar el tamaño de la imagen
		final LinearLayout.LayoutParams lytPhotoParams = new LinearLayout.LayoutParams(
				AppUtils.dpToPx(activity, 130), AppUtils.dpToPx(
						activity, 130));

		// Load the product image.
		imageLoader.displayImage(AppUtils.coverUrlOrDefault(giftItem.imageUrl),
				vHolder.productImage, displayOptions, new RewardsImageLoadListener(
						this), new RewardsImageCallback(
						this));

		// Setup on click listener.
		vHolder.productImage.setOnClickListener(new OpenImageListener2(this,
				giftItem));
		return view;
	}
}
