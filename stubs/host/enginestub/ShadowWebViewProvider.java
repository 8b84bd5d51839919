/*
 * Engine stand-in (see EngineRecord): the native callbacks of WebViewProvider.
 */
package enginestub;

import com.belmeren.agf.WebViewProvider;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Load and dismiss are only recorded, with ctx.
 */
@Implements(WebViewProvider.class)
public class ShadowWebViewProvider {
	@Implementation
	protected static void OnWebViewLoaded(long ctx) {
		EngineRecord.record("OnWebViewLoaded", ctx);
	}

	@Implementation
	protected static void OnWebViewDismissed(long ctx) {
		EngineRecord.record("OnWebViewDismissed", ctx);
	}
}
