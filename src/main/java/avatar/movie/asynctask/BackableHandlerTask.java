/*
 * Adds two optional callbacks and a cooperative interrupt flag to BackableTask; the setters return
 * this, so a task can be set up in one chained expression before it runs.
 */
package avatar.movie.asynctask;

import avatar.movie.activity.BaseActivity;
import avatar.movie.util.MethodHandler;

/**
 * BackableTask with success and failure handlers. Subclasses call the handlers themselves.
 */
public abstract class BackableHandlerTask<A, B, C> extends BackableTask<A, B, C> {
	protected MethodHandler<C> successHandler;
	protected MethodHandler<C> failHandler;
	/**
	 * volatile, so a flag set on one thread is seen by a task reading it on another; nothing here
	 * resets it.
	 */
	private volatile boolean interrupted = false;

	public BackableHandlerTask(BaseActivity context) {
		super(context);
	}

	public BackableHandlerTask<A, B, C> setOnExecuteSuccessHandler(MethodHandler<C> handler) {
		successHandler = handler;
		return this;
	}

	public BackableHandlerTask<A, B, C> setOnExecuteFailHander(MethodHandler<C> handler) {
		failHandler = handler;
		return this;
	}

	public void interrupt() {
		interrupted = true;
	}

	public boolean isInterrupt() {
		return interrupted;
	}
}
