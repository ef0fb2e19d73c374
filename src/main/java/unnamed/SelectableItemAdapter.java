/*
 * Adapts a list of strings into single-choice rows, each a text label beside an icon that stays
 * invisible unless its position matches the stored selected position. getView builds a new
 * LinearLayout wrapping a RelativeLayout on every call and places both views in it by id.
 * setSelectedPosition only changes the stored index, which is read nowhere but getView, so rows
 * already shown keep their icon state until getView runs for them again.
 */
package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

public final class SelectableItemAdapter extends ArrayAdapter<String> {
    /**
     * Zero-based row index whose icon is shown; a value that matches no row, such as -1, leaves
     * every icon invisible.
     */
    private int selectedPosition;

    public SelectableItemAdapter(Context context, List<String> items, int initialSelectedPosition) {
        // Resource id 0 is passed because getView is overridden and builds its views in code
        // instead of inflating a layout.
        super(context, 0, items);
        selectedPosition = initialSelectedPosition;
    }

    public final void setSelectedPosition(int position) { selectedPosition = position; }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        final String item = getItem(position);

        LinearLayout v = new LinearLayout(parent.getContext());

        RelativeLayout ll = new RelativeLayout(parent.getContext());
        v.addView(ll);
        ViewStyler.a(ll, null, "6dip", null, "6dip");

