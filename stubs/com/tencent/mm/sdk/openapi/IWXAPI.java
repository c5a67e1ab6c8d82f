// Stand-in for the WeChat open SDK (which no registry serves): the API to the WeChat app.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	void registerApp(String appId);

	/** Hands the request to the WeChat app; false when no such app can take it. */
	boolean sendReq(SendMessageToWX.Req req);

	boolean isWXAppInstalled();

	boolean isWXAppSupportAPI();
}
