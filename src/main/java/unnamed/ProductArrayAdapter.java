/*
 * Feeds the fragment's searchable product list into the search input, with each row showing only
 * the product's name. It uses a view holder, so a recycled row reuses the TextView it looked up
 * once instead of searching its layout again.
 */
package unnamed;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.List;

import net.bridario.core.v2.shop.ProductoComprado;
import net.bridario.core.v2.ui.shop.ProductosFragment;
import net.bridario.packpr2752id4066.R;

public final class ProductArrayAdapter extends ArrayAdapter<ProductoComprado> {
 final ProductosFragment fragment;
    private int itemLayout;
    private Context context;
    
    public ProductArrayAdapter(ProductosFragment productoFragment, Context context1, List list)
    {
        super(context1, R.layout.simple_list_item, list);
        itemLayout = R.layout.simple_list_item;
        fragment = productoFragment;
        context = context1;
    }
    
    @Override
    public final View getView(int i, View view, ViewGroup viewgroup) {
    	ProductViewHolder3 productviewholder;
    	ProductoComprado pcomprado;
     // With no view to recycle, a row is inflated and its holder stored as the tag; a recycled
     // view still carries the holder from its first inflation.
     if(view == null)
     {
         LayoutInflater layoutinflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
         // The parent is passed with attachToRoot false, so its layout params apply while the list
         // itself adds the row.
         view = layoutinflater.inflate(itemLayout, viewgroup, false);
         productviewholder = new ProductViewHolder3(this);
         productviewholder.titleView = (TextView)view.findViewById(R.id.titleProduct);
         view.setTag(productviewholder);
     } else
     {
         productviewholder = (ProductViewHolder3)view.getTag();
     }
     pcomprado = (ProductoComprado)getItem(i);
     productviewholder.titleView.setText(pcomprado.getmNombre());
     
     return view;
 }

}
