package unnamed;

import android.view.LayoutInflater;

class LayoutFactoryInstaller implements ViewInflater {

    @Override
    public void inflate(LayoutInflater inflater, InflaterListener inflaterListener) {
        inflater.setFactory(inflaterListener != null ? new InflaterFactoryWrapper(inflaterListener) : null);
    }
}
