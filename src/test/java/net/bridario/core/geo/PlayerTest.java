/*
 * Tests the media menu rows. On both phone and tablet, the first tap on "Radio" plays the stream
 * inside MediaPlayerService as a foreground service whose notification returns to the main screen.
 * A second tap stops playback and leaves the foreground. On the phone, the "Anuncio" and "Vídeos"
 * rows hand their URLs to outside apps.
 */
package net.bridario.core.geo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Notification;
import android.content.Intent;
import android.support.v4.app.FragmentActivity;

import net.bridario.core.AppStart;
import net.bridario.core.AppTestRunner;
import net.bridario.core.v1.commons.streaming.MediaPlayerService;
import net.bridario.core.v2.tablet.fragments.PlayerTabletFragment;
import net.bridario.core.v2.ui.PlayerFragment;
import net.bridario.packpr2752id4066.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

@RunWith(AppTestRunner.class)
public class PlayerTest {

    private static final String STREAM = "http://www.media.example/streams/radio.mp3";

    /**
     * The player fragment is looked up by the "Radio" tag. Its class differs between tablet and
     * phone, so the matching static accessor is used to reach the service.
     */
    private static MediaPlayerService service(FragmentActivity main, boolean tablet) {
        Object f = main.getSupportFragmentManager().findFragmentByTag("Radio");
        return tablet ? PlayerTabletFragment.getMediaService((PlayerTabletFragment) f) : PlayerFragment.getMediaService((PlayerFragment) f);
    }

    private static void playAndPause(boolean tablet) throws Exception {
        // Registers the stream with the shadow player, with a 60000 ms duration and a 10 ms
        // preparation delay. Without this, the shadow player has no media for that source. It must
        // run before Geo.main builds anything that plays.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(STREAM), new ShadowMediaPlayer.MediaInfo(60000, 10));
        FragmentActivity main = Geo.main(tablet);
        Geo.tap(main, "Radio");
        MediaPlayerService s = service(main, tablet);
        assertTrue(s.getMediaPlayer().isPlaying());
        assertEquals(DataSource.toDataSource(STREAM), shadowOf(s.getMediaPlayer()).getDataSource());
        Notification n = shadowOf(s).getLastForegroundNotification();
        // The notification text is the sonando string, a space, then the row title.
        assertEquals(main.getString(R.string.sonando) + " Radio", shadowOf(n).getContentText().toString());
        // The notification's intent reopens the same main activity class that started playback,
        // which differs between tablet and phone.
        assertEquals(main.getClass().getName(), shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        Geo.tap(main, "Radio");
        // The second tap on the same row stops playback rather than pausing it, and removes the
        // service from the foreground.
        assertFalse(s.getMediaPlayer().isPlaying());
        assertTrue(s.getMediaPlayer().isStopped());
        assertTrue(shadowOf(s).isForegroundStopped());
    }

    @Test
    public void phoneRadioRowPlaysTheStreamInTheForegroundAndPauses() throws Exception {
        playAndPause(false);
    }

    @Test
    public void tabletRadioRowPlaysTheStreamInTheForegroundAndPauses() throws Exception {
        playAndPause(true);
    }

    @Test
    public void phoneVideoAndYoutubeRowsOpenOutsideTheApp() throws Exception {
        FragmentActivity main = Geo.main(false);
        Geo.tap(main, "Anuncio");
        // "Anuncio" starts an intent whose data is the video file's URL. "Vídeos" starts an
        // ACTION_VIEW intent on the channel URL.
        assertEquals("http://www.media.example/videos/promo.mp4", shadowOf(main).getNextStartedActivity().getDataString());
        Geo.tap(main, "Vídeos");
        Intent channel = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, channel.getAction());
        assertEquals("https://www.youtube.com/user/bridario", channel.getDataString());
    }
}
