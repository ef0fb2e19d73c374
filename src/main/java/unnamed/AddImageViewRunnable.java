/*
 * Deferred step that appends a product's image view, with its size params, to the photo row of a
 * product list item; ProductListAdapter.getView posts one through its Handler after binding each
 * row.
 */
package unnamed;

import android.widget.ImageView;
import android.widget.LinearLayout;

final class AddImageViewRunnable implements Runnable {
    final ProductListAdapter adapter;
    final ProductViewHolder holder;
    final ImageView imageView;
    final LinearLayout.LayoutParams params;

    AddImageViewRunnable(ProductListAdapter productListAdapter, ProductViewHolder productViewHolder, ImageView imageView2, LinearLayout.LayoutParams layoutParams) {
        this.adapter = productListAdapter;
        this.holder = productViewHolder;
        this.imageView = imageView2;
        this.params = layoutParams;
    }

    @Override
    public final void run() {
        this.holder.photoLayout.addView(this.imageView, this.params);
    }
}
