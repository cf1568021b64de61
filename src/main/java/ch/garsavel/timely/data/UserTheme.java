/*
 * Pairs a theme with a parcelable long Id and exposes shared static helpers: a converter, a
 * comparator ordering by descending id, and the id factory.
 */
package ch.garsavel.timely.data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.Comparator;

public final class UserTheme {
    protected Id themeId;

    public static class Id implements Parcelable {
        protected final long value;

        public static final Parcelable.Creator<Id> CREATOR = new IdParcelCreator();

        public Id(long value) {
            this.value = value;
        }

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel out, int flags) {
            // Writes only the long, which IdParcelCreator reads back.
            out.writeLong(value);
        }

        @Override
        public boolean equals(Object id) {
            // Equal only for another Id wrapping the same long; null and other types give false.
            return id instanceof Id && value == ((Id) id).value;
        }

        @Override
        public int hashCode() {
            // Keeps the low 32 bits, so 1 and 4294967297 share a hash code while staying unequal.
            return (int) value;
        }

        @Override
        public String toString() {
            return "UserTheme.Id(" + value + ")";
        }

        public static final IdFactory<Id> factory = new IdFactoryImpl();
    }

    public static final Converter<Object, UserTheme> converter = new UserThemeConverter();
    public static final Comparator<UserTheme> idComparator = new IdDescendingComparator();
}
