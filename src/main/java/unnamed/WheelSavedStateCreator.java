/*
 * Parcelable creator that rebuilds ProgressWheel.WheelSavedState objects from a Parcel and builds
 * typed arrays of them.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;

import net.bridario.core.v2.util.ProgressWheel;

/**
 * Creator that restores wheel saved states from a parcel.
 */
public final class WheelSavedStateCreator implements Parcelable.Creator {

        @Override
        public Object createFromParcel(final Parcel in) {
            return new ProgressWheel.WheelSavedState(in, (byte) 0);
        }

        @Override
        public Object[] newArray(final int size) {
            // The array element type is WheelSavedState, not Object.
            return new ProgressWheel.WheelSavedState[size];
        }
    }
