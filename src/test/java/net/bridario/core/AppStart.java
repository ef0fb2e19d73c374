package net.bridario.core;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ServiceInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.time.Duration;
import java.util.Scanner;

import unnamed.ImagesContract;
import unnamed.NotificationContract;
import unnamed.VideosContract;

/**
 * The start: the manifest's launcher activity on a phone, or on a large screen with
 * -Dstart.device=tablet, against the backend stand-in. It drives the main looper until the screens
 * settle, prints each activity (and fragment) that comes up and saves a PNG of each to
 * target/screens/. Run by the README's start commands, not by the test suite.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AppStart {

    @Test
    public void start() throws Exception {
        boolean tablet = "tablet".equals(System.getProperty("start.device"));
        RuntimeEnvironment.setQualifiers(tablet ? "xlarge-land-mdpi" : "normal-port-hdpi");
        Application app = RuntimeEnvironment.getApplication();
        bindServices(app);
        Intent intent = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        File dir = new File("target/screens");
        dir.mkdirs();
        int shown = 0;
        while (intent != null && shown < 6) {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, intent).setup().get();
            settle();
            System.out.println("screen " + (++shown) + ": " + type.getName());
            if (activity instanceof FragmentActivity) {
                for (Fragment f : ((FragmentActivity) activity).getSupportFragmentManager().getFragments()) {
                    System.out.println("  fragment: " + f.getClass().getName());
                }
            }
            save(activity, new File(dir, shown + "-" + type.getSimpleName() + ".png"));
            intent = shadowOf(app).getNextStartedActivity();
        }
    }

    /** As Android does on bindService: the app's own services answer with their binders. */
    public static void bindServices(Application app) throws Exception {
        PackageInfo info = app.getPackageManager().getPackageInfo(app.getPackageName(), PackageManager.GET_SERVICES);
        for (ServiceInfo s : info.services) {
            if (!s.name.startsWith("net.bridario.")) continue;
            Service service = Robolectric.buildService(Class.forName(s.name).asSubclass(Service.class)).create().get();
            shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, s.name), service.onBind(new Intent()));
        }
    }

    /** The config the app ships (assets/json.json), as the splash saves it on the first run. */
    public static String bundledConfig() throws Exception {
        try (InputStream in = RuntimeEnvironment.getApplication().getAssets().open("json.json")) {
            return new Scanner(in, "UTF-8").useDelimiter("\\A").next();
        }
    }

    /** A notification row as the sync stores it: one image, and a link when one is given. */
    public static void notification(Context context, String id, int version, int category, String video) {
        ContentValues n = new ContentValues();
        n.put("_id", id);
        n.put("version", version);
        n.put("id_category", category);
        n.put("title", "Oferta " + id);
        n.put("end_date", System.currentTimeMillis() + 86400000L);
        context.getContentResolver().insert(NotificationContract.CONTENT_URI, n);
        ContentValues i = new ContentValues();
        i.put("id_notification", id);
        i.put("image_url", "http://www.media.example/img/banner" + id + ".png");
        context.getContentResolver().insert(ImagesContract.CONTENT_URI, i);
        if (video == null) return;
        ContentValues v = new ContentValues();
        v.put("id_notification", id);
        v.put("url_video", video);
        context.getContentResolver().insert(VideosContract.CONTENT_URI, v);
    }

    /** Runs what is due on the main looper, lets background tasks answer, and moves the clock on. */
    public static void settle() throws InterruptedException {
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Thread.sleep(50);
        }
    }

    private static void save(Activity activity, File file) throws Exception {
        View root = activity.getWindow().getDecorView();
        int w = tabletWidth(activity), h = activity.getResources().getDisplayMetrics().heightPixels;
        root.measure(View.MeasureSpec.makeMeasureSpec(w, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(h, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, w, h);
        Bitmap bitmap = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("  saved " + file);
    }

    private static int tabletWidth(Activity activity) {
        return activity.getResources().getDisplayMetrics().widthPixels;
    }
}
