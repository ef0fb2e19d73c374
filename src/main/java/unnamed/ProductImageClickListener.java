/*
 * Click handler for a product's image: opens ImageGalleryActivity with a one-element list holding
 * the full-size image URL, preselects index 0, and plays the open and close activity animations.
 */
package unnamed;

import android.content.Intent;
import android.view.View;

import java.util.ArrayList;

import net.bridario.core.v1.commons.ui.ImageGalleryActivity;
import net.bridario.packpr2752id4066.R;

final class ProductImageClickListener implements View.OnClickListener {
    final ProductListAdapter adapter;
    final GiftItem product;

    ProductImageClickListener(ProductListAdapter productListAdapter, GiftItem giftItem) {
        this.adapter = productListAdapter;
        this.product = giftItem;
    }

    @Override
    public final void onClick(View view) {
        ArrayList arrayList = new ArrayList();
        // Full-size image instead of the thumbnail
        arrayList.add(this.product.imageUrl.replace("_thumb", ""));
        Intent intent = new Intent(this.adapter.activity, ImageGalleryActivity.class);
        intent.putStringArrayListExtra("com.bridario.puublix2.extra.images_paths", arrayList);
        // Index 0 is the only entry in the one-element list.
        intent.putExtra("com.bridario.puublix2.extra.pos_image_selected", Integer.parseInt("0"));
        this.adapter.activity.startActivity(intent);
        this.adapter.activity.overridePendingTransition(R.anim.activity_open_enter, R.anim.activity_close_exit);
    }
}
