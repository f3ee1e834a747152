/*
 * Sends an email, password and SNS category name to the server to bind an account. The parsed
 * boolean reply maps to 1 for true or -1 for false; a parse failure returns the
 * JSONParseException.
 */
package avatar.movie.asynctask;

import avatar.movie.activity.BaseActivity;
import avatar.movie.exception.JSONParseException;
import avatar.movie.model.enumeration.SNSCategory;
import avatar.movie.model.json.JSONParser;
import avatar.movie.net.HttpsManager;
import avatar.movie.net.ServerApi;

/**
 * Task for binding SNSAccount to weget weibo profile info
 */
public class SNSLoginTask extends HandlerMessageTask {
	private String email, password;
	/**
	 * Sent as its toString() form, which is the account type the server receives.
	 */
	private SNSCategory category;

	public SNSLoginTask(BaseActivity context, String email, String password, SNSCategory category) {
		super(context);
		this.email = email;
		this.password = password;
		this.category = category;
		showDialog = true;
	}

	@Override
	protected Object doInBackground(Void... params) {
		Object ret = null;
		String result = HttpsManager.addSNSAccount(email, password, category.toString());
		try {
			boolean authencationFlag = JSONParser.parseWithCodeMessage(ServerApi.AddSNSAccount, result);
			// A false reply is a refusal rather than an error, so it gives -1 and not an
			// exception.
			if (authencationFlag) {
				ret = 1;
			} else {
				ret = -1;
			}
		} catch (JSONParseException e) {
			ret = e;
		}
		
		return ret;
	}

}
