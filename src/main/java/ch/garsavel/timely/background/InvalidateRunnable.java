/*
 * Runnable whose only job is to redraw the OverlayView it was given.
 */
package ch.garsavel.timely.background;

final class InvalidateRunnable implements Runnable {
    final OverlayView view;

    InvalidateRunnable(OverlayView view) {
        this.view = view;
    }

    @Override
    public void run() {
        this.view.invalidate();
    }
}
