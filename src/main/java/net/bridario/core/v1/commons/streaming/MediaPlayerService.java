/*
 * Plays a media stream from a bound Android service that holds one StatefulMediaPlayer and reports
 * to a single PlayerCallbacks listener. A client binds, calls setListener, then calls startStream.
 * The player prepares asynchronously, and onPrepared calls startPlayback, which posts a foreground
 * notification before starting audio. setListener must come before startStream, because
 * startStream, onPrepared and onError all call the listener directly.
 */
package net.bridario.core.v1.commons.streaming;

import android.app.Notification;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.media.MediaPlayer;
import android.os.Binder;
import android.os.IBinder;
import android.support.v4.app.NotificationCompat;

import net.bridario.core.v2.tablet.MainActivityTablet;
import net.bridario.core.v2.ui.MainActivity;
import net.bridario.packpr2752id4066.R;

import unnamed.ConfigUtils;
import unnamed.FileLogger;
import unnamed.MediaSource;
import unnamed.PlayerCallbacks;
import unnamed.ServiceBinder;
import unnamed.StatefulMediaPlayer;

public class MediaPlayerService extends Service implements MediaPlayer.OnBufferingUpdateListener, MediaPlayer.OnErrorListener, MediaPlayer.OnInfoListener, MediaPlayer.OnPreparedListener {
    /**
     * Returned by onBind to each binding client; it is built with this service instance.
     */
    private final Binder binder = new ServiceBinder(this);
    /**
     * Replaced by a new instance on each startStream call, so getMediaPlayer returns the player of
     * the latest stream; the first instance has no source.
     */
    private StatefulMediaPlayer mediaPlayer = new StatefulMediaPlayer();
    private PlayerCallbacks listener;

    public final StatefulMediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }

    /**
     * The listener hears onStarted before the new player exists. The previous player object is
     * simply replaced here; only releasePlayer stops and releases a player.
     */
    public final void startStream(MediaSource mediaSource) {
        getString(R.string.conectando_);
        listener.onStarted();
        mediaPlayer = new StatefulMediaPlayer(mediaSource);
        mediaPlayer.setOnBufferingUpdateListener(this);
        mediaPlayer.setOnInfoListener(this);
        // All four listeners are registered before prepareAsync, so the prepared and error events
        // reach this service.
        mediaPlayer.setOnPreparedListener(this);
        mediaPlayer.setOnErrorListener(this);
        // Playback starts in onPrepared, once the stream is ready.
        mediaPlayer.prepareAsync();
    }

    public IBinder onBind(Intent intent) {
        return binder;
    }

    public void onBufferingUpdate(MediaPlayer mediaPlayer, int i) {

    }

    /**
     * On error, reset the player and notify the listener.
     */
    public boolean onError(MediaPlayer mediaPlayer, int i, int i2) {
        // Uses the field rather than the parameter, so the current player is reset. Returning true
        // tells MediaPlayer the error was handled, so no completion callback follows.
        this.mediaPlayer.reset();
        listener.onStopped();
        return true;
    }

    /**
     * Returning false reports info events as unhandled; nothing else is done with them.
     */
    public boolean onInfo(MediaPlayer mediaPlayer, int i, int i2) {
        return false;
    }

    public void onPrepared(MediaPlayer mediaPlayer) {
        // The listener is told onPaused just before startPlayback begins audio.
        listener.onPaused();
        startPlayback();
    }

    public int onStartCommand(Intent intent, int i, int i2) {
        // START_STICKY asks the system to recreate the service after it is killed; the intent and
        // flags are not read.
        return START_STICKY;
    }


    public final void pausePlayback() {
        FileLogger.log("pauseMediaPlayer() called");
        // Only the player is paused; the foreground notification set in startPlayback stays up.
        mediaPlayer.pause();
    }

    public final void setListener(PlayerCallbacks playerCallbacks) {
        listener = playerCallbacks;
    }

    /**
     * Reached from onPrepared, so the player is already prepared when start is called at the end.
     */
    public final void startPlayback() {

        FileLogger.log("startMediaPlayer() called");
        Context context = getApplicationContext();

        Intent intent;
        // Tapping the notification opens MainActivityTablet on tablets and MainActivity elsewhere.
        if (ConfigUtils.isTablet(context)) {
            intent = new Intent(this,
                    MainActivityTablet.class);
        } else {
            intent = new Intent(this, MainActivity.class);
        }

        // SINGLE_TOP reuses the activity if it is already on top instead of stacking a second
        // copy.
        intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
        PendingIntent pendingIntent = PendingIntent.getActivity(this, 0,
                intent, 0);


        // Colour, title and station name come from the app config; Color.parseColor throws
        // IllegalArgumentException if primaryColor is not a valid colour string. Auto-cancel is
        // off, so tapping leaves the notification in place.
        Notification notification = new NotificationCompat.Builder(
                getApplicationContext())
                .setAutoCancel(false)
                .setSmallIcon(R.drawable.ic_audiotrack_white_24dp)
                .setColor(Color.parseColor(ConfigUtils.getConfig(context).primaryColor))
                .setContentTitle(ConfigUtils.getConfig(context).appName)
                .setContentText(getString(R.string.sonando)
                        + " "
                        + ConfigUtils.getConfig(context).radio.name)
                .setPriority(NotificationCompat.PRIORITY_MAX)
                .setContentIntent(pendingIntent).getNotification();

        // Uses notification id 1, so each later startPlayback replaces the same notification.
        startForeground(1, notification);
        mediaPlayer.start();
    }

    /**
     * A released player can't be reused; the next startStream builds a new one.
     */
    public final void releasePlayer() {
        mediaPlayer.stop();
        mediaPlayer.release();
    }

}
