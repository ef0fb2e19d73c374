/*
 * One Robolectric test of the main menu's banner. It writes the bundled config through
 * Start.config, then inserts three notifications with AppStart.notification, two in the config's
 * banner category and one outside it. It opens the menu and checks the slides, the link a tap
 * starts and the toast for a slide with no link.
 */
package net.bridario.core.start;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.ViewFlipper;

import net.bridario.core.AppStart;
import net.bridario.core.AppTestRunner;
import net.bridario.core.v2.ui.MainActivity;
import net.bridario.packpr2752id4066.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import unnamed.ConfigUtils;

/** The banner fragment of the main menu: notifications of the banner category as slides. */
@RunWith(AppTestRunner.class)
public class BannerTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @Test
    public void bannerShowsTheBannerCategoryAndOpensALinkedSlideOnly() throws Exception {
        Start.config(AppStart.bundledConfig(), "4414", 2);
        int banner = ConfigUtils.getConfig(app).categoryId;
        // Row 501 has a link, 502 has none, and 503 sits in banner + 1, so only two slides are
        // expected.
        AppStart.notification(app, "501", 1, banner, "http://www.media.example/videos/promo.mp4");
        AppStart.notification(app, "502", 1, banner, null);
        AppStart.notification(app, "503", 1, banner + 1, "http://www.media.example/videos/other.mp4");
        MainActivity a = MainMenuTest.menu(2);
        // Moves the looper clock 5.1 s, so delayed work posted when the menu opened runs before
        // the flipper is read.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(5100));

        ViewFlipper flipper = a.findViewById(R.id.banner_flipper);
        assertEquals(2, flipper.getChildCount());
        assertEquals(View.VISIBLE, a.findViewById(R.id.fragment_banner).getVisibility());
        flipper.setDisplayedChild(0);
        flipper.getChildAt(0).performClick();
        // Start.started fills a fresh list; the last intent's data must be 501's video URL.
        List<Intent> started = Start.started(new ArrayList<>());
        assertEquals(Uri.parse("http://www.media.example/videos/promo.mp4"), started.get(started.size() - 1).getData());

        flipper.setDisplayedChild(1);
        flipper.getChildAt(1).performClick();
        // Slide 502 has no link: no intent is started, and a toast says so instead.
        assertEquals(0, Start.started(new ArrayList<>()).size());
        assertEquals(app.getString(R.string.este_banner_no_contiene_enlace_asociado), ShadowToast.getTextOfLatestToast());
    }
}
