/*
 * Contract for handling a raw key event and key-down and key-up codes.
 */
package unnamed;

import android.view.KeyEvent;

interface KeyEventHandler {

	void dispatchKeyEvent(KeyEvent event);
	
	boolean onKeyDown(int keyCode);
	
	boolean onKeyUp(int keyCode);
	
}
