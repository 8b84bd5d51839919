/*
 * Tests the in-game web overlay that WebViewProvider adds to the engine's layout: loading,
 * progress, reload, the close link, the close button and the back key. Each overlay is opened with
 * a long context. OnWebViewLoaded and OnWebViewDismissed must carry the context the overlay was
 * opened with, even after a later loadUrl call while it is open.
 */
package com.belmeren.agf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.webkit.WebView;

import enginestub.EngineRecord;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowWebView;

import java.util.Arrays;

import start.GameStart;

@RunWith(RobolectricTestRunner.class)
public class WebViewProviderTest {

	/**
	 * Loads the URL and idles the main looper so the posted work runs. It then returns the last
	 * child of the delegate's layout, which is where the overlay is expected to be.
	 */
	private static View open(long ctx, String url) {
		WebViewProvider.loadUrl(ctx, url);
		shadowOf(Looper.getMainLooper()).idle();
		return Engine.sDelegate.mLayout.getChildAt(Engine.sDelegate.mLayout.getChildCount() - 1);
	}

	private static String dismissed() {
		return Arrays.toString(EngineRecord.last("OnWebViewDismissed").args);
	}

	@Test
	public void overlayLoadsReloadsAndCloses() {
		GameStart.launch();
		View overlay = open(9L, "https://example.org/news");
		WebView web = overlay.findViewById(R.id.webview);
		ShadowWebView shadow = shadowOf(web);
		assertEquals("https://example.org/news", shadow.getLastLoadedUrl());
		assertTrue(WebViewProvider.isWebViewVisible());

		shadow.getWebChromeClient().onProgressChanged(web, 60);
		// Progress of 60 reports nothing, while progress of 100 reports the load with context 9.
		assertEquals(null, EngineRecord.last("OnWebViewLoaded"));
		shadow.getWebChromeClient().onProgressChanged(web, 100);
		assertEquals("[9]", Arrays.toString(EngineRecord.last("OnWebViewLoaded").args));
		overlay.findViewById(R.id.imageButtonReload).performClick();
		assertEquals(1, shadow.getReloadInvocations());

		// A second loadUrl made while the overlay is open returns the same view and neither loads
		// the new URL nor takes its context. The dismissal below still reports context 9.
		assertEquals(overlay, open(10L, "https://example.org/other"));
		assertEquals("https://example.org/news", shadow.getLastLoadedUrl());

		shadow.getWebViewClient().shouldOverrideUrlLoading(web, "https://example.org/page2");
		assertEquals("https://example.org/page2", shadow.getLastLoadedUrl());
		// This close URL is not loaded; it closes the overlay instead, which removes the overlay
		// from the layout.
		shadow.getWebViewClient().shouldOverrideUrlLoading(web, "http://close_view");
		assertEquals("[9]", dismissed());
		assertFalse(WebViewProvider.isWebViewVisible());
		assertEquals(-1, Engine.sDelegate.mLayout.indexOfChild(overlay));

		overlay = open(11L, "https://example.org/a");
		overlay.findViewById(R.id.imageButtonClose).performClick();
		assertEquals("[11]", dismissed());
		assertFalse(WebViewProvider.isWebViewVisible());
	}

	@Test
	public void backGoesBackThenCloses() {
		GameStart.launch();
		View overlay = open(12L, "https://example.org/a");
		ShadowWebView shadow = shadowOf((WebView) overlay.findViewById(R.id.webview));
		shadow.setCanGoBack(true);
		// When the page has history, back navigates within it and the overlay stays open. Without
		// history, back closes the overlay, and the check after settle requires that the key is
		// not also passed on to nativeHandleBackPressed.
		Engine.sActivity.onBackPressed();
		assertEquals(1, shadow.getGoBackInvocations());
		assertTrue(WebViewProvider.isWebViewVisible());
		shadow.setCanGoBack(false);
		Engine.sActivity.onBackPressed();
		assertEquals("[12]", dismissed());
		assertFalse(WebViewProvider.isWebViewVisible());
		GameStart.settle();
		assertEquals(null, EngineRecord.last("nativeHandleBackPressed"));
	}
}
