package net.bridario.core.v1.commons.components;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import unnamed.ActivityLifecycleTracker;
import unnamed.AppBootstrap;
import unnamed.ForegroundListener;
import unnamed.UsageTimer;

/**
 * Clase para acceder al contexto global en cualquier parte de la aplicación.
 * 
 */
public class AppGlobals extends Application {
	
	/** Contexto de la aplicación. */
	public static Context appContext;
	/** Gestor de estados del ciclo de vida de las actividades. */
	public ActivityLifecycleTracker manager;
		
	/** Referencia a las SharedPreferences. */
	public SharedPreferences preferences;
	
	/** Objeto para seguir los cambios de disponibilidad de la aplicación. */
	public ForegroundListener listener;

	/**
	 * Only reachable through the static getSettings and setSettings accessors; it is null until
	 * setSettings is called.
	 */
	private UsageTimer settings;

	/** Acceso estatico al campo privado para las clases auxiliares. */
	public static UsageTimer getSettings(AppGlobals globals) {
		return globals.settings;
	}

	/** Asignacion estatica del campo privado para las clases auxiliares. */
	public static UsageTimer setSettings(AppGlobals globals, UsageTimer settings) {
		globals.settings = settings;
		return settings;
	}
			
	@Override
	public void onCreate() {
		// The steps below run in order: appContext must be set before the preferences are read
		// from it, and the tracker must exist before the listener is added to it.
		super.onCreate();	
		
		// Obtener el contexto general
		appContext = this;
						
		// Obtener las preferencias compartidas
		preferences = PreferenceManager.getDefaultSharedPreferences(appContext);
		
		manager = ActivityLifecycleTracker.getInstance(this);	
		
		listener = new AppBootstrap(this);
		
		// From here on the lifecycle tracker forwards availability changes to the AppBootstrap
		// instance.
		manager.addListener(listener);
	}	
	
}
