/*
 * Handles the end of a task's life: onPostExecute classifies the result, may show a toast, then
 * dispatches to a handler. A message registered with setCodeMsg takes priority. Without one, only
 * a CustomException gets a default text from getDefaultMsg, and a bare Integer code shows nothing.
 * setShowCodeMsg(false) suppresses every toast but leaves the handler dispatch unchanged.
 */
package avatar.movie.asynctask;

import avatar.movie.R;
import avatar.movie.activity.BaseActivity;
import avatar.movie.exception.CustomException;
import avatar.movie.exception.ECode;
import avatar.movie.net.NetUtil;
import avatar.movie.view.MyToast;

import java.util.HashMap;
import java.util.Map;

/**
 * Turns the result of doInBackground (an Integer code, a CustomException or null) into a toast and
 * a handler call: codes 1 and 2 go to the success handler with the result, anything else to the
 * failure handler with the Integer code or null.
 */
public abstract class HandlerMessageTask extends BackableHandlerTask<Void, Void, Object> {
	private Map<Integer, String> codeMsg = new HashMap<Integer, String>();
	private boolean showCodeMsg = true;

	public HandlerMessageTask(BaseActivity context) {
		super(context);
	}

	public void setCodeMsg(int code, String msg) {
		codeMsg.put(code, msg);
	}

	public void setShowCodeMsg(boolean show) {
		showCodeMsg = show;
	}

	@Override
	protected void onPostExecute(Object result) {
		super.onPostExecute(result);
		// An interrupted task ends silently.
		if (isInterrupt() || Integer.valueOf(-100).equals(result))
			return;
		// -100 is ECode's INTERRUPTED and is treated like interrupt(). Any other result type,
		// including null, leaves code null, which skips the toast and calls the fail handler with
		// null.
		Integer code = null;
		if (result instanceof Integer)
			code = (Integer) result;
		else if (result instanceof CustomException)
			code = ((CustomException) result).getCode();

		if (showCodeMsg && code != null) {
			String msg = codeMsg.get(code);
			if (msg == null && result instanceof CustomException)
				msg = getDefaultMsg(code, ((CustomException) result).getMessage());
			if (msg != null)
				MyToast.makeText(context, msg).show();
		}

		// Only 1 (SUCCESS) and 2 (SUCCESS_LAST_PAGE) count as success; e.g. a CustomException with
		// code 11 shows its toast and then calls failHandler with 11.
		if (code != null && (code == 1 || code == 2)) {
			if (successHandler != null)
				successHandler.process(result);
		} else if (failHandler != null)
			failHandler.process(code);
	}

	/**
	 * Code 11 picks its text by connectivity. A server code shows the server's message when it has
	 * one: code 500 with message busy shows busy, and with an empty message it shows the
	 * unknown-error text.
	 */
	private String getDefaultMsg(int code, String serverMsg) {
		switch (code) {
		case 10:
			return res.getString(R.string.server_format_error);
		case 11:
			return res.getString(NetUtil.isNetworkAvailable(context) ? R.string.server_no_content
					: R.string.net_unconnected);
		case 12:
			return res.getString(R.string.server_code_error);
		case 18:
			return res.getString(R.string.unable_to_location);
		}
		if (ECode.isServerError(code) && serverMsg != null && serverMsg.length() > 0)
			return serverMsg;
		return res.getString(R.string.unknown_error);
	}
}
