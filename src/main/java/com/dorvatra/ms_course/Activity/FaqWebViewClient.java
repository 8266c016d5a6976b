/*
 * WebView client for the FAQ page. It dismisses the progress dialog when a page finishes, keeps
 * followed links in the same view, and hides the WebView on a load error.
 */
package com.dorvatra.ms_course.Activity;

import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.dorvatra.ms_course.Dialog.ProcessDialog;

class FaqWebViewClient extends WebViewClient {
	final FAQ activity;
	final ProcessDialog dialog;
	final WebView webView;

	FaqWebViewClient(FAQ faq, ProcessDialog pDialog, WebView wv) {
		activity = faq;
		dialog = pDialog;
		webView = wv;
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		dialog.dismiss();
	}

	@Override
	public boolean shouldOverrideUrlLoading(WebView view, String url) {
		view.loadUrl(url);
		return false;
	}

	@Override
	public void onReceivedError(WebView view, int errorCode,
			String description, String failingUrl) {
		// The stored WebView is hidden, not the callback's view.
		webView.setVisibility(View.GONE);
	}
}
