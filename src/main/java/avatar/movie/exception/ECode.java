/*
 * Maps result codes to names; any code it does not name counts as coming from the server.
 */
package avatar.movie.exception;

/**
 * 错误码: the client's own codes; any other code comes from the server.
 */
public class ECode {

	public static String codeStr(int code) {
		switch (code) {
		case 1: return "SUCCESS";
		case 2: return "SUCCESS_LAST_PAGE";
		case 10: return "FORMAT_ERROR";
		case 11: return "NO_CONTENT";
		case 12: return "CODE_ERROR";
		case 15: return "NO_NEW_DATA";
		case 16: return "NO_DATA";
		case 17: return "CLASS_ERROR";
		case 18: return "NO_LOCATION";
		case -1: return "FAILED";
		case -100: return "INTERRUPTED";
		}
		// Every unlisted code lands here, which is what isServerError tests for; e.g. 404 gives
		// SERVER_ERROR 404, while 15 is not a server error.
		return "SERVER_ERROR " + code;
	}

	public static boolean isServerError(int code) {
		return codeStr(code).startsWith("SERVER_ERROR");
	}
}
