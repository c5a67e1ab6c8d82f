// Stand-in for the Sina Weibo SDK (which no registry serves): the media of a Weibo post.
package com.sina.weibo.sdk.api;

public class WeiboMessage {
	public ImageObject mediaObject;
}
