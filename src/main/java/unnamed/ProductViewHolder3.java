/*
 * Holds one search-list row's title view so ProductArrayAdapter looks it up once per inflated row.
 */
package unnamed;

import android.widget.TextView;

final class ProductViewHolder3 
{    
	 final ProductArrayAdapter adapter;
	
    TextView titleView;
    
    ProductViewHolder3(ProductArrayAdapter adapter1)
    {
        adapter = adapter1;
    }
}
