package avatar.movie.exception;

/**
 * Wraps a message and, optionally, a cause so the original throwable stays chained.
 */
public class OnDrawException extends CustomException {

	private static final long serialVersionUID = -8225171282367500392L;

	/**
	 * Constructs a new {@code OnDrawException} that includes the current
	 * stack trace.
	 */
	public OnDrawException(String msg) {
		super(msg);
	}

	/**
	 * Constructs a new {@code OnDrawException} with the current stack trace
	 * and the specified cause.
	 *
	 * @param throwable
	 *            the cause of this exception.
	 */
	public OnDrawException(String msg, Throwable throwable) {
		super(msg, throwable);
	}
}
