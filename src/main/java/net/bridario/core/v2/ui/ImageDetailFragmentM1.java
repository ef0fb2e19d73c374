/*
 * Shows one image, picked by index from a list of URLs, inside a fragment, using the Universal
 * Image Loader singleton. The static factory stores the index and the list in the fragment's
 * arguments, and onCreate reads them back and builds the display options. onCreateView picks a
 * layout by the type of the host activity and, for most hosts, attaches a listener that opens the
 * image gallery. onActivityCreated runs after onCreateView, so imageView is set by then, and
 * starts the load with the stored options.
 */
package net.bridario.core.v2.ui;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.ArrayList;

import net.bridario.core.v1.commons.ui.ImageGalleryActivity;
import net.bridario.core.v1.m1.ui.DetailFidelizacionNotificationActivity;
import net.bridario.core.v1.m1.ui.DetailNotificationActivity;
import net.bridario.core.v2.ui.shop.DetailProductoActivity;
import net.bridario.packpr2752id4066.R;

import unnamed.ImageDetailHolder;
import unnamed.ImageGalleryOpenListener;
import unnamed.ImageGalleryOpenListener2;
import unnamed.ImageGalleryOpenListener3;
import unnamed.ImageGalleryOpenListener4;
import unnamed.ImageLoadingListener2;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

// Fragment que se encarga de mostrar las imagenes tanto de las alertas como de las notificaciones
public class ImageDetailFragmentM1 extends Fragment {
    /**
     * Position in imageUrls of the image to show; it is read from the "resId" argument.
     */
    private int resId;

    DisplayImageOptions displayOptions;
    /**
     * Assigned only in onCreateView, and only when the host matches one of the checked activity
     * classes.
     */
    private ImageView imageView;
    // Lista de imagenes
    private ArrayList<String> imageUrls = new ArrayList<String>();
    /**
     * One loader instance is shared by every fragment and screen in the process, so its cache is
     * shared too.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();

    /**
     * The framework needs a public no-argument constructor to re-create the fragment. Data
     * therefore travels through arguments built by newInstance, not through constructor
     * parameters.
     */
    public ImageDetailFragmentM1() {

    }

    public static ArrayList<String> getImageUrls(ImageDetailFragmentM1 fragment) {
        return fragment.imageUrls;
    }

    public static int getResId(ImageDetailFragmentM1 fragment) {
        return fragment.resId;
    }

    /**
     * The keys "resId" and "resArray" must match the ones read in onCreate. A changed key silently
     * yields 0 or null.
     */
    public static ImageDetailFragmentM1 newInstance(int resId, ArrayList<String> imageUrls) {
        final ImageDetailFragmentM1 f = new ImageDetailFragmentM1();

        final Bundle args = new Bundle();
        args.putInt("resId", resId);
        args.putStringArrayList("resArray", imageUrls);
        f.setArguments(args);
        return f;
    }
    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // definir los parametros necesarios
        resId = getArguments() != null ? getArguments().getInt("resId") : -1;
        // array de las imagenes
        imageUrls = getArguments().getStringArrayList("resArray");
        imageLoader.init(ImageLoaderConfiguration.createDefault(getActivity()));
        // definir todos los parametros del ImageLoader
        DisplayImageOptions.Builder imageOptionsBuilder = new DisplayImageOptions.Builder();
        // Every fallback case shows the same default_img: an empty URI, a load in progress, or a
        // failed load.
        imageOptionsBuilder.showImageForEmptyUri(R.drawable.default_img);
        imageOptionsBuilder.showImageOnLoading(R.drawable.default_img);
        imageOptionsBuilder.showImageOnFail(R.drawable.default_img);
        // Caching in memory and on disk lets the gallery reopen the same URL without downloading
        // it again.
        imageOptionsBuilder.cacheInMemory(true);
        imageOptionsBuilder.cacheOnDisk(true);
        imageOptionsBuilder.considerExifParams(true);
        // RGB_565 uses 2 bytes per pixel instead of 4 for ARGB_8888, with no alpha channel. A
        // 1000x1000 image therefore takes about 2 MB instead of about 4 MB.
        this.displayOptions = imageOptionsBuilder
                .bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer())
                .build();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = null;
        // The checks are separate ifs, not else-ifs, so a host matching more than one class ends
        // with the last match. For a host matching none, v stays null and no view is returned.
        if (ImageGalleryActivity.class.isInstance(getActivity())){
        	// The gallery host gets the plain layout and no click listener, because it is already
        	// the gallery screen.
        	v = inflater.inflate(R.layout.fragment_image_detail, container, false);
        	this.imageView = (ImageView) v.findViewById(R.id.imageView);
        }
        
        // definir aqui las diferentes vistas para cada activity
        if (DetailNotificationActivity.class.isInstance(getActivity())){
        	// The other detail hosts share layout fragment_image_detail_2 but each gets its own
        	// listener class.
        	v = inflater.inflate(R.layout.fragment_image_detail_2, container, false);
        	this.imageView = (ImageView) v.findViewById(R.id.imageView);
        	// definir el evento de abrir pantalla de imagenes
        	this.imageView.setOnClickListener(new ImageGalleryOpenListener(this));
        }
        
        // definir aqui las diferentes vistas para cada activity
        if (DetailFidelizacionNotificationActivity.class.isInstance(getActivity())){
        	v = inflater.inflate(R.layout.fragment_image_detail_2, container, false);
        	this.imageView = (ImageView) v.findViewById(R.id.imageView);
        	// definir el evento de abrir pantalla de imagenes
        	this.imageView.setOnClickListener(new ImageGalleryOpenListener2(this));
        }
        
        
        // definir aqui las diferentes vistas para cada activity
        if (DetailProductoActivity.class.isInstance(getActivity())){
        	v = inflater.inflate(R.layout.fragment_image_detail_2, container, false);
        	this.imageView = (ImageView) v.findViewById(R.id.imageView);
        	// definir el evento de abrir pantalla de imagenes
        	this.imageView.setOnClickListener(new ImageGalleryOpenListener3(this));
        }
        
        // definir aqui las diferentes vistas para cada activity
        if (DetailAlertActivity.class.isInstance(getActivity())){
        	v = inflater.inflate(R.layout.fragment_image_detail_2, container, false);
        	this.imageView = (ImageView) v.findViewById(R.id.imageView);
        	// definir el evento de abrir pantalla de imagenes
        	this.imageView.setOnClickListener(new ImageGalleryOpenListener4(this));
        }
        
        return v;
    }

    /**
     * resId selects the URL, so with resId 2 the third entry of imageUrls is loaded into
     * imageView.
     */
    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // cargar la imagen seleccionada
        imageLoader.displayImage(imageUrls.get(resId), this.imageView, this.displayOptions,
                new ImageLoadingListener2(this),
                new ImageDetailHolder(this));
    }
}
