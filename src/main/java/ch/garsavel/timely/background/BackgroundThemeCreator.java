/*
 * Parcelable creator that rebuilds BackgroundTheme objects from a Parcel and allocates typed
 * arrays of them.
 */
package ch.garsavel.timely.background;

import android.os.Parcel;
import android.os.Parcelable;

final class BackgroundThemeCreator implements Parcelable.Creator {
    @Override
    public Object createFromParcel(Parcel parcel) {
        return new BackgroundTheme(parcel);
    }

    @Override
    public Object[] newArray(int length) {
        return new BackgroundTheme[length];
    }
}
