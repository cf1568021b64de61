/*
 * Runs one redraw step for the clock. It updates the time and posts the next frame while digits
 * animate. When nothing animates, it posts the tick runnable for the earliest upcoming digit
 * animation. The view is always invalidated at the end.
 */
package ch.garsavel.timely.view;

import android.os.SystemClock;

final class RedrawTask implements Runnable {
    final TimelyDigitalClock view;
	
	RedrawTask(TimelyDigitalClock clock) {
		view = clock;
	}

	@Override
	public final void run() {
        view.updateTime();

        if(view.animating)
            view.scheduleNextFrame();
		else {
            long firstAt;
            // Seconds count only when they are shown, so a hidden seconds digit cannot cause an
            // early wake-up.
            if (view.showSeconds)
                firstAt = Math.min(Math.min(view.secondAnimation.startTime, view.minuteAnimation.startTime), view.hourAnimation.startTime);
            else
                firstAt = Math.min(view.minuteAnimation.startTime, view.hourAnimation.startTime);
            // Convert the earliest start time into an uptime timestamp for the handler.
            long delay = firstAt - view.getTime() + SystemClock.uptimeMillis();
            // For example, firstAt 5000, getTime 4200 and uptime 100000 give 100800, so the tick
            // is posted 800 ms later.
            view.handler.postAtTime(view.tickRunnable, delay);
        }
	
		view.invalidate();
	}
}
