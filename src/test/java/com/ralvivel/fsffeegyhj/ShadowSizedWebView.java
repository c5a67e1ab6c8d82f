package com.ralvivel.fsffeegyhj;

import static org.robolectric.util.reflector.Reflector.reflector;

import android.view.View;
import android.webkit.WebView;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

/**
 * The renderer is the host's part: this gives Robolectric's WebView the size that View would give
 * it, so that the editors can capture it; it also keeps every URL the app sends to the page, in
 * order, since the page's JavaScript doesn't run here.
 */
@Implements(WebView.class)
public class ShadowSizedWebView extends ShadowWebView {
	static List<String> urls = new ArrayList<String>();

	@RealObject
	private WebView realWebView;

	@Implementation
	protected void loadUrl(String url) {
		urls.add(url);
		super.loadUrl(url);
	}

	@Implementation
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		reflector(ViewReflector.class, realWebView).onMeasure(widthMeasureSpec, heightMeasureSpec);
	}

	@Implementation
	protected boolean setFrame(int left, int top, int right, int bottom) {
		return reflector(ViewReflector.class, realWebView).setFrame(left, top, right, bottom);
	}

	@ForType(View.class)
	interface ViewReflector {
		@Direct
		void onMeasure(int widthMeasureSpec, int heightMeasureSpec);

		@Direct
		boolean setFrame(int left, int top, int right, int bottom);
	}
}
