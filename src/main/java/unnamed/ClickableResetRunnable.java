package unnamed;

import android.os.Handler;

import net.bridario.core.v2.tablet.ShopTabletActivity;

/**
 * Makes the cart view clickable again and reposts itself on the handler every 3000 ms, so it keeps
 * repeating until it is removed from that handler.
 */
public final class ClickableResetRunnable implements Runnable{
	final ShopTabletActivity activity;
	final Handler handler;
	
	public ClickableResetRunnable(ShopTabletActivity pActivity, Handler pHandler){
		activity = pActivity;
		handler = pHandler;
	}
	
	@Override
	public void run() {
		ShopTabletActivity.getCartView(activity).setClickable(true);
		handler.postDelayed(this, 3000);
	}	
}
