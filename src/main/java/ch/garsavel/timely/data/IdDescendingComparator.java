/*
 * Orders UserTheme objects by descending Id value, larger ids first; other argument types throw
 * ClassCastException.
 */
package ch.garsavel.timely.data;

import java.util.Comparator;

final class IdDescendingComparator implements Comparator {
    IdDescendingComparator() {}

    @Override
    public final int compare(Object object, Object object2) {
        return -Long.valueOf(((UserTheme)object).themeId.value).compareTo(Long.valueOf(((UserTheme)object2).themeId.value));
    }
}
