/*
 * Shows one toggle button that plays or pauses a single stream category through
 * MediaPlayerService. onCreateView builds the view, tints the idle and playing drawables for some
 * style types, and starts the service if needed before binding it through a
 * PlayerServiceConnection2 made with this fragment. The static accessors let other classes set the
 * service and the bound flag and refresh the toggle. Clicks and resume/pause read the shared
 * player from the service and set the checked state and drawable by whether this fragment's tag
 * matches the category of the current stream. onStopped drops the binding, stops the service and
 * shows an error toast.
 */
package net.bridario.core.v2.ui;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;
import android.widget.ToggleButton;

import net.bridario.core.v1.commons.streaming.MediaPlayerService;
import net.bridario.packpr2752id4066.R;

import unnamed.AppUtils;
import unnamed.ConfigUtils;
import unnamed.FileLogger;
import unnamed.FontApplier;
import unnamed.FontType;
import unnamed.PlayerCallbacks;
import unnamed.PlayerServiceConnection2;
import unnamed.StatefulMediaPlayer;

public class PlayerFragment extends Fragment implements PlayerCallbacks, View.OnClickListener {
    public ToggleButton playerControl;
    private MediaPlayerService mediaService;
    private StatefulMediaPlayer player;
    private ServiceConnection serviceConnection;
    private ViewGroup container;
    /**
     * Set only through setBound and cleared in onDestroyView and onStopped; every use of
     * mediaService is guarded by it because mediaService stays null until setMediaService is
     * called.
     */
    private boolean bound;
    private Context context;
    /**
     * Key into streamSources, read from the "category" argument; updateToggleState compares the
     * fragment tag with currentStream.category, not this field.
     */
    private String category;
    private Handler handler = new Handler();
    private byte status = 0;
    private String label = "";
    /**
     * Both stay null unless styleType is 9, 6 or 10, and every background swap checks them first,
     * so other styles keep the layout's background; okDrawable marks idle and koDrawable marks
     * playing.
     */
    private Drawable koDrawable = null;
    private Drawable okDrawable = null;
    private String message = "";

    public PlayerFragment() {
        // Built once per fragment so that bindService and every later unbindService get the same
        // connection object, which unbinding requires.
        serviceConnection = new PlayerServiceConnection2(this);
    }

    public static MediaPlayerService getMediaService(PlayerFragment fragment) {
        return fragment.mediaService;
    }

    public static MediaPlayerService setMediaService(PlayerFragment fragment, MediaPlayerService service) {
        fragment.mediaService = service;
        return service;
    }

    public static boolean setBound(PlayerFragment fragment, boolean bound) {
        fragment.bound = bound;
        return bound;
    }

