/*
 * Shows a full-screen, swipeable gallery of images whose paths arrive in the intent, opening at
 * the selected position. onCreate tints the status bar and, if an id is given, cancels the push
 * notification that opened the screen. It then sets up Universal Image Loader options, colours the
 * header from the app configuration and attaches a pager adapter over the image paths. The logo
 * and the back key both close the screen through closeActivity.
 */
package net.bridario.core.v2.tablet;

import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.bridario.core.v1.commons.customcontrols.ScaleImageView;
import net.bridario.core.v2.tablet.fragments.ImageDetailTabletFragmentM1;
import net.bridario.packpr2752id4066.R;

import unnamed.ConfigUtils;
import com.nostra13.universalimageloader.core.display.SimpleBitmapDisplayer;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import unnamed.AppUtils;
import unnamed.FontApplier;
import unnamed.FontType;
import unnamed.ImageGalleryPagerAdapter2;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import unnamed.ZoomPageTransformer;

/**
 * Actividad que muestra la galería completa para una determinada app si se tabletiza.
 *
 *
 */
public class ImageGalleryTabletActivity extends FragmentActivity implements View.OnClickListener {

    private ViewGroup rootView;
    private RelativeLayout headBar;
    private TextView titleView;
    private View logoView;
    private ViewPager pager;
    private SharedPreferences preferences;

    DisplayImageOptions displayOptions;
    protected ImageLoader imageLoader = ImageLoader.getInstance();
    private  Handler handler    =   new Handler();
    private ImageDetailTabletFragmentM1 detailFragment = null;
    private ScaleImageView scaleView    =   null;
    private ArrayList<String> imagePaths;
    private ImageGalleryPagerAdapter2 imageAdapter;

    private String headerColor  =   "";
    private String titleColor   =   "";
    private Context context     =   this;

    /**
     * The page to open first; it defaults to 0 when the extra is missing, and -1 leaves the pager
     * on its first page.
     */
    private int selectedPosition;
    private String url                  =   "";
    private String notificationId       =   "";

    /**
     * Static accessor that lets code outside the activity read the list of paths; it returns the
     * field itself, not a copy.
     */
    public static ArrayList getImagePaths(ImageGalleryTabletActivity activity) {
        return activity.imagePaths;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView( ConfigUtils.getGalleryLayout( this ) );

        // On API 21 and later the status bar takes the primary colour with its HSV value scaled by
        // 0.8. A value of 1.0 becomes 0.8, so the bar is a darker shade of the header. parseColor
        // throws IllegalArgumentException if the configured string is not a colour.
        if (Build.VERSION.SDK_INT >= 21 ) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            float[] hsv = new float[3];
            Color.colorToHSV(Color.parseColor(ConfigUtils.getConfig(getApplicationContext()).primaryColor), hsv);
            hsv[2] *= 0.80f;
            int i = Color.HSVToColor(hsv);
            getWindow().setStatusBarColor(i);
        }

        Intent i                    =   getIntent();
        selectedPosition                       =   i.getIntExtra( "com.bridario.puublix2.extra.pos_image_selected", 0);
        imagePaths                             =   i.getStringArrayListExtra("com.bridario.puublix2.extra.images_paths");

        // The notification id arrives as a string and is parsed to an int. A missing or
        // non-numeric id throws, and the empty catch lets the screen open anyway without
        // cancelling anything.
        try{
            notificationId      =   i.getStringExtra("Id_Notification_Por_Push");
            NotificationManager notificationManager = (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
            notificationManager.cancel( Integer.valueOf( notificationId ) );
        }catch( Exception e ){
        }

        try{
            url                 =   i.getStringExtra("Url");
        }catch( Exception e ){
        }

        imageLoader.init( ImageLoaderConfiguration.createDefault(context));

        // Gallery images show default_img for an empty URI or a failed load. They are cached in
        // memory and on disk, have their EXIF orientation applied, and are decoded as RGB_565
        // bitmaps at 2 bytes per pixel instead of 4 for ARGB_8888.
        DisplayImageOptions.Builder displayOptionsBuilder        =   new DisplayImageOptions.Builder();
        displayOptionsBuilder.showImageForEmptyUri(R.drawable.default_img);
        displayOptionsBuilder.showImageOnFail(R.drawable.default_img);
        displayOptionsBuilder.cacheInMemory(true);
        displayOptionsBuilder.cacheOnDisk(true);
        displayOptionsBuilder.considerExifParams(true);
        displayOptions                                    =   displayOptionsBuilder.bitmapConfig( Bitmap.Config.RGB_565 ).displayer(new SimpleBitmapDisplayer()).build();

        preferences         =   PreferenceManager.getDefaultSharedPreferences(context);

        headerColor         =   ConfigUtils.getConfig( context ).primaryColor;
        titleColor          =   ConfigUtils.getConfig( context ).headerTextColor;

        rootView            =   (ViewGroup) findViewById( R.id.rootNode );
        headBar             =   ( RelativeLayout ) findViewById( R.id.headBar );
        // headerColor and titleColor must be strings that Color.parseColor accepts, such as
        // #RRGGBB; anything else throws IllegalArgumentException.
        headBar.setBackgroundColor( Color.parseColor( headerColor ) );

        titleView           =   ( TextView ) findViewById( R.id.titleScreen );
        logoView            =   findViewById( R.id.logoEmpresa );
        logoView.setOnClickListener( this );

        titleView.setText( R.string.gallery );
        titleView.setTextColor( Color.parseColor( titleColor ) );

        //Se inicializa el adaptador y el viewpager
        imageAdapter        =   new ImageGalleryPagerAdapter2( this , getSupportFragmentManager(), imagePaths.size(), imagePaths);
        pager               =   ( ViewPager ) findViewById( R.id.pager );
        pager.setAdapter( imageAdapter );
        // While swiping, pages are drawn through ZoomPageTransformer, and true reverses the
        // drawing order of the pages; 80 dp converted to pixels sets the gap between pages.
        pager.setPageTransformer(true, new ZoomPageTransformer());
        pager.setPageMargin(AppUtils.dpToPx(this, 80));

        if( selectedPosition != -1 ){
            pager.setCurrentItem( selectedPosition );
        }

        // Font styles 1, 2, 4, 7 and 9 get Roboto regular and style 3 gets Roboto light; any other
        // value keeps the layout's own fonts.
        switch ( ConfigUtils.getConfig( context ).fontStyle) {
            case 1: {
                FontApplier.applyFont(context, rootView, FontType.ROBOTO_REGULAR);
                break;
            }

            case 2: {
                FontApplier.applyFont(context, rootView, FontType.ROBOTO_REGULAR);
                break;
            }

            case 3: {
                FontApplier.applyFont(context, rootView, FontType.ROBOTO_LIGHT);
                break;
            }

            case 4: {
                FontApplier.applyFont( context , rootView, FontType.ROBOTO_REGULAR );

            }

            case 7: {
                FontApplier.applyFont( context , rootView, FontType.ROBOTO_REGULAR );
                break;
            }

            case 9: {
                FontApplier.applyFont( context , rootView, FontType.ROBOTO_REGULAR );
                break;
            }

            default:
                break;
        }

    }

    @Override
    public void onClick(View v) {
        if( v == logoView ){
            closeActivity();
        }
    }

    @Override
    public void onBackPressed() {
        closeActivity();
    }

    private void closeActivity(){
        finish();
        // Closing uses the activity close animations instead of the slide-down used by the
        // dialogs.
        overridePendingTransition( R.anim.activity_close_enter , R.anim.activity_open_exit );
    }
}
