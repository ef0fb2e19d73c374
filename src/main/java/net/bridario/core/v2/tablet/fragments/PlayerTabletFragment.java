/*
 * Shows one toggle that starts, pauses and stops a radio stream for the category passed in the
 * fragment arguments, by driving MediaPlayerService. onCreateView picks tinted play and stop
 * drawables for three template types, starts the service when it is not already running and binds
 * to it through a PlayerServiceConnection created with this fragment. onClick reads the service's
 * StatefulMediaPlayer and acts on its state, while onPause and onResume resync the toggle with the
 * stream currently playing. mediaService and bound change only through the static setters,
 * onDestroyView and onStopped.
 */
package net.bridario.core.v2.tablet.fragments;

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

import unnamed.PlayerCallbacks;
import unnamed.StatefulMediaPlayer;
import unnamed.FileLogger;
import unnamed.AppUtils;
import unnamed.PlayerServiceConnection;
import unnamed.FontApplier;
import unnamed.FontType;
import unnamed.ConfigUtils;

public class PlayerTabletFragment extends Fragment implements PlayerCallbacks, View.OnClickListener {

	/**
	 * Layout de los controles del reproductor de radio
	 */
	public ToggleButton playerControl;
	
	/**
	 * Monitorea el estado del reproductor. Si está iniciado, está detenido, en pausa, completado, etc.
	 */
	public StatefulMediaPlayer controller;
	
	/**
	 * Contexto de la aplicación
	 */
	private Context context;
	
	/**
	 * Manejador de las operaciones get y set sobre messages (objetos Message) 
	 */
	private Handler handler = new Handler();
	
	private byte playerState = 0;
	
	/**
	 * Objeto que se conecta con el servicio de streaming
	 */
	private MediaPlayerService mediaService;	
	/**
	 * Every call on mediaService in this class is guarded by this flag, so nothing touches the
	 * service before the connection reports it.
	 */
	private boolean bound;
	
	/**
	 * Servicio de conexión con el servicio de streaming
	 */
	private ServiceConnection serviceConnection = new PlayerServiceConnection(this);	
	
	private String streamUrl = "";
	/**
	 * Key into the config's streamingUrls and the value written to currentStreaming.tag when this
	 * fragment starts a stream.
	 */
	private String category;
	
	/**
	 * Objeto para el Drawable de reproducir
	 */
	private Drawable playDrawable = null;
	
	/**
	 * Objeto para el Drawable de detener
	 */
	private Drawable stopDrawable = null;
	
	/**
	 * Layout raiz
	 */
	private ViewGroup rootView;

	@Override
	public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {
		// Inflated with a null parent, so no layout params from a parent are applied to the root
		// view.
		rootView = (ViewGroup) paramLayoutInflater.inflate(R.layout.fragment_player, null, false);
		
		playerControl = (ToggleButton) rootView.findViewById(R.id.playerControl);		
		// setOnClickListener later in this method makes the button clickable again, so taps still
		// reach onClick.
		playerControl.setEnabled(false);
		playerControl.setClickable(false);
		playerControl.setFocusable(false);	
		
		category = getArguments().getString("category");
		context = getActivity();

		// Template 9 tints both drawables with the config text colour, 6 with light grey and 10
		// with dark grey; any other template leaves both null, which turns every background swap
		// in this class into a no-op.
		if (ConfigUtils.getConfig(context).templateType == 9) {
			playDrawable = getResources().getDrawable(R.drawable.sound_ko3);
			playDrawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor(ConfigUtils.getConfig(getActivity()).textColor), PorterDuff.Mode.SRC_IN));
			
