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
import unnamed.DisplayOptions;
import unnamed.DisplayOptionsBuilder;
import unnamed.ImageCarritoLoadListener;
import unnamed.ImageDisplayer;
import unnamed.ImageLoader2;

/**
 * Shows the image at the "UrlImagen" extra. It slides in from the bottom and slides back down when
 * closed with back.
 */
public class ImageCarritoDialog extends Activity {

    private ViewGroup rootView;
    private Context context = this;
    private ImageView imageView;

    private String imageUrl = "";

    DisplayOptions imageOptions;

    protected ImageLoader2 imageLoader = ImageLoader2.getInstance();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.dialog_image_cart);

        // 0 leaves the exit of the previous activity without animation.
        overridePendingTransition(R.anim.slidein_bottom_to_up, 0);

        rootView = (ViewGroup) findViewById(R.id.rootNode);

        imageView = (ImageView) findViewById(R.id.imageCart);

        final DisplayOptionsBuilder optionsBuilder = new DisplayOptionsBuilder();
        optionsBuilder.loadingImageRes = R.drawable.default_img;
        optionsBuilder.fallbackImageRes = R.drawable.default_img;
        optionsBuilder.cacheInMemory = true;
        optionsBuilder.cacheOnDisk = true;
        optionsBuilder.considerExifParams = true;
        optionsBuilder.bitmapConfig(Bitmap.Config.RGB_565);
        optionsBuilder.displayer(new ImageDisplayer());
        imageOptions = optionsBuilder.build();

        Intent intent = getIntent();
        // The URL arrives already complete: the fixed image host plus the product link.
        imageUrl = intent.getStringExtra("UrlImagen");

        imageLoader.displayImage(imageUrl, imageView, imageOptions,
                new ImageCarritoLoadListener(ImageCarritoDialog.this), new CarritoDialogListener(ImageCarritoDialog.this));

    }

    @Override
    public void onBackPressed() {
        // The transition must be set right after finish for the slide-out to apply to this close.
        finish();
        overridePendingTransition(0, R.anim.slideout_up_to_bottom);
    }
}