    public static void refreshToggleState(PlayerFragment fragment) {
        fragment.updateToggleState();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedState) {
        container = (ViewGroup) inflater.inflate(R.layout.fragment_player, null, false);
        playerControl = (ToggleButton) container.findViewById(R.id.playerControl);
        playerControl.setEnabled(false);
        playerControl.setClickable(false);
        playerControl.setFocusable(false);

        // getArguments() must be non-null and carry "category", or this line throws.
        category = this.getArguments().getString("category");
        context = getActivity();

        // The three style branches differ only in tint: style 9 uses the config iconColor and 6
        // and 10 use fixed hex colours. SRC_IN recolours the drawable's shape and keeps its alpha,
        // and the button starts on the idle drawable.
        if (ConfigUtils.getConfig(context).styleType == 9) {
            koDrawable = getResources().getDrawable(R.drawable.sound_ko3);
            koDrawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor(ConfigUtils.getConfig(getActivity()).iconColor), PorterDuff.Mode.SRC_IN));
            okDrawable = getResources().getDrawable(R.drawable.sound_ok3);
            okDrawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor(ConfigUtils.getConfig(getActivity()).iconColor), PorterDuff.Mode.SRC_IN));
            playerControl.setBackgroundDrawable(okDrawable);
        }else if (ConfigUtils.getConfig(context).styleType == 6){
            koDrawable = getResources().getDrawable(R.drawable.sound_ko3);
            koDrawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#cccccc"), PorterDuff.Mode.SRC_IN));
            okDrawable = getResources().getDrawable(R.drawable.sound_ok3);
            okDrawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#cccccc"), PorterDuff.Mode.SRC_IN));
            playerControl.setBackgroundDrawable(okDrawable);
        }else if (ConfigUtils.getConfig(context).styleType == 10){
            koDrawable = getResources().getDrawable(R.drawable.sound_ko3);
            koDrawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#333333"), PorterDuff.Mode.SRC_IN));
            okDrawable = getResources().getDrawable(R.drawable.sound_ok3);
            okDrawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#333333"), PorterDuff.Mode.SRC_IN));
            playerControl.setBackgroundDrawable(okDrawable);
        }

        context = getActivity();

        FileLogger.log("Linkar al servicio");

        Intent serviceIntent = new Intent(context, MediaPlayerService.class);
        // A service started with startService keeps running after this fragment unbinds, until
        // stopService is called; if it already runs, binding alone is enough.
        if (isServiceRunning()) {
            // El servicio ya se esta ejecutando: solo lo enlazamos
            FileLogger.log("El servicio de streaming no esta en ejecucion");
            context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        } else {
            // Arrancamos el servicio y lo enlazamos
            FileLogger.log("El servicio de streaming se esta ejecutando");
            context.startService(serviceIntent);
            context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
        }

        playerControl.setOnClickListener(this);

        FontApplier.applyFont(context, container, FontType.ROBOTO_REGULAR);

        return container;
    }

    @Override
    public void onClick(View view) {
        if (view == playerControl) {
            if (bound) {
                // Inicializamos el estado
                player = null;

                // Fetched again on each click, because the service owns the player and it may have
                // changed since the last click.
                player = mediaService.getMediaPlayer();

                // Any stream still playing is stopped first, even one from another category, and
                // its foreground notification is dropped. The checked state then decides:
                // unchecked pauses a started player; checked starts this category's stream or
                // resumes a prepared or paused one. For example, tapping on while another category
                // plays stops that stream, and if the player then reports stopped, this category's
                // URL is started.
                if (player.isPlaying()){
                    player.stop();
                    mediaService.stopForeground(true);
                    if (koDrawable != null || okDrawable != null) {
                        playerControl.setBackgroundDrawable(okDrawable);
                    }
                }

                if (!playerControl.isChecked()) {
                    if (player.isStarted()) {
                        mediaService.pausePlayback();
                    }
                } else if (playerControl.isChecked()) {
                    if (player.isStopped() || player.isCreated() || player.isEmpty()) {
                        // currentStream is shared config state, so updateToggleState in every
                        // fragment later reads this category from it.
                        ConfigUtils.getConfig(context).currentStream.url = ConfigUtils.getConfig(context).streamSources.get(category);
                        ConfigUtils.getConfig(context).currentStream.category = category;

                        mediaService.startStream(ConfigUtils.getConfig(context).currentStream);

                        if (koDrawable != null || okDrawable != null) {
                            playerControl.setBackgroundDrawable(koDrawable);
                        }
                    } else if (player.isPrepared() || player.isPaused()) {
                        mediaService.startPlayback();

                        if (koDrawable != null || okDrawable != null) {
                            playerControl.setBackgroundDrawable(koDrawable);
                        }
                    }
                }
            }
        }
        // Runs on every click, even when not bound.
        AppUtils.vibrate2(context);
    }

    @Override
    public void onPause() {
        super.onPause();

        updateToggleState();

        FileLogger.log("Llamada a onPause()");
    }

    @Override
    public void onResume() {
        super.onResume();

        updateToggleState();

        FileLogger.log("Llamada a onResume()");
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();

        try {
            // unbindService throws IllegalArgumentException when nothing is bound, for example
            // after onStopped has already unbound.
            context.unbindService(serviceConnection);
        } catch (IllegalArgumentException e) {
            // El servicio ya estaba desenlazado
        }
        bound = false;
    }

    /**
     * Checked only when the service is bound, the player is playing and this fragment's tag equals
     * currentStream.category. For example, tag "B" while "A" plays gives unchecked with the idle
     * drawable. When unbound the button is left as it is.
     */
    private void updateToggleState() {
        if (bound) {
            if (mediaService.getMediaPlayer().isPlaying()) {
                if (getTag().equals(ConfigUtils.getConfig(context).currentStream.category)) {
                    playerControl.setChecked(true);
                    if (koDrawable != null || okDrawable != null) {
                        playerControl.setBackgroundDrawable(koDrawable);
                    }
                } else {
                    playerControl.setChecked(false);
                    if (koDrawable != null || okDrawable != null) {
                        playerControl.setBackgroundDrawable(okDrawable);
                    }
                }
            } else {
                playerControl.setChecked(false);
                if (koDrawable != null || okDrawable != null) {
                    playerControl.setBackgroundDrawable(okDrawable);
                }
            }
        }
    }

    //region Service
    private boolean isServiceRunning() {
        ActivityManager manager = (ActivityManager) this.context.getSystemService(Context.ACTIVITY_SERVICE);
        // Scans every running service by class name, which is what decides between start-and-bind
        // and bind-only in onCreateView.
        for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
            if (MediaPlayerService.class.getName().equals(service.service.getClassName())) {
                return true;
            }
        }
        return false;
    }
    //endregion

    //region PlayerCallbacks

    @Override
    public final void onStarted() {
        // Llamada de inicio
        FileLogger.log("Llamada a onInitializePlayerStart. Mostar cargando");
    }

    @Override
    public final void onPaused() {
        // Llamada de terminado
        FileLogger.log("Llamada a onInitializePlayerSuccess. Mostar progreso");
    }

    @Override
    public final void onStopped() {
        // The player is released while mediaService is still held; unbinding before stopService
        // drops this fragment's binding, which would otherwise keep a bound service alive.
        if (bound) {
            mediaService.releasePlayer();
            context.unbindService(serviceConnection);

            bound = false;
        }

        Intent serviceIntent = new Intent(context, MediaPlayerService.class);
        context.stopService(serviceIntent);

        Toast.makeText(context, R.string.ha_ocurrido_un_error_intentando_conectar_con_el_servicio, Toast.LENGTH_LONG).show();
    }
    //endregion
}
