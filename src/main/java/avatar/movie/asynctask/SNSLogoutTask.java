/*
 * Unbinds an SNS account and removes it from the local SNS profile in GlobalValue. The qq category
 * is handled only on the device by deleting stored preferences. Every other category asks the
 * server first and drops the local account only if the server confirms.
 */
package avatar.movie.asynctask;

import avatar.movie.activity.BaseActivity;
import avatar.movie.exception.JSONParseException;
import avatar.movie.model.enumeration.SNSCategory;
import avatar.movie.model.json.JSONParser;
import avatar.movie.net.HttpsManager;
import avatar.movie.net.ServerApi;
import avatar.movie.property.PropertyArray;
import avatar.movie.util.GlobalValue;

public class SNSLogoutTask extends HandlerMessageTask {
	private SNSCategory category;

	public SNSLogoutTask(BaseActivity context, SNSCategory category) {
		super(context);
		this.category = category;
		showDialog = true;
	}

	@Override
	protected Object doInBackground(Void... params) {
		Object ret = null;

		// The qq branch never contacts the server and always returns 1.
		if (category == SNSCategory.qq) {
			// QQ account is kept locally, so only the stored tokens are removed
			PropertyArray.removePreference("pre_key_qq_name");
			PropertyArray.removePreference("pre_key_qq_token");
			PropertyArray.removePreference("pre_key_qq_token_secket");
			// Updates the local SNS profile the same way the server branch does on success.
			GlobalValue.getSNSProfile().removeSNSAccount(category);
			ret = 1;
		} else {
			String result = HttpsManager.removeSNSAccount(category.toString());
			try {
				boolean authencationFlag = JSONParser.parseWithCodeMessage(ServerApi.RemoveSNSAccount, result);
				if (authencationFlag) {
					// A false reply returns -1 and leaves the account in the local profile.
					GlobalValue.getSNSProfile().removeSNSAccount(category);
					ret = 1;
				} else
					ret = -1;
			} catch (JSONParseException e) {
				ret = e;
			}
		}
		
		return ret;
	}

}
