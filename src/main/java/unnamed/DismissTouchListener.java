/*
 * Dismisses its popup on a touch outside it and consumes that event; every other touch returns
 * false so the popup handles it normally.
 */
package unnamed;

import android.view.MotionEvent;
import android.view.View;

final class DismissTouchListener implements View.OnTouchListener {
	final BasePopup popup;

	DismissTouchListener(BasePopup basepopup) 
	{
		popup = basepopup;
	}

	public final boolean onTouch(View view, MotionEvent motionevent) 
	{
		// 4 is MotionEvent.ACTION_OUTSIDE
		if(motionevent.getAction() == 4)
		{
			popup.popupWindow.dismiss();
			return true;
		} 
		else 
		{
			return false;
		}
	}
}
