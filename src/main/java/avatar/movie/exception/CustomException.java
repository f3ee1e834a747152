/*
 * Exception that carries an int result code beside its message, so callers can branch on getCode.
 */
package avatar.movie.exception;

/**
 * An error with a code (see ECode); tasks return it as their result.
 */
public class CustomException extends Exception {

	private static final long serialVersionUID = 4623471840519326757L;
	/**
	 * Stays -1, which ECode names FAILED, when the exception is built from a message alone.
	 */
	private int code = -1;

	public CustomException(int code) {
		this.code = code;
	}

	public CustomException(int code, String msg) {
		super(msg);
		this.code = code;
	}

	public CustomException(String msg) {
		super(msg);
	}

	public CustomException(String msg, Throwable throwable) {
		super(msg, throwable);
	}

	public int getCode() {
		return code;
	}
}
