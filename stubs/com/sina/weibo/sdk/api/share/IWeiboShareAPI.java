// Stand-in for the Sina Weibo SDK (which no registry serves): the API to the Weibo app.
package com.sina.weibo.sdk.api.share;

import android.content.Intent;

public interface IWeiboShareAPI {
	boolean isWeiboAppInstalled();

	boolean isWeiboAppSupportAPI();

	void registerApp();

	void registerWeiboDownloadListener(IWeiboDownloadListener listener);

	/** Hands the request to the Weibo app; false when no such app can take it. */
	boolean sendRequest(SendMessageToWeiboRequest request);

	/** Passes the answer that the Weibo app sent back in intent; false when it holds none. */
	boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler);
}
