/*
 * Subtype of CustomException with the same code handling, so checks for CustomException also cover
 * parse failures.
 */
package avatar.movie.exception;

/**
 * A server reply that could not be parsed or carried a failing code.
 */
public class JSONParseException extends CustomException {

	private static final long serialVersionUID = -3127490547834218510L;

	public JSONParseException(int code) {
		super(code);
	}

	public JSONParseException(int code, String msg) {
		super(code, msg);
	}
}
