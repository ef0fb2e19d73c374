/*
 * Wraps MediaPlayer so each lifecycle call it overrides also records a PlayerState, letting
 * callers ask whether the player is created, prepared, started, paused, stopped or empty before
 * making the next call. State changes only after the underlying call returns, so a call that
 * throws leaves the previous state in place.
 */
package unnamed;

import android.media.AudioManager;
import android.media.MediaPlayer;

import java.io.IOException;

public final class StatefulMediaPlayer extends MediaPlayer 
{
    private MediaSource dataSource;
    private PlayerState state;

    {
        // Runs before either constructor body and installs the wrapping prepared listener, so
        // async preparation reaches PREPARED even if no caller ever sets a listener.
        setOnPreparedListener(null);
    }

    public StatefulMediaPlayer() 
    {
        state = PlayerState.CREATED;
    }

    public StatefulMediaPlayer(MediaSource mediasource) 
    {
        // A failing setDataSource leaves the state ERROR instead of throwing, so callers see the
        // failure only through the state.
        setAudioStreamType(AudioManager.STREAM_MUSIC);
        dataSource = mediasource;
        try 
        {
            setDataSource(dataSource.url);
            state = PlayerState.CREATED;
        }
        catch(Exception exception) 
        {
        	FileLogger.log("setDataSourceFailed");
            state = PlayerState.ERROR;
        }
    }

    public final void reset() 
    {
        super.reset();
        // reset and release both record EMPTY, so isEmpty cannot tell them apart.
        state = PlayerState.EMPTY;
    }

    public final void start() 
    {
        super.start();
        state = PlayerState.STARTED;
    }

    public final void pause() 
    {
        super.pause();
        state = PlayerState.PAUSED;
    }

    public final void stop() 
    {
        super.stop();
        state = PlayerState.STOPPED;
    }

    public final void release() 
    {
        super.release();
        state = PlayerState.EMPTY;
    }

    public final void prepare() throws IOException 
    {
        super.prepare();
        state = PlayerState.PREPARED;
    }

    public final void prepareAsync() 
    {
        // No state is recorded while preparing, so callers neither start nor restart the stream;
        // it becomes PREPARED when the prepared callback fires.
        super.prepareAsync();
        state = null;
    }

    public final void setOnPreparedListener(final MediaPlayer.OnPreparedListener listener) 
    {
        // Any listener a caller sets is wrapped, so PREPARED is recorded before the caller's
        // callback runs.
        super.setOnPreparedListener(new MediaPlayer.OnPreparedListener() 
        {
            public void onPrepared(MediaPlayer mediaPlayer) 
            {
                state = PlayerState.PREPARED;
                if (listener != null) 
                {
                    listener.onPrepared(mediaPlayer);
                }
            }
        });
    }

    public final boolean isCreated() 
    {
        return state == PlayerState.CREATED;
    }

    public final boolean isEmpty() 
    {
        return state == PlayerState.EMPTY;
    }

    public final boolean isStopped() 
    {
        return state == PlayerState.STOPPED;
    }

    public final boolean isStarted() 
    {
        // Also true while the underlying player reports playing, whatever state was recorded.
        return state == PlayerState.STARTED || isPlaying();
    }

    public final boolean isPaused() {
        return state == PlayerState.PAUSED;
    }

    public final boolean isPrepared() { return state == PlayerState.PREPARED; }
}
