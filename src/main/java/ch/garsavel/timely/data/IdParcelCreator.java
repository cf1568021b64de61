/*
 * Rebuilds UserTheme.Id values by reading the one long that Id.writeToParcel writes, and allocates
 * Id arrays of a given size.
 */
package ch.garsavel.timely.data;

import android.os.Parcel;
import android.os.Parcelable;

final class IdParcelCreator implements Parcelable.Creator {
    IdParcelCreator() {}

    @Override
    public final Object createFromParcel(Parcel parcel) {
        return new UserTheme.Id(parcel.readLong());
    }

    @Override
    public final Object[] newArray(int size) {
        return new UserTheme.Id[size];
    }
}
