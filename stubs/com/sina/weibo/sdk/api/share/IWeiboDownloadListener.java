// Stand-in for the Sina Weibo SDK (which no registry serves): told when the offer to get the
// missing Weibo app is turned down.
package com.sina.weibo.sdk.api.share;

public interface IWeiboDownloadListener {
	void onCancel();
}
