/*
 * Handler that calls MultiDirectionSlidingDrawer.doAnimation on its drawer when it receives
 * message code 1000 and ignores all other codes.
 */
package unnamed;

import android.os.Handler;
import android.os.Message;

import net.bridario.core.v1.commons.customcontrols.MultiDirectionSlidingDrawer;

public final class DrawerHandler extends Handler {
	final MultiDirectionSlidingDrawer drawer;

	private DrawerHandler(MultiDirectionSlidingDrawer drawer1) 
	{
		super();
		drawer = drawer1;
	}

	/**
	 * The marker byte is not stored; this only forwards to the private constructor.
	 */
	public DrawerHandler(MultiDirectionSlidingDrawer drawer1, byte marker) 
	{
		this(drawer1);
	}

	public final void handleMessage(Message message) 
	{
		switch(message.what){
		default:
			break;

		case 1000:
			MultiDirectionSlidingDrawer.doAnimation(drawer);
			break;
		}
	}
}
