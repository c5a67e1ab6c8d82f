// Stand-in for the WeChat open SDK (which no registry serves): a message's media and thumbnail.
package com.tencent.mm.sdk.openapi;

public class WXMediaMessage {
	public WXImageObject mediaObject;
	public byte[] thumbData;
}
