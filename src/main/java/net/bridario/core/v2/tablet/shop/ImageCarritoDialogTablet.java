/*
 * Displays a single product image in its own activity. It takes the URL from the "UrlImagen"
 * extra, loads it with the same placeholder and cache options the detail view uses, and slides in
 * from the bottom. Pressing back finishes the activity and slides it out again. The image load
 * listener and callback are both built with this activity.
 */
package net.bridario.core.v2.tablet.shop;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import net.bridario.packpr2752id4066.R;

import unnamed.DialogImageLoadListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import unnamed.ImageDialogCallback;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageCarritoDialogTablet extends Activity {


    private ImageView cartImageView;


    /**
     * Shares the process-wide ImageLoader instance, so images cached by the detail view can be
     * reused here.
     */
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private ViewGroup rootView;
    DisplayImageOptions imageOptions;

    private String imageUrl = "";
    private Context dialogContext = this;

    @Override
    protected void onCreate(Bundle savedInstanceState) {

        super.onCreate(savedInstanceState);

        /* Establecemos el contenido de la Activity con la vista correspondiente */
        setContentView(R.layout.dialog_image_cart);

        // Plays the slide-up enter animation, while 0 leaves the previous activity without an exit
        // animation.
        overridePendingTransition(R.anim.slidein_bottom_to_up, 0);

        rootView = (ViewGroup) findViewById(R.id.rootNode);

        /* Establecemos los elementos de la vista */
        cartImageView = (ImageView) findViewById(R.id.imageCart);

        DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
        optionsBuilder.showImageOnLoading(R.drawable.default_img);
        optionsBuilder.showImageForEmptyUri(R.drawable.default_img);
        optionsBuilder.cacheInMemory(true);
        optionsBuilder.cacheOnDisk(true);
        optionsBuilder.considerExifParams(true);
        // RGB_565 halves the memory per pixel compared with ARGB_8888, at the cost of alpha.
        imageOptions = optionsBuilder.bitmapConfig(Bitmap.Config.RGB_565)
                .displayer(new SimpleBitmapDisplayer())
                .build();

           /* Obtener la url y pedir la imagen */
        imageUrl = this.getIntent().getStringExtra("UrlImagen");
        imageLoader.displayImage(imageUrl, cartImageView, imageOptions,
                new DialogImageLoadListener(this),
                new ImageDialogCallback(this));
    }

    @Override
    public void onBackPressed() {
        // finish is called directly instead of the superclass method so that the custom exit
        // animation can be set right after it. overridePendingTransition only takes effect when it
        // follows finish.
        finish();
        overridePendingTransition(0, R.anim.slideout_up_to_bottom);

    }

}
