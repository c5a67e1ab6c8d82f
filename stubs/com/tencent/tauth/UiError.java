// Stand-in for the Tencent QQ open SDK (which no registry serves): why a QQ call failed.
package com.tencent.tauth;

public class UiError {
	public String errorMessage;

	public UiError(String errorMessage) {
		this.errorMessage = errorMessage;
	}
}
