/*
 * Google Maps info window adapter that fills one layout, inflated once, with the details of the
 * tapped marker. For each marker the map passes in, getInfoWindow looks up its GalleryImage in the
 * marker map and writes title, description, phone, email and web into the same views, hiding each
 * row that has nothing to show. Because getInfoWindow always returns a view, the map uses it as
 * the whole window and does not call getInfoContents.
 */
package unnamed;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap.InfoWindowAdapter;
import com.google.android.gms.maps.model.Marker;

import java.util.Map;

import net.bridario.packpr2752id4066.R;

/**
 * Info window.
 */
public final class LocationInfoWindow implements InfoWindowAdapter {

	private final View root;
	private final TextView title, description, phone, email, web,
		phoneLabel, emailLabel, webLabel;
	private Map<Marker, GalleryImage> markerInfos;


	/**
	 * Constructor.
	 *
	 * @param activity the activity whose inflater builds the view.
	 * @param markerInfos the marker information.
	 */
	public LocationInfoWindow(final Activity activity,
			final Map<Marker, GalleryImage> markerInfos) {
		super();

		this.markerInfos = markerInfos;

		// Inflated once with no parent, and the same view is refilled and returned for every
		// marker.
		root = activity.getLayoutInflater().
				inflate(R.layout.location_info_window, null);

		title       = (TextView) root.findViewById(R.id.liw_title);
		description = (TextView) root.findViewById(R.id.liw_description);
		phone       = (TextView) root.findViewById(R.id.liw_telefono);
		email       = (TextView) root.findViewById(R.id.liw_email);
		web         = (TextView) root.findViewById(R.id.liw_web);

		phoneLabel  = (TextView) root.findViewById(R.id.liw_lblTelefono);
		emailLabel  = (TextView) root.findViewById(R.id.liw_lblEmail);
		webLabel    = (TextView) root.findViewById(R.id.liw_lblWeb);
	}


	@Override
	public final View getInfoContents(final Marker marker) {
		return null;
	}

	@Override
	public final View getInfoWindow(final Marker marker) {

		String titleTxt        = marker.getTitle();
		String descriptionTxt  = "";
		String phoneTxt        = "";
		String emailTxt        = "";
		String webTxt          = "";

		if (markerInfos != null) {
			// A marker missing from the map keeps its own title and gets empty details, so only
			// the title row can show.
			GalleryImage image = markerInfos.get(marker);
			if (image != null) {
				titleTxt        = image.title;
				descriptionTxt  = image.description;
				phoneTxt        = image.phone;
				emailTxt        = image.email;
				webTxt          = image.web;
			}
		} else {
			// Without a map of details the root view is hidden.
			root.setVisibility(View.GONE);
		}

		title.setText(titleTxt);

		// Title and description are hidden only when empty, while email, phone and web below are
		// also hidden on the literal text "null", together with their labels.
		if (TextUtils.isEmpty(titleTxt)) {
			title.setVisibility(View.GONE);
		} else {
			title.setVisibility(View.VISIBLE);
			title.setText(titleTxt);
		}

		description.setText(descriptionTxt);

		if (TextUtils.isEmpty(descriptionTxt)) {
			description.setVisibility(View.GONE);
		} else {
			description.setVisibility(View.VISIBLE);
			description.setText(descriptionTxt);
		}

		email.setText(emailTxt);

		if (TextUtils.isEmpty(emailTxt) || "null".equals(emailTxt)) {
			email.setVisibility(View.GONE);
			emailLabel.setVisibility(View.GONE);
		} else {
			email.setVisibility(View.VISIBLE);
			emailLabel.setVisibility(View.VISIBLE);
			email.setText(emailTxt);
		}

		phone.setText(phoneTxt);

		if (TextUtils.isEmpty(phoneTxt) || "null".equals(phoneTxt)) {
			phone.setVisibility(View.GONE);
			phoneLabel.setVisibility(View.GONE);
		} else {
			phone.setVisibility(View.VISIBLE);
			phoneLabel.setVisibility(View.VISIBLE);
			phone.setText(phoneTxt);
		}

		web.setText(webTxt);

		if (TextUtils.isEmpty(webTxt) || "null".equals(webTxt)) {
			web.setVisibility(View.GONE);
			webLabel.setVisibility(View.GONE);
		} else {
			web.setVisibility(View.VISIBLE);
			webLabel.setVisibility(View.VISIBLE);
			web.setText(webTxt);
		}

		return root;
	}

}
