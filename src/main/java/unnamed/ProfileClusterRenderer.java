/*
 * Controls how the map fragment's clustered places are drawn. A single place gets a default pin
 * tinted by the hue the fragment derives from the place's color name. Groups of two or more become
 * one marker whose icon shows the count. The constructor prepares two icon generators: one over an
 * inflated multi-profile layout tinted with the configured primary color, and one over a padded
 * ImageView.
 */
package unnamed;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;

import net.bridario.core.v2.tablet.fragments.MapTabletFragment;
import net.bridario.packpr2752id4066.R;

public final class ProfileClusterRenderer extends ClusterRenderer2 {

    final MapTabletFragment fragment;
    private final IconGenerator profileIcons;
    private final IconGenerator clusterIcons;
    private final ImageView profileImage;
    private ImageView customImage;
    private final int imageSize;

    public ProfileClusterRenderer(MapTabletFragment fragment2) {
        // The fragment's map and cluster manager are passed to the base renderer, so both must be
        // set up before this is constructed.
        super(fragment2.getActivity().getApplicationContext(), fragment2.googleMap, MapTabletFragment.getClusterManager(fragment2));
        this.fragment = fragment2;
        this.profileIcons = new IconGenerator(fragment2.getActivity().getApplicationContext());
        this.clusterIcons = new IconGenerator(fragment2.getActivity().getApplicationContext());
        View multiProfile = fragment2.getActivity().getLayoutInflater().inflate(R.layout.multi_profile, null);
        this.clusterIcons.setContentView(multiProfile);
        this.profileImage = (ImageView) multiProfile.findViewById(R.id.image);
        // primaryColor must be a string that Color.parseColor accepts, such as "#RRGGBB";
        // otherwise it throws IllegalArgumentException.
        this.profileImage.setColorFilter(Color.parseColor(ConfigUtils.getConfig(MapTabletFragment.getFragmentContext(fragment2)).primaryColor));
        this.customImage = new ImageView(fragment2.getActivity());
        // The dimension is truncated to whole pixels and used for both width and height.
        this.imageSize = (int) fragment2.getResources().getDimension(R.dimen.custom_profile_image);
        this.customImage.setLayoutParams(new ViewGroup.LayoutParams(this.imageSize, this.imageSize));
        int marine_size_padding = (int) fragment2.getResources().getDimension(R.dimen.custom_profile_padding);
        this.customImage.setPadding(marine_size_padding, marine_size_padding, marine_size_padding, marine_size_padding);
        this.profileIcons.setContentView(this.customImage);
    }

    @Override
    protected final void onBeforeClusterItemRendered(ClusterItem item, MarkerOptions markerOptions) {
        GalleryImage place = (GalleryImage) item;
        MapTabletFragment mapFragment = this.fragment;
        markerOptions.icon(BitmapDescriptorFactory.defaultMarker(MapTabletFragment.colorNameToHue(place.color)));
        markerOptions.title(place.title);
    }

    @Override
    protected final void onRenderStart() {
    }

    @Override
    protected final void onBeforeClusterRendered(Cluster cluster, MarkerOptions markerOptions) {
        // The count is drawn as text into the cluster layout; for example, 12 places give an icon
        // reading 12.
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(this.clusterIcons.makeIcon(String.valueOf(cluster.getSize()))));
        if (this.fragment.isAdded()) {
            // The title is the count followed directly by the resource text; no separator is added
            // here.
            markerOptions.title(cluster.getSize() + this.fragment.getResources().getString(R.string._lugares_encontrados));
        }
    }

    @Override
    protected final void onRenderFinish() {
    }

    @Override
    protected final boolean shouldRenderAsCluster(Cluster cluster) {
        // Two or more items form a cluster; a lone item is drawn with its own pin.
        return cluster.getSize() > 1;
    }
}
