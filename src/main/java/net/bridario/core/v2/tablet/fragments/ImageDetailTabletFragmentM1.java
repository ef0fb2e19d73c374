/*
 * Shows one image from a list of URLs, picked by a position that newInstance stores in the
 * arguments. onCreate reads the arguments and builds display options, onCreateView inflates the
 * layout and attaches GalleryOpenClickListener, and onActivityCreated loads the image. The image
 * loads last because it needs both the position and the ImageView.
 */
package net.bridario.core.v2.tablet.fragments;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import net.bridario.packpr2752id4066.R;

import unnamed.GalleryOpenClickListener;
import unnamed.ImageDetailLoadingListener;
import unnamed.ImageDetailCallback;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public class ImageDetailTabletFragmentM1 extends Fragment {
    DisplayImageOptions displayOptions;
    private int position;
    private ImageView imageView;
    /**
     * Replaced in onCreate by the list taken from the arguments.
     */
    private ArrayList<String> imageUrls = new ArrayList<String>();
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    public ImageDetailTabletFragmentM1() {
    }

    public static ArrayList getImageUrls(ImageDetailTabletFragmentM1 fragment) {
        return fragment.imageUrls;
    }

    public static int getPosition(ImageDetailTabletFragmentM1 fragment) {
        return fragment.position;
    }

    /**
     * Stores the position under "resId" and the URL list under "resArray", which onCreate reads
     * back.
     */
    public static ImageDetailTabletFragmentM1 newInstance(int position, ArrayList<String> imageUrls) {
        final ImageDetailTabletFragmentM1 f = new ImageDetailTabletFragmentM1();

        final Bundle args = new Bundle();
        args.putInt("resId", position);
        args.putStringArrayList("resArray", imageUrls);
        f.setArguments(args);

        return f;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falls back to -1 when there are no arguments.
        position = getArguments() != null ? getArguments().getInt("resId") : -1;
        imageUrls = getArguments().getStringArrayList("resArray");

        // Unlike the gallery thumbnails, these images also cache on disk and show default_img
        // while loading, for an empty URI and on failure.
        imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        builder.showImageOnLoading(R.drawable.default_img);
        builder.showImageForEmptyUri(R.drawable.default_img);
        builder.showImageOnFail(R.drawable.default_img);
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.considerExifParams(true);
        displayOptions = builder.bitmapConfig(Bitmap.Config.RGB_565).displayer(new SimpleBitmapDisplayer()).build();
    }

    /**
     * Inflates the view
     */
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        final View view = inflater.inflate(R.layout.fragment_image_detail_tablet_1, container, false);
        imageView = (ImageView) view.findViewById(R.id.imageView);
        imageView.setOnClickListener(new GalleryOpenClickListener(this));


        return view;
    }

    @Override
    public void onActivityCreated(final Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // position must be a valid index into imageUrls, or get throws IndexOutOfBoundsException.
        imageLoader.displayImage(imageUrls.get(position), imageView, displayOptions, new ImageDetailLoadingListener(this), new ImageDetailCallback(this));

    }
}
