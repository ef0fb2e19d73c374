/*
 * Holds the views of one reward row so getView can fill them after inflation; a new holder is made
 * for every row.
 */
package unnamed;

import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

final class RewardViewHolder {
	LinearLayout photoLayout;
	TextView titleView;
	TextView pointsView;
	ImageView productImage;
	Button redeemButton;
	
	final RewardsAdapter adapter;
	
	RewardViewHolder(final RewardsAdapter adapter) {
		this.adapter = adapter;
	}
}
