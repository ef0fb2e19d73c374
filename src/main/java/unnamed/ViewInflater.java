/*
 * Callback contract that takes a LayoutInflater and a LayoutInflaterFactory to inflate with.
 */
package unnamed;

import android.support.v4.view.LayoutInflaterFactory;
import android.view.LayoutInflater;

interface ViewInflater {
    void inflate(LayoutInflater layoutInflater, LayoutInflaterFactory inflaterListener);
}
