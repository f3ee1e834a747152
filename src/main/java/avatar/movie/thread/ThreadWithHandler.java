/*
 * A Thread base class whose subclasses report results through optional handlers. Each handle call
 * does nothing while its handler is null. A handler runs on whichever thread makes the handle
 * call.
 */
package avatar.movie.thread;

import avatar.movie.util.MethodHandler;

/**
 * Thread with success and failure handlers. Some callers invoke run() directly instead of start().
 */
public class ThreadWithHandler<T> extends Thread {
	protected MethodHandler<T> successHandler;
	protected MethodHandler<T> failHandler;

	public void setSuccessHandler(MethodHandler<T> handler) {
		successHandler = handler;
	}

	protected void handleSuccess(T param) {
		if (successHandler != null)
			successHandler.process(param);
	}

	protected void handleFailure(T param) {
		if (failHandler != null)
			failHandler.process(param);
	}
}