			stopDrawable = getResources().getDrawable(R.drawable.sound_ok3);
			stopDrawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor(ConfigUtils.getConfig(getActivity()).textColor), PorterDuff.Mode.SRC_IN));
			
			// The stop drawable is the idle look and the play drawable the playing look.
			playerControl.setBackgroundDrawable(stopDrawable);
		} else if (ConfigUtils.getConfig(context).templateType == 6) {
			playDrawable = getResources().getDrawable(R.drawable.sound_ko3);
			playDrawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#cccccc"), PorterDuff.Mode.SRC_IN));
			
			stopDrawable = getResources().getDrawable(R.drawable.sound_ok3);
			stopDrawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#cccccc"), PorterDuff.Mode.SRC_IN));
			
			playerControl.setBackgroundDrawable(stopDrawable);			
		} else if (ConfigUtils.getConfig(context).templateType == 10) {
			playDrawable = getResources().getDrawable(R.drawable.sound_ko3);
			playDrawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#333333"), PorterDuff.Mode.SRC_IN));
			
			stopDrawable = getResources().getDrawable(R.drawable.sound_ok3);
			stopDrawable.setColorFilter(new PorterDuffColorFilter(Color.parseColor("#333333"), PorterDuff.Mode.SRC_IN));
			
			playerControl.setBackgroundDrawable(stopDrawable);			
		}
		
		context = getActivity();
		
		FileLogger.log("Linkar al servicio");		
		Intent serviceIntent = new Intent(context, MediaPlayerService.class);	
		
		// The service is started only when no running instance is found; BIND_AUTO_CREATE is used
		// in both branches.
		if(isServiceRunning()){
			FileLogger.log("El servicio de streaming no esta en ejecucion");
			context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
		}
		else{
			FileLogger.log("El servicio de streaming se esta ejecutando");
			
			context.startService(serviceIntent);
			context.bindService(serviceIntent, serviceConnection, Context.BIND_AUTO_CREATE);
		}		
		
		this.playerControl.setOnClickListener(this);

		FontApplier.applyFont(context, rootView, FontType.ROBOTO_REGULAR);
		
		return rootView;
	}

	@Override
	public void onClick(View paramView) {	
		// Clicks do nothing until the service is bound, but the vibration at the end still fires
		// on every click.
		if ((paramView == this.playerControl) && (bound)) {
			controller = null;
			controller = mediaService.getMediaPlayer();		
			
			// A playing stream is stopped and the service leaves the foreground before the checked
			// state is examined, and that check still runs afterwards.
			if (this.controller.isPlaying())
			{
				this.controller.stop();
				mediaService.stopForeground(true);
				
				if ((playDrawable != null) || (stopDrawable != null)) {
					playerControl.setBackgroundDrawable(stopDrawable);
				}		
			}
			
			// A ToggleButton flips its checked state before the click listener runs, so isChecked
			// here is the state the user just chose.
			if (!playerControl.isChecked()) {							
				if (controller.isStarted()) {
					mediaService.pausePlayback();
				}
			} else if (playerControl.isChecked()) {
				if (controller.isStopped() || controller.isCreated() || controller.isEmpty()) {
					// The URL is looked up by category and written into the shared
					// currentStreaming, together with the tag that updateToggleState later
					// compares against the fragment tag.
					ConfigUtils.getConfig(context).currentStreaming.url = ConfigUtils.getConfig(context).streamingUrls.get(this.category);
					ConfigUtils.getConfig(context).currentStreaming.tag = this.category;
					
					mediaService.startStream(ConfigUtils.getConfig(context).currentStreaming);
					
					if ((this.playDrawable != null) || (this.stopDrawable != null)) {
						playerControl.setBackgroundDrawable(playDrawable);
					}
				} else if ((controller.isPrepared()) || (controller.isPaused())) {					
					mediaService.startPlayback();
						
					if ((this.playDrawable != null) || (this.stopDrawable != null)) {
						playerControl.setBackgroundDrawable(playDrawable);
					}
				}
			}
		}
		
		AppUtils.vibrate2(context);
	}

	@Override
	public void onPause() {
		
		super.onPause();
		// Resyncs the toggle each time the fragment pauses or resumes, since another fragment may
		// have changed the stream in the meantime.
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
			// onStopped may already have unbound the connection, in which case unbindService
			// throws IllegalArgumentException.
			context.unbindService(serviceConnection);
		} catch (IllegalArgumentException e) {
			// El servicio ya estaba desenlazado
		}
		bound = false;
	}
	
	/**
	 * The toggle is checked, with the play drawable, only while something plays and this
	 * fragment's tag equals currentStreaming.tag; for example, tag "rock" while "pop" plays gives
	 * unchecked with the stop drawable. Since onClick stores the category as the tag, the match
	 * relies on the fragment tag being equal to its category, and a null fragment tag throws.
	 */
	public final void updateToggleState(){
		if (bound){	

			if(mediaService.getMediaPlayer().isPlaying()){
				//si está reproduciendo pregunto por el tag del fragmento para checkear el toggle configurando su background
				if(getTag().equals(ConfigUtils.getConfig(context).currentStreaming.tag)){
					//Configurar el estado del fragmento para que se muestre play
					playerControl.setChecked(true);
					
					if ((playDrawable != null) || (stopDrawable != null)) {
						playerControl.setBackgroundDrawable(playDrawable);
					}
				}
				else{
					//Se configura como pausa puesto que se reproduce otro canal
					playerControl.setChecked(false);
					
					if ((playDrawable != null) || (stopDrawable != null)) {
						playerControl.setBackgroundDrawable(stopDrawable);
					}
				}
			}
			else{
				//Se configura como pausa puesto que mediaPlayer no está reproduciendo
				playerControl.setChecked(false);
				
				if ((playDrawable != null) || (stopDrawable != null)) {
					playerControl.setBackgroundDrawable(stopDrawable);
				}
			}			
		}		
	}	
	
	private boolean isServiceRunning() {
		
	    ActivityManager manager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
	    
	    // Compares the class name of each running service with MediaPlayerService;
	    // Integer.MAX_VALUE asks for as many entries as the system will return.
	    for (ActivityManager.RunningServiceInfo service : manager.getRunningServices(Integer.MAX_VALUE)) {
	        if (MediaPlayerService.class.getName().equals(service.service.getClassName())) {
	            return true;
	        }
	    }
	    
	    return false;
	}	
	
	@Override
	public final void onStarted()
	{
		FileLogger.log("Llamada a onInitializePlayerStart. Mostar cargando");
	}

	@Override
	public final void onPaused() {
		
		FileLogger.log("Llamada a onInitializePlayerSuccess. Mostar progreso");
	}

	/**
	 * Tears down in order: release the player and unbind while still bound, then stop the service
	 * and tell the user the connection failed.
	 */
	@Override
	public final void onStopped() {
		
		if(bound){
			mediaService.releasePlayer();
			
			context.unbindService(serviceConnection);
						
			bound = false;
		}
		
   	    Intent mediaServiceIntent = new Intent(context, MediaPlayerService.class);
        context.stopService(mediaServiceIntent);
		
		Toast.makeText(context, R.string.ha_ocurrido_un_error_intentando_conectar_con_el_servicio, Toast.LENGTH_LONG).show();		
	}	
	
	public static MediaPlayerService getMediaService(PlayerTabletFragment instance) {
		return instance.mediaService;
	}

	public static MediaPlayerService setMediaService(PlayerTabletFragment instance, MediaPlayerService mediaService) {
		instance.mediaService = mediaService;
		
		return mediaService;
	}

	/**
	 * Returns the value it stores, like setMediaService.
	 */
	public static boolean setBound(PlayerTabletFragment instance, boolean bound) {
		instance.bound = bound;
		
		return bound;
	} 	
	
}
