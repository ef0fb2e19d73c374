/*
 * Shows image paths from the launching intent in a swipeable ViewPager, starting at a selected
 * position. onCreate tints the status bar and cancels the push notification that opened the screen
 * when its id is present. It then sets Universal Image Loader options and fills the header with
 * config colours and a Base64-encoded logo from preferences. Last, it wires the pager to
 * ImageGalleryPagerAdapter with a zoom page transformer. The company logo and the back key both
 * close the screen with a custom animation. getImagePaths hands the path list to helper classes.
 */
package net.bridario.core.v1.commons.ui;

import android.annotation.SuppressLint;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Base64;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.bridario.core.v1.commons.customcontrols.ScaleImageView;
import net.bridario.core.v2.ui.ImageDetailFragmentM1;
import net.bridario.packpr2752id4066.R;

import unnamed.ConfigUtils;
import unnamed.AppUtils;
import unnamed.FontApplier;
import unnamed.FontType;
import unnamed.ImageGalleryPagerAdapter;
import unnamed.ZoomPageTransformer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;

public class ImageGalleryActivity extends FragmentActivity implements View.OnClickListener {

    private ViewPager pager;
    private ImageGalleryPagerAdapter pagerAdapter;
    /**
     * Read from the intent with no default: if the extra is absent it stays null, and the size()
     * call in the adapter setup throws.
     */
    private ArrayList<String> imagePaths;
    /**
     * Read from the intent, defaulting to 0 when the extra is missing.
     */
    private int selectedPosition;
    private RelativeLayout headBar;
    private String primaryColor = "";
    private String secondaryColor = "";
    private ViewGroup rootView;
    private TextView titleView;
    private View companyLogo;
    private Context context = this;
    private String url = "";
    private String notificationId = "";
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    DisplayImageOptions displayOptions;
    private SharedPreferences preferences;
    private ImageView headerLogo;
    private Handler handler = new Handler();
    private ImageDetailFragmentM1 currentFragment = null;

    private ScaleImageView currentImageView = null;

    public static ArrayList getImagePaths(ImageGalleryActivity instance) {
        return instance.imagePaths;
    }

    @SuppressLint("InlinedApi")
	@Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(ConfigUtils.getGalleryLayout(this));

        // Status bar colouring needs API 21; FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS lets the window
        // paint the bar itself.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);

            float[] hsv = new float[3];
            Color.colorToHSV(Color.parseColor(ConfigUtils.getConfig(getApplicationContext()).primaryColor), hsv);
            // Darkens the colour by cutting HSV value to 80%. For example, #3366CC has value 0.8,
            // which drops to 0.64 and gives about #2952A3.
            hsv[2] *= 0.8f;
            int color = Color.HSVToColor(hsv);
            getWindow().setStatusBarColor(color);
        }

        // get intent data
        Intent i = getIntent();

        // Selected image position
        selectedPosition = i.getIntExtra("com.bridario.puublix2.extra.pos_image_selected", 0);

        // Get the ArrayList of image paths
        imagePaths = i.getStringArrayListExtra("com.bridario.puublix2.extra.images_paths");

        try{
            // Id Notificación por PUSH
            notificationId = i.getStringExtra("Id_Notification_Por_Push");
            // A missing or non-numeric id makes Integer.valueOf throw NumberFormatException. The
            // empty catch swallows it, so opening without a push just skips the cancel.
            NotificationManager notifManager = (NotificationManager) this.getSystemService(NOTIFICATION_SERVICE);
            notifManager.cancel(Integer.valueOf(notificationId));
        }catch (Exception e){

        }

        try{
            // Url Notificación por PUSH
            url = i.getStringExtra("Url");
        }catch (Exception e){

        }




        // Initialises the shared singleton with the default configuration before any page loads
        // images.
        imageLoader.init(ImageLoaderConfiguration.createDefault(context));
        DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();
        // default_img is shown both while an image loads and when it fails.
        builder.showImageOnLoading(R.drawable.default_img);
        builder.showImageOnFail(R.drawable.default_img);
        builder.cacheInMemory(true);
        builder.cacheOnDisk(true);
        builder.considerExifParams(true);
        displayOptions = builder.bitmapConfig(Bitmap.Config.RGB_565).displayer(new SimpleBitmapDisplayer()).build();

        preferences = PreferenceManager.getDefaultSharedPreferences(context);
        primaryColor = ConfigUtils.getConfig(context).primaryColor;
        secondaryColor = ConfigUtils.getConfig(context).secondaryColor;
        rootView = (ViewGroup) findViewById(R.id.rootNode);
        headBar = (RelativeLayout) findViewById(R.id.headBar);
        // Color.parseColor throws IllegalArgumentException if the configured colour string is not
        // valid.
        headBar.setBackgroundColor(Color.parseColor(primaryColor));
        titleView = (TextView) findViewById(R.id.titleScreen);
        companyLogo = findViewById(R.id.logoEmpresa);
        companyLogo.setOnClickListener(this);
        titleView.setText(R.string.gallery);
        titleView.setTextColor(Color.parseColor(secondaryColor));

        headerLogo = (ImageView) findViewById(R.id.logoHeader);


        // The header logo is kept in preferences as Base64 under ic_header. decodeByteArray
        // returns null for bytes it can't decode, which leaves the ImageView without a picture.
        byte[] byteArray = Base64.decode(preferences.getString("ic_header", ""), Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(byteArray, 0, byteArray.length);
        headerLogo.setImageBitmap(bitmap);


        // instantiate ZoomPageTransformer
        ZoomPageTransformer zoomOutPageTransformer = new ZoomPageTransformer();

        // The adapter gets this activity, the page count and the path list itself.
        pagerAdapter = new ImageGalleryPagerAdapter(this,getSupportFragmentManager(), imagePaths.size(), imagePaths);

        pager = (ViewPager) findViewById(R.id.pager);
        pager.setAdapter(pagerAdapter);
        pager.setPageTransformer(true, zoomOutPageTransformer);
        // An 80dp gap between pages, converted to pixels for the screen density.
        pager.setPageMargin(AppUtils.dpToPx(this, 80));

        // displaying selected image first
        if(selectedPosition!=-1){
            // A position of -1 skips the jump. Because the intent default is 0, the first page
            // shows unless a position is sent.
            pager.setCurrentItem(selectedPosition);
        }

        // fontStyle 3 gives Roboto Light, while 1, 2, 4, 7 and 9 give Roboto Regular. Any other
        // value keeps the layout's fonts.
        switch (ConfigUtils.getConfig(context).fontStyle) {
            case 1:
                FontApplier.applyFont(context, rootView, FontType.ROBOTO_REGULAR);
                break;
            case 2:
                FontApplier.applyFont(context, rootView, FontType.ROBOTO_REGULAR);
                break;
            case 3:
                FontApplier.applyFont(context, rootView, FontType.ROBOTO_LIGHT);
                break;
            case 4:
                FontApplier.applyFont(context, rootView, FontType.ROBOTO_REGULAR);
            case 7:
                FontApplier.applyFont(context, rootView, FontType.ROBOTO_REGULAR);
                break;
            case 9:
                FontApplier.applyFont(context, rootView, FontType.ROBOTO_REGULAR);
                break;
            default:
        }
    }
    
    public void onClick(View v) {
		if (v == companyLogo) {
            closeActivity();
		}
	}

    @Override
    public void onBackPressed() {
        closeActivity();
    }

    @SuppressLint("NewApi")
	private void closeActivity() {
        finish();
        overridePendingTransition(R.anim.activity_close_enter, R.anim.activity_open_exit);
    }

}
