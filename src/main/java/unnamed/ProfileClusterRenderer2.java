/*
 * Renders the maps activity's cluster markers. A group of two or more positions becomes one icon
 * showing the group size, drawn from the multi_profile layout tinted with the configured theme
 * colour. A single position gets the default pin in a hue derived from its colour. Both icon
 * generators are set up once in the constructor and reused for every marker.
 */
package unnamed;

import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.MarkerOptions;

import net.bridario.core.v2.ui.MapsActivity;
import net.bridario.packpr2752id4066.R;

public final class ProfileClusterRenderer2 extends ClusterRenderer2 {
    final MapsActivity activity;
    private final IconGenerator clusterIconFactory;
    private final IconGenerator markerIconFactory;
    private final ImageView profileImage;
    private ImageView profileContainer;
    private final int imageSize;

    @Override
    protected final boolean shouldRenderAsCluster(Cluster cluster) {
        // A cluster of 2 is drawn as a cluster, and a cluster of 1 falls through to a single
        // marker.
        return cluster.getSize() > 1;
    }

    @Override
    protected final void onRenderStart() {
    }

    @Override
    protected final void onRenderFinish() {
    }

    public ProfileClusterRenderer2(MapsActivity mapsActivity) {
        super(mapsActivity.getApplicationContext(), mapsActivity.map, MapsActivity.getClusterManager(mapsActivity));
        this.activity = mapsActivity;
        this.clusterIconFactory = new IconGenerator(mapsActivity.getApplicationContext());
        this.markerIconFactory = new IconGenerator(mapsActivity.getApplicationContext());
        View inflate = mapsActivity.getLayoutInflater().inflate(R.layout.multi_profile, (ViewGroup) null);
        this.markerIconFactory.setContentView(inflate);
        this.profileImage = (ImageView) inflate.findViewById(R.id.image);
        // themeColor must be a string that Color.parseColor accepts, such as #RRGGBB, or
        // construction throws.
        this.profileImage.setColorFilter(Color.parseColor(ConfigUtils.getConfig(MapsActivity.getContext(mapsActivity)).themeColor));
        this.profileContainer = new ImageView(mapsActivity.getApplicationContext());
        // The dimensions come back in pixels as floats and are truncated to int.
        this.imageSize = (int) mapsActivity.getResources().getDimension(R.dimen.custom_profile_image);
        this.profileContainer.setLayoutParams(new ViewGroup.LayoutParams(this.imageSize, this.imageSize));
        int dimension2 = (int) mapsActivity.getResources().getDimension(R.dimen.custom_profile_padding);
        this.profileContainer.setPadding(dimension2, dimension2, dimension2, dimension2);
        this.clusterIconFactory.setContentView(this.profileContainer);
    }

    @Override
    protected final void onBeforeClusterItemRendered(ClusterItem clusterItem, MarkerOptions markerOptions) {
        GalleryImage galleryImage = (GalleryImage) clusterItem;
        MapsActivity mapsActivity = this.activity;
        markerOptions.icon(BitmapDescriptorFactory.defaultMarker(MapsActivity.colorToHue(galleryImage.color)));
        markerOptions.title(galleryImage.title);
    }

    @Override
    protected final void onBeforeClusterRendered(Cluster cluster, MarkerOptions markerOptions) {
        // The cluster icon uses markerIconFactory, whose content is the tinted multi_profile
        // layout, with the size as its text, so a cluster of 7 items shows 7.
        markerOptions.icon(BitmapDescriptorFactory.fromBitmap(this.markerIconFactory.makeIcon(String.valueOf(cluster.getSize()))));
        // The title is the count followed by the string resource text, with no separator added.
        markerOptions.title(String.valueOf(cluster.getSize()) + this.activity.getResources().getString(R.string._lugares_encontrados));
    }
}
