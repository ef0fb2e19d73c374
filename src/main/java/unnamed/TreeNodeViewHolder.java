/*
 * Base for a tree row view. The constructor inflates the subclass's layout unattached, finds the
 * node and children containers, which must be LinearLayouts, and then calls bindViews. Both
 * abstract methods run inside this constructor, before any subclass fields are assigned. Only
 * inflater and layoutRes are set by then.
 */
package unnamed;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import net.bridario.packpr2752id4066.R;

public abstract class TreeNodeViewHolder {
	
    public final LayoutInflater inflater;

    public final int layoutRes;

    public ViewGroup root;
    
    public ViewGroup nodoContainer;

    public ViewGroup childrenContainer;
    
    public TreeNodeViewHolder(final int layoutRes, final LayoutInflater inflater, final ViewGroup containerView) {
        this.layoutRes = layoutRes;
        this.inflater = inflater;
        
        root = (ViewGroup) inflater.inflate(getLayoutId(), containerView, false);
        nodoContainer = (LinearLayout) root.findViewById(R.id.nodoViewGroup);
        childrenContainer = (LinearLayout) root.findViewById(R.id.childrenViewGroup);
        bindViews();
    }


    protected abstract int getLayoutId();

    protected abstract void bindViews();
    
}
