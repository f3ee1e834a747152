/*
 * Runs an optional blocking method and then sleeps for a fixed time on a background thread, then
 * runs an optional method on the UI thread. The setters must be called before execute.
 * setConditionSatisfied builds the blocking method as a polling loop, so a caller can wait for a
 * condition and act afterwards.
 */
package avatar.movie.asynctask;

import android.os.AsyncTask;

import avatar.movie.util.MethodHandler;

public class SleepTask extends AsyncTask<Void, Void, Void> {
	protected MethodHandler<Void> sleepMethod;
	private MethodHandler<Void> postMethod;
	/**
	 * Defaults to 0, so without setSleepTime only the sleep method causes a delay.
	 */
	private int sleepTime = 0;

	@Override
	protected Void doInBackground(Void... param) {
		if (sleepMethod != null) {
			sleepMethod.process(null);
		}
		// An interrupt ends the sleep early and is ignored.
		try {
			Thread.sleep(sleepTime);
		} catch (InterruptedException e) {
		}
		return null;
	}

	@Override
	protected void onPostExecute(Void result) {
		super.onPostExecute(result);
		if (postMethod != null) {
			postMethod.process(null);
		}
	}

	public void setSleepMethod(MethodHandler<Void> method) {
		sleepMethod = method;
	}

	public void setSleepTime(int time) {
		sleepTime = time;
	}

	public void setPostMethod(MethodHandler<Void> method) {
		postMethod = method;
	}

	// Waits in 100 ms steps until the condition holds or maxSleepTime is exceeded
	public SleepTask setConditionSatisfied(final ConditionSatisfied cs, final int maxSleepTime) {
		setSleepMethod(new MethodHandler<Void>() {
			@Override
			public void process(Void para) {
				int count = 0;
				// Example with maxSleepTime 250: after each sleep count is 100, 200, then 300, and
				// 300 > 250 breaks, so the wait is about 300 ms plus time spent in satisfied(). An
				// interrupted sleep skips the increment, so that pass does not count toward the
				// limit.
				while (!cs.satisfied()) {
					try {
						Thread.sleep(100);
						count += 100;
						if (count > maxSleepTime)
							break;
					} catch (InterruptedException e) {
					}
				}
			}

		});
		// Replaces any earlier sleep method and returns this for chaining.
		return this;
	}

	/**
	 * satisfied() is called on the background thread.
	 */
	public static interface ConditionSatisfied {
		public boolean satisfied();
	}
}