        // checkmark icon, visible only on the selected row
        ImageView iv = ViewStyler.a(parent.getContext(), "iVBORw0KGgoAAAANSUhEUgAAAGQAAABZCAYAAADIBoEnAAAAGXRFWHRTb2Z0d2FyZQBBZG9iZSBJbWFnZVJlYWR5ccllPAAABb9JREFUeNrsnE1oXFUUx+8MgyD9YHDRLrow1S6LJgsV3JgsgnSXLtwJTTcqcWGL4La2SyHEjZKupkI2rpp9F2YVIQunJAGjNIkRgqRCLUwkUCLjOcz/kuc4mfdxP96d+86BwxtC5r157zfnf865H1NXYkFZXR5BMet2X4zh+LIAKRdEk7xFL3fp+BEd36Xjq/JkyoExSf4XeRd+SD5H/j75JYkQvzAW6PADeTPx5zPkX5G/Tn7VBhQBkk2iGMStU/7FKhQBMhzGOKJiMuVfrUERIOkwxjO+RUN5wwSKABkOo5nzrRrKNKBcESDlwUja5+QfsoTR+a7meWNDEFiHoY2BXCS/T+c9T8e1Wu2lY4mQcmBom4aEXUEDeU6AlAdD22vk35K/Q/52WrKvCQynMPptCb5PvjVIwmoVh9HMWdrasHXyefIn5BsEpSNAToC0PcPQ9jegrCJS9iqfQzBiO17S5RnEIfkR+XHly16C8SUdZku49CPkkJ/JtykynlW+DyEYM3S44/myOm/8BhD70hieVFQtj5c84MYQErXNQNKaw0aFYDQBo+npksuQp9/JNwnEkQyd/NcWPCXxA8jTen8FJUBOomPWUxJ/BIn6Y1CPIUD85Q3uKxYB5NQuvPJAEnnDtUTdI/8FIPZNThZ7hLjOGz8iX/xJ3i4iUZUBgn7DZd5YhkwxhLWiElUJIFhV6FKq5nW+IBCbNk8ca4S46jc4ed9FSbtHMLZsX6ARYXTw+qlJRzC+QMe9aZq8T7NaZDBYqtoOomMHMuUURowR0nIEgyPjOZJ3x+UN1COKDhdS5RVGNJLlSKq8w4gpQloxwIgCiAOpKg3GyEsWxqp2LUZHqTBiiJBWTDCMy97EN5THdb5XvZHPvUGT9w6ig2VqxtLpDgCDV4JslAXDWLKwsyip33raUg9FHzuC0URVNTYqHbhzycKeu/5kyt/Y78g/IH/P4e7UWzHCKBwhmBJNG03V05k8yd+2FS3oOXYt3T/DcDZQ6CWH5JgS5aX4vOeOx4DO87JNS7nF1rC6XoiwHwqM3JKVWCme1XgpPu+PuEb+lqmEYdLJRs9xHxH8zPZ8hrcIMVjXxPvueIvXWfKHvGmlyEPA9Rcs3DODeKh6M33t0Or4eo6HYbps/2OAuUTnmyDPK5c2Erle0nlsM6+VIVm2VopPA8oF1dtN1Mj4hWAQn1lo/O7h9VrWlYTBAcGy/RmL19RQzuWAcsewI9f7MQ5R3nZUoFbPAGPWwXUzQ0FHbvoZ7qLX2Auh1ygExMPyyySUiZToMK2o1lFRbanArW7Q+NmCcp38lUEb7C2UubqiOgqxosoExCOMZPU1jeqr/6coTMrcHURHsBVV1gh5U/V2+vi0T9DV809RXMAXw6TMTSbxrZCTeL/VUrryG6iwxjx8Fh4C/1T15iN+he4Xray4vF1VAY1RGSd1upHH5LfJL0PnVxx/lotI8g080KIwlgGjM2owhkbIkBL0huPqawlfgDMF88Yc8sZqqM2fNSB9nXNLuVmyadL8zUH6OIk/VSNohSao6GZ5N+kUvWR/HMi9zKuTKeSRhFEYSALMCjk3dbeRjMuykc4b1oAkwHxNh8t4ML6N88ai7jfUiJu1ZUAE5Tn5dSRkX9Gi92so9BtHAuT/YJYRLSsePv8i8sbT0AcNSwOSiJYp5BZXxhsueayKo2JDRWJOVy4it0w4kDA9NMK2OSrjVKUD0R0/JMxmecx5g8eptn2skowKSELCOFIeWCpx11HiPlGRmdfF1vQAbxrmFU7gS3i9oSI076vfkVduGnTjWqo6AsQelAcFkv1SzFJVKpBEsp/KCGUndqkqHUhOKLrEjVaqggCSEQpXVduxS1UwQFKgRF9VBQlkCJToq6pggQyA8g35T1WRKm3B/dYJQ+l2X/AQPsP5R4mJiWSJCRABIiZABIiZABEgYgJEgIgJEDEBIkDE0u1fAQYA3p2Buu6CTa4AAAAASUVORK5CYII=", "checked");
        // The text view's LEFT_OF rule below targets this id, so the two values must stay equal.
        iv.setId(2303);
        RelativeLayout.LayoutParams iv_params =
                ViewStyler.a(parent.getContext(), "20dip", "20dip", RelativeLayout.ALIGN_PARENT_RIGHT);
        // Anchors the icon to the top of the inner RelativeLayout instead of centring it
        // vertically.
        iv_params.addRule(RelativeLayout.ALIGN_PARENT_TOP);
        ll.addView(iv, iv_params);
        iv.setColorFilter(Palette.b);
        ViewStyler.a(iv, null, null, "8dip", null);
        // INVISIBLE rather than GONE keeps the icon's space in the layout, so labels in unselected
        // rows stop at the same place as in the selected row.
        if (position != selectedPosition) iv.setVisibility(View.INVISIBLE);

        TextView tv = new TextView(parent.getContext());
        tv.setId(2302);
        ViewStyler.a(tv, 83);
        RelativeLayout.LayoutParams tv_params =
                ViewStyler.a(parent.getContext(), "20dip", "20dip", RelativeLayout.ALIGN_PARENT_LEFT);
        // Confines the label to the space left of the icon, so long text does not run under it.
        tv_params.addRule(RelativeLayout.LEFT_OF, 2303);
        ll.addView(tv, tv_params);
        ViewStyler.b(tv, "6dip", "6dip", "6dip", "6dip");

        tv.setText(item);
        // The outer LinearLayout, not the inner RelativeLayout, is what the list receives as the
        // row view.
        return v;
    }
}
