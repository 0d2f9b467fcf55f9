/*
 * Tracks reading time with a java.util.Timer. Each interval its task adds the interval to a
 * running total, and once the total reaches the target it sends a message with what 4105 to the
 * handler on that tick and every later one. start replaces any earlier timer, because a cancelled
 * Timer cannot schedule again.
 */
package com.ixneren.reader.util;

import android.os.Handler;
import android.os.Message;

import com.common.libraries.log.Logger;

import java.util.Timer;
import java.util.TimerTask;

public class ReadTimer {
	private final static String TAG = "ReadTimeUtils";
	private Timer timer;
	private ReadTimerTask task;
	private long intervalMillis;

	public ReadTimer(long intervalMillis) {
		this.intervalMillis = intervalMillis;
		timer = new Timer();
	}

	public void start(Handler handler, long targetMillis, long elapsedMillis) {
		if (timer != null) {
			timer.cancel();
		}
		timer = new Timer();
		task = new ReadTimerTask(intervalMillis, targetMillis, handler);
		task.setElapsed(elapsedMillis);
		// The first tick comes one interval after start. run executes on the Timer's own thread,
		// and the handler carries the message back to its thread.
		timer.schedule(task, intervalMillis, intervalMillis);
	}

	public void stop() {
		if (task != null) {
			task.cancel();
			timer.cancel();
			task = null;
			timer = null;
		}
	}

	private static class ReadTimerTask extends TimerTask {
		private long period;
		private long targetMillis;
		private long elapsed;
		private Handler handler;

		public ReadTimerTask(long interval, long targetMillis, Handler handler) {
			this.period = interval;
			this.targetMillis = targetMillis;
			this.handler = handler;
		}

		public void setElapsed(long elapsedMillis) {
			this.elapsed = elapsedMillis;
		}

		@Override
		public void run() {
			elapsed = elapsed + period;
			Logger.debug(TAG, "read time " + elapsed);
			if (elapsed >= targetMillis) {
				// post a message
				Message message = new Message();
				message.what = 4105;
				handler.sendMessage(message);
			}
		}
	}

}
