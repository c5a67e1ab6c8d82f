// Stand-in for the Sina Weibo SDK (which no registry serves): receives the Weibo app's answer.
package com.sina.weibo.sdk.api.share;

public interface IWeiboHandler {
	interface Response {
		void onResponse(BaseResponse baseResp);
	}
}
