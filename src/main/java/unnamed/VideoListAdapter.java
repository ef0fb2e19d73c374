/*
 * Adapter for a list of VideoLink items: each row shows the link's title and a thumbnail loaded
 * from the link's description field, with the title in the configured textColor and a contrasting
 * shadow chosen by luminance. A click on a row goes to a UrlClickListener holding the link's url.
 * startVideoActivity starts an intent from context, applies the open and close transition on
 * activity, and calls AppUtils.vibrate2.
 */
package unnamed;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.bridario.packpr2752id4066.R;

public final class VideoListAdapter extends BaseAdapter {
    /**
     * Static and replaced by every constructor call, so all instances use the inflater from the
     * most recently constructed adapter's activity.
     */
    private static LayoutInflater s_inflater;
    Activity activity;
    Context context;
    DisplayImageOptions displayOptions;
    protected ImageLoader imageLoader;
    private ArrayList<VideoLink> videos;

    static void startVideoActivity(VideoListAdapter adapter, Intent intent) {
        adapter.context.startActivity(intent);
        adapter.activity.overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_close_exit);
        AppUtils.vibrate2(adapter.context);
    }

    public VideoListAdapter(Context context, Activity activity, ArrayList<VideoLink> arrayList) {
        this.imageLoader = ImageLoader.getInstance();
        this.activity = activity;
        this.context = context;
        this.videos = arrayList;
        s_inflater = (LayoutInflater) this.activity.getSystemService("layout_inflater");
    }

    @Override
    public final int getCount() {
        return this.videos.size();
    }

    /**
     * Returns the position itself rather than the VideoLink; getItemId likewise returns the
     * position.
     */
    @Override
    public final Object getItem(int i) {
        return Integer.valueOf(i);
    }

    @Override
    public final long getItemId(int i) {
        return (long) i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup viewGroup) {
        // A recycled row is reused when given; otherwise the layout is inflated with no parent
        // view group.
        if (view == null) {
            view = s_inflater.inflate(R.layout.video_list_item_old, null);
        }
        VideoLink videoLink = this.videos.get(i);
        final String url = videoLink.url;
        ImageView imageView = (ImageView) view.findViewById(R.id.imageVideo);
        TextView textView = (TextView) view.findViewById(R.id.text);
        imageView.setScaleType(ImageView.ScaleType.CENTER_INSIDE);
        // Loader initialisation and display options are rebuilt on every getView call, with the
        // same settings as the other adapters.
        this.imageLoader.init(ImageLoaderConfiguration.createDefault(this.context));
        DisplayImageOptions.Builder displayOptionsBuilder = new DisplayImageOptions.Builder();
        displayOptionsBuilder.showImageOnLoading(R.drawable.default_img);
        displayOptionsBuilder.showImageForEmptyUri(R.drawable.default_img);
        DisplayImageOptions.Builder displayOptionsBuilder2 = displayOptionsBuilder;
        displayOptionsBuilder2.cacheInMemory(true);
        DisplayImageOptions.Builder displayOptionsBuilder3 = displayOptionsBuilder2;
        displayOptionsBuilder3.cacheOnDisk(true);
        DisplayImageOptions.Builder displayOptionsBuilder4 = displayOptionsBuilder3;
        displayOptionsBuilder4.considerExifParams(true);
        this.displayOptions = displayOptionsBuilder4.bitmapConfig(Bitmap.Config.RGB_565).displayer(new SimpleBitmapDisplayer()).build();
        // The thumbnail URL comes from description through AppUtils.coverUrlOrDefault, not from
        // url.
        this.imageLoader.displayImage(AppUtils.coverUrlOrDefault(videoLink.description), imageView, this.displayOptions, new VideoImageLoadListener(this), new ParentHolder(this));
        textView.setText(videoLink.title);
        textView.setTextColor(Color.parseColor(ConfigUtils.getConfig(this.context).textColor));
        int parseColor = Color.parseColor(ConfigUtils.getConfig(this.context).textColor);
        // Splits the ARGB int into red, green and blue bytes; alpha is dropped.
        int[] rgb = {(parseColor >> 16) & 255, (parseColor >> 8) & 255, (parseColor >> 0) & 255};
        // Relative luminance of the text color picks a black or white shadow
        double d = 0.2126d * Math.pow(((double) rgb[0]) / 255.0d, 2.2d) + 0.7151d * Math.pow(((double) rgb[1]) / 255.0d, 2.2d);
        // Shadow radius 2 px, offset 1 px right and 0 down.
        textView.setShadowLayer(2.0f, 1.0f, 0.0f, Math.pow(((double) rgb[2]) / 255.0d, 2.2d) * 0.0721d + d > 0.18d ? -16777216 : -1);
        view.setOnClickListener(new UrlClickListener(this, url));
        return view;
    }
}
