package unnamed;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;

import net.bridario.packpr2752id4066.R;

/**
 * Adapter that shows gallery items as stacked cards, newest first.
 *
 */
public abstract class GalleryAdapter extends AbstractListAdapter {
    private ArrayList<GalleryItem> items;

    final Context context;

    public GalleryAdapter(Context context) {
        this.context = context;
        items = new ArrayList<GalleryItem>();
    }

    private final Object lock = new Object();

    protected abstract View createItemView(GalleryItem item, View convertView, ViewGroup parent);

    /** {@inheritDoc} */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView must be a FrameLayout built by this method, or the cast throws
        // ClassCastException.
        FrameLayout container = (FrameLayout) convertView;
        if (container == null) {
            container = new FrameLayout(context);
            container.setBackgroundResource(R.drawable.photo_layout_with_shadow);
            // The item view lives inside this inner frame; the reuse branch reads it back as child
            // 0.
            FrameLayout frame = new FrameLayout(context);
            container.addView(frame);
            GalleryItem item = getItemAt(position);
            frame.addView(createItemView(item, null, parent));
        } else {
            FrameLayout frame = (FrameLayout) container.getChildAt(0);
            View previousText = frame.getChildAt(0);
            GalleryItem item = getItemAt(position);
            View newText = createItemView(item, previousText, parent);
            // createItemView may return previousText itself when it reuses the view.
            if (newText != previousText) {
                container.removeView(previousText);
                container.addView(newText);
            }
        }

        return container;
    }


    /**
     * Adds a new item to the list
     *
     * @param item the new item to add to the list
     */
    public final void addItem(GalleryItem item) {
        // The list is guarded by lock, but the change notification is sent outside it.
        synchronized (lock) {
            items.add(item);
        }
        notifyDataSetChanged();
    }

    /**
     * Returns the item at the given position
     *
     * @param position the position of the item to retrieve
     */
    @Override
    public Object getItem(int position) {
        return getItemAt(position);

    }

    private GalleryItem getItemAt(int position) {
        synchronized (lock) {
            // Positions are reversed, so position 0 is the item added last. With 3 items, position
            // 0 reads index 2. An out-of-range position throws IndexOutOfBoundsException.
            return(items.get(items.size() - 1 - position));
        }
    }

    /**
     * Returns the number of items
     */
    @Override
    public int getCount() {
        return (items.size());
    }

    /**
     * Returns the id of the item at the given position
     *
     * @param position the position of the item
     * @return the hash code of the item
     */
    @Override
    public long getItemId(int position) {
        // GalleryItem does not override hashCode, so the id is identity-based.
        return (getItem(position).hashCode());
    }
}
