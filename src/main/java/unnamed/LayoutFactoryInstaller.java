/*
 * Hands a LayoutInflaterFactory to LayoutInflater.setFactory, wrapped in InflaterFactoryWrapper; a
 * null factory is passed through as null.
 */
package unnamed;

import android.support.v4.view.LayoutInflaterFactory;
import android.view.LayoutInflater;

class LayoutFactoryInstaller implements ViewInflater {

    @Override
    public void inflate(LayoutInflater inflater, LayoutInflaterFactory inflaterListener) {
        inflater.setFactory(inflaterListener != null ? new InflaterFactoryWrapper(inflaterListener) : null);
    }
}
