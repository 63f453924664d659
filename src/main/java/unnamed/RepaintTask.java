package unnamed;

import java.util.Timer;
import java.util.TimerTask;

/**
 * One-shot timer task: resets the canvas's lastKey to -1, repaints it, then cancels the whole
 * timer.
 */
public final class RepaintTask extends TimerTask {

	public Timer timer;
	public PrayerCanvas canvas;

	public RepaintTask(Timer timer, PrayerCanvas canvas) {
		this.timer = timer;
		this.canvas = canvas;
	}

	public final void run() {
		canvas.lastKey = -1;
		canvas.repaint();
		timer.cancel();
	}
}
