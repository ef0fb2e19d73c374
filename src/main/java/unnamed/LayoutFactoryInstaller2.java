/*
 * Wraps a LayoutInflaterFactory in InflaterFactoryAdapter and sets it as the inflater's Factory2.
 * It then hands LayoutFactoryUtils either the factory the inflater reports back or the new
 * adapter.
 */
package unnamed;

import android.support.v4.view.LayoutInflaterFactory;
import android.view.LayoutInflater;

class LayoutFactoryInstaller2 extends LayoutFactoryInstaller {

    @Override
    public void inflate(final LayoutInflater inflater, final LayoutInflaterFactory listener) {
        // A null listener gives a null adapter.
        InflaterFactoryAdapter factory = listener != null
                ? new InflaterFactoryAdapter(listener)
                : null;
        inflater.setFactory2(factory);
        // The factory is read back after setFactory2; if it is a Factory2, that object is passed
        // on instead of the adapter.
        final LayoutInflater.Factory currentFactory = inflater.getFactory();
        if (currentFactory instanceof LayoutInflater.Factory2) {
            LayoutFactoryUtils.installFactory(
                    inflater, (LayoutInflater.Factory2) currentFactory);
        } else {
            LayoutFactoryUtils.installFactory(inflater, factory);
        }
    }
}
