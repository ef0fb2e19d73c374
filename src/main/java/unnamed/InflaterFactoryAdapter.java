/*
 * Adapts a support LayoutInflaterFactory to the platform Factory2 interface. Each four-argument
 * creation call, parent included, goes straight to the wrapped delegate.
 */
package unnamed;

import android.content.Context;
import android.support.v4.view.LayoutInflaterFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

/**
 * Factory2 form of {@link InflaterFactoryWrapper}: the parent view reaches the delegate too.
 */
class InflaterFactoryAdapter extends InflaterFactoryWrapper implements LayoutInflater.Factory2 {

	InflaterFactoryAdapter(final LayoutInflaterFactory delegate) {
		super(delegate);
	}

	@Override
	public View onCreateView(final View parent, final String name, final Context context, final AttributeSet attrs) {
		// Whatever the delegate returns, null included, is passed back unchanged.
		return delegate.onCreateView(parent, name, context, attrs);
	}
}
