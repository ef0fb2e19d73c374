/*
 * Supplies a Parcelable.Creator for PlaybackStateCompat that hands all parcel reading to
 * PlaybackStateCompat.CREATOR and only builds the typed arrays itself.
 */
package unnamed;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.media.session.PlaybackStateCompat;

public final class PlaybackStateCreator
        implements Parcelable.Creator<PlaybackStateCompat> {
    @Override
    public final PlaybackStateCompat createFromParcel(Parcel in) {
        return PlaybackStateCompat.CREATOR.createFromParcel(in);
    }

    @Override
    public final PlaybackStateCompat[] newArray(int size) {
        // Array slots start out null and are filled by the caller.
        return new PlaybackStateCompat[size];
    }
}
