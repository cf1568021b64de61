/*
 * Lock-guarded weak listener set; each ThemeManager adds itself to one when constructed.
 */
package ch.garsavel.timely.data;

import ch.garsavel.timely.util.SynchronizedListenerSet;

public final class ThemeRegistry extends SynchronizedListenerSet<Object> {
}
