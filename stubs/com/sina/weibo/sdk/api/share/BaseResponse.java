// Stand-in for the Sina Weibo SDK (which no registry serves): the Weibo app's answer.
package com.sina.weibo.sdk.api.share;

public class BaseResponse {
	public int errCode;
	public String errMsg;
}
