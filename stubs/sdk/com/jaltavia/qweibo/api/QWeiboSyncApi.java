// Plain stand-in for the Tencent Weibo (QWeibo) OAuth/posting SDK, which no registry serves:
// no network; every call answers with a fixed success reply in the service's form.
package com.jaltavia.qweibo.api;

public class QWeiboSyncApi {
	public String getRequestToken(String customKey, String customSecret, String callbackUrl) {
		return "oauth_token=request_token&oauth_token_secret=request_secret&oauth_callback_confirmed=true";
	}

	public String getAccessToken(String customKey, String customSecret, String requestToken,
			String requestTokenSecret, String verifier) {
		return "oauth_token=access_token&oauth_token_secret=access_secret&name=qq_user";
	}

	public String publishMsg(String customKey, String customSecret, String tokenKey, String tokenSecret,
			String content, String pic, QWeiboType.ResultType format) {
		return "{\"ret\":0,\"msg\":\"ok\"}";
	}
}
