/*
 * Supplies a BackgroundView through one getter.
 */
package ch.garsavel.timely.util;

import ch.garsavel.timely.background.BackgroundView;

public interface ViewProvider {
    BackgroundView getView();
}
