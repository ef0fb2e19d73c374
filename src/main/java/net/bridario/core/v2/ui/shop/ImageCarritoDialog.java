/*
 * Full-screen activity that shows one product image whose URL arrives in the "UrlImagen" extra, as
 * sent by DetailProductoActivity when its image is tapped. It slides in from the bottom when it
 * opens and slides back down when the back key closes it.
 */
package net.bridario.core.v2.ui.shop;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.ViewGroup;
import android.widget.ImageView;

import net.bridario.packpr2752id4066.R;

import unnamed.CarritoDialogListener;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import unnamed.ImageCarritoLoadListener;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.ImageLoader;

public class ImageCarritoDialog extends Activity {

    private ViewGroup rootView;
    private Context context = this;
    private ImageView imageView;

    private String imageUrl = "";

    DisplayImageOptions imageOptions;

    protected ImageLoader imageLoader = ImageLoader.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_image_cart);

        // Sets only the entering animation; 0 leaves the previous activity's exit unanimated.
        overridePendingTransition(R.anim.slidein_bottom_to_up, 0);

        rootView = (ViewGroup) findViewById(R.id.rootNode);

        imageView = (ImageView) findViewById(R.id.imageCart);

        // Uses the same options as the detail screen, and the same URL, so the image loader's
        // shared memory and disk cache can serve an image already fetched there.
        final DisplayImageOptions.Builder optionsBuilder = new DisplayImageOptions.Builder();
        optionsBuilder.showImageOnLoading(R.drawable.default_img);
        optionsBuilder.showImageOnFail(R.drawable.default_img);
        optionsBuilder.cacheInMemory(true);
        optionsBuilder.cacheOnDisk(true);
        optionsBuilder.considerExifParams(true);
        optionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
        optionsBuilder.displayer(new SimpleBitmapDisplayer());
        imageOptions = optionsBuilder.build();

        Intent intent = getIntent();
        imageUrl = intent.getStringExtra("UrlImagen");

        imageLoader.displayImage(imageUrl, imageView, imageOptions,
                new ImageCarritoLoadListener(ImageCarritoDialog.this), new CarritoDialogListener(ImageCarritoDialog.this));

    }

    @Override
    public void onBackPressed() {
        finish();
        // Called after finish so that the slide-out animation applies to this closing activity.
        overridePendingTransition(0, R.anim.slideout_up_to_bottom);
    }
}
