// Stand-in for the Tencent QQ open SDK (which no registry serves): the answer to a QQ call.
package com.tencent.tauth;

import org.json.JSONObject;

public interface IUiListener {
	void onComplete(JSONObject response);

	void onError(UiError e);

	void onCancel();
}
