/*
 * Adapts a support-library LayoutInflaterFactory to the platform LayoutInflater.Factory interface
 * by forwarding each view creation request to it.
 */
package unnamed;

import android.content.Context;
import android.support.v4.view.LayoutInflaterFactory;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;

class InflaterFactoryWrapper implements LayoutInflater.Factory {

	final LayoutInflaterFactory delegate;

	InflaterFactoryWrapper(final LayoutInflaterFactory delegate) {
		this.delegate = delegate;
	}

	@Override
	public View onCreateView(final String name, final Context context, final AttributeSet attrs) {
		// The platform interface supplies no parent view, so the delegate always receives null as
		// the parent.
		return delegate.onCreateView(null, name, context, attrs);
	}

	@Override
	public String toString() {
		return getClass().getName() + "{" + delegate + "}";
	}

}
