/*
 * Binder that gives whoever holds it the MediaPlayerService it was constructed with, through
 * getService.
 */
package unnamed;

import android.os.Binder;

import net.bridario.core.v1.commons.streaming.MediaPlayerService;

public final class ServiceBinder extends Binder {

    final MediaPlayerService service;

    public ServiceBinder(MediaPlayerService service1) 
    {
        service = service1;
    }

    public final MediaPlayerService getService() 
    {
        return service;
    }
}
