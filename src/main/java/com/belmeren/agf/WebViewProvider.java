/*
 * Shows one in-app web page over the game layout on request from native code, and reports page
 * load and dismissal back to it. loadUrl posts a custom message to the game message handler. Its
 * callback creates a SimpleWebView only if none exists, adds it to the layout and records the
 * native context. The static sWebView serves both as the visibility flag and as the target for
 * back presses. SimpleWebView inflates a layout with close and reload buttons, falling back to a
 * bare full-size WebView if inflation fails. OnClose removes the view, clears sWebView and calls
 * OnWebViewDismissed.
 */
package com.belmeren.agf;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.os.Message;
import android.view.InflateException;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

public class WebViewProvider {

	private static SimpleWebView sWebView = null;
	private static long sCtx = 0;
	
	public static void loadUrl(final long ctx, final String url) {
		Message msg = new Message();
		// custom message, handled on the game thread
		msg.what = GameEventHandler.CUSTOM_MSG_MASK;
		msg.obj = new GameEventHandler.CustomHandler() {
			@Override
			public void HandleCustomMessage(Message msg) {
				// While a page is already showing, the request is dropped and its url and ctx are
				// ignored.
				if (sWebView == null) {
					sWebView = new SimpleWebView(Engine.sActivity.getApplicationContext());
					Engine.sDelegate.mLayout.addView(sWebView);
					sWebView.loadUrl(url);
					// Stored for the later load and dismiss callbacks, which read sCtx rather than
					// the captured ctx.
					sCtx = ctx;
				}
			}
		};
		
		
		Engine.sGameMsgHandler.sendMessage(msg);
	}
	
	public static boolean isWebViewVisible() {
		return sWebView != null;
	}
	
	/**
	 * Returns true when the web view takes the back key, either going back in history or closing.
	 */
	public static boolean handleBackPressed() {
		if (sWebView != null) {
			sWebView.OnBackPressed();
			return true;
		}
		
		return false;
	}
	
	private static native void OnWebViewLoaded(long ctx);
	private static native void OnWebViewDismissed(long ctx);
	
	public static class SimpleWebView extends RelativeLayout {

		private WebView webview = null;

		public SimpleWebView(Context context) {
			super(context);
			InitWebView();
			requestFocus();
		}

		@SuppressWarnings("deprecation")
		@SuppressLint("SetJavaScriptEnabled")
		public void InitWebView() {
			this.setBackgroundColor(Color.WHITE);
			boolean isCustomLayout = true;
			View layout_view = null;
			try {
				LayoutInflater li = Engine.sActivity.getLayoutInflater();
				// Inflating with this as root attaches the layout inside this RelativeLayout, so
				// the buttons are looked up from the result.
				layout_view = li.inflate(Engine.sActivity.getResources().getLayout(R.layout.defaultwebview), this);
			} catch (InflateException e) {
				Engine.logf("[webview] load web view layout failed (\"%s\"), use simple view!~", e.getMessage());
				isCustomLayout = false;
			}

			if (isCustomLayout) {
				webview = (WebView) layout_view.findViewById(R.id.webview);
				webview.getSettings().setJavaScriptEnabled(true);
				webview.setWebChromeClient(new NGWebChromeClient());
				webview.setWebViewClient(new NGWebViewClient(this));

				ImageButton btnClose = (ImageButton) layout_view.findViewById(R.id.imageButtonClose);
				btnClose.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						OnClose();
					}
				});
				
				ImageButton btnReload = (ImageButton) layout_view.findViewById(R.id.imageButtonReload);
				btnReload.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						webview.reload();
					}
				});
			} else {
				// The fallback view has no close or reload buttons, so only the back key or a
				// close link can dismiss it.
				webview = new WebView(Engine.sActivity.getApplicationContext());
				webview.getSettings().setJavaScriptEnabled(true);
				webview.setWebChromeClient(new NGWebChromeClient());
				webview.setWebViewClient(new NGWebViewClient(this));

				addView(webview);

				// MATCH_PARENT in both directions makes the WebView fill this container.
				int sw = LayoutParams.MATCH_PARENT;
				int sh = LayoutParams.MATCH_PARENT;

				LayoutParams lp = new LayoutParams(sw, sh);
				lp.leftMargin = 0;
				lp.topMargin = 0;
				webview.setLayoutParams(lp);
				Engine.logf("[webview] size: %d x %d", sw, sh);
			}

		}

		public void loadUrl(String url) {
			webview.loadUrl(url);
		}
		
		private void OnClose() {
			Engine.sDelegate.mLayout.removeView(this);
			// The soft keyboard is hidden only when this view holds focus.
			if(isFocused()) {
				InputMethodManager imm = (InputMethodManager) Engine.sActivity.getSystemService(Context.INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(this.getWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
			}
			// Focus goes back to the game layout, and clearing sWebView lets the next loadUrl
			// create a new view.
			Engine.sDelegate.mLayout.requestFocus();
			sWebView = null;
			
			OnWebViewDismissed(sCtx);
		}
		
		public void OnBackPressed() {
			if (webview.canGoBack()) {
				webview.goBack();
			} else {
				OnClose();
			}
		}
		
		private class NGWebViewClient extends WebViewClient {
			private SimpleWebView mWebView = null;
			
			public NGWebViewClient(SimpleWebView w) {
				mWebView = w;
			}
			
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				if(url.startsWith("http://close_view")) {
					mWebView.OnClose();
				} else {
					view.loadUrl(url);
				}	  		  
				return true;
			}
		}

		private class NGWebChromeClient extends WebChromeClient {
			public void onProgressChanged(WebView view, int newProgress) {
				Engine.logf("[webview] web view progress: %d", newProgress);
				// Calls the native load callback each time progress reaches 100, including after
				// link navigations and reloads.
				if(newProgress == 100) {
					OnWebViewLoaded(sCtx);
				}
			}
		}
	}
}
