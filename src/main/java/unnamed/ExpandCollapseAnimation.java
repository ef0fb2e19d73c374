/*
 * Animates a view's layout size between zero and the expanded width and height that MainActivity
 * reports, over 300 ms. Mode 0 grows the view and any other mode shrinks it. Each frame writes the
 * scaled size into the view's layout params and requests a layout. The animation is its own
 * listener, so that when a collapse with mode 1 ends, the container switches to its collapsed
 * background.
 */
package unnamed;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.LinearLayout;

import net.bridario.core.v2.ui.MainActivity;
import net.bridario.packpr2752id4066.R;

public final class ExpandCollapseAnimation extends Animation implements Animation.AnimationListener {
  final MainActivity activity;

  private View view;
	
  private int fullWidth,fullHeight,mode;
  private LinearLayout wrapper,container;
	
  public ExpandCollapseAnimation(MainActivity activity, View v, int m, LinearLayout exp, LinearLayout wrap) {
    this.activity = activity;
		setDuration(300);
		view = v;
		fullWidth = MainActivity.getExpandedWidth();
		fullHeight = MainActivity.getExpandedHeight();
		mode=m;
		// Expanding starts from a zero-sized but visible view, so the first frames grow it from
		// nothing.
		if(mode==0) {
			view.getLayoutParams().width = 0;
			view.getLayoutParams().height = 0;
			view.setVisibility(View.VISIBLE);
		}
		container=exp;
		wrapper=wrap;
		setAnimationListener(this);

	}

	protected void applyTransformation(float interpolatedTime, Transformation t) {
		super.applyTransformation(interpolatedTime, t);
		
		// Example: fullHeight 400 at interpolatedTime 0.25 gives 100 when expanding and 400 - 100
		// = 300 when collapsing.
		if(interpolatedTime<1.0f) {
			if(mode==0) {
				view.getLayoutParams().height=(int)(fullHeight*interpolatedTime);
				view.getLayoutParams().width=(int)(fullWidth*interpolatedTime);
			}
			else {
				view.getLayoutParams().width=fullWidth-(int)(fullWidth*interpolatedTime);
				view.getLayoutParams().height=fullHeight-(int)(fullHeight*interpolatedTime);
			}
			view.requestLayout();
		}
		else {
			// The final frame sets exact end values, since the integer truncation in earlier
			// frames never quite reaches them.
			if(mode==0) {
				view.getLayoutParams().width=fullWidth;
				view.getLayoutParams().height=fullHeight;
			}
			else {
				view.getLayoutParams().height=0;
				view.setVisibility(View.GONE);
			}
			view.requestLayout();
		}
		
	}

	@Override
	public void onAnimationEnd(Animation animation) {				
		// The cast holds because the constructor registers this same instance as its listener.
		if(((ExpandCollapseAnimation)animation).mode==1) {
			container.setBackgroundResource(R.drawable.rounded_layout_oval_collapsed_m10);
		}
	}

	@Override
	public void onAnimationRepeat(Animation animation) {
				
	}

	@Override
	public void onAnimationStart(Animation animation) {
				
	}

}
