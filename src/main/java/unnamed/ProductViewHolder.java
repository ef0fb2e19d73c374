/*
 * View references for one product row, filled and set as the row's tag in
 * ProductListAdapter.getView; a new holder is made for every row.
 */
package unnamed;

import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

final class ProductViewHolder {
    LinearLayout photoLayout;
    TextView titleText;
    TextView descriptionText;
    TextView pointsText;
    Button exchangeButton;
    final ProductListAdapter adapter;

    ProductViewHolder(ProductListAdapter productListAdapter) {
        this.adapter = productListAdapter;
    }
}
