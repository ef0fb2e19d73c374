package unnamed;

import android.view.LayoutInflater;

interface ViewInflater {
    void inflate(LayoutInflater layoutInflater, InflaterListener inflaterListener);
}
