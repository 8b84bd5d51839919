/*
 * Engine stand-in (see EngineRecord): the game surface's renderer and touch input.
 */
package enginestub;

import com.belmeren.agf.GameSurfaceView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowGLSurfaceView;

/**
 * nativeOnTouch is recorded on the GL thread, where queueEvent runs it; nothing goes further.
 */
@Implements(GameSurfaceView.class)
public class ShadowGameSurfaceView extends ShadowGLSurfaceView {
	@Implementation
	protected static void nativeOnSurfaceCreated() {
		EngineRecord.record("nativeOnSurfaceCreated");
	}

	@Implementation
	protected static void nativeOnSurfaceChanged(int width, int height) {
		EngineRecord.record("nativeOnSurfaceChanged", width, height);
	}

	@Implementation
	protected static void nativeOnDrawFrame() {
		EngineRecord.record("nativeOnDrawFrame");
	}

	@Implementation
	protected static void nativeOnTouch(int action, int actionIndex, int[] ids, float[] xs, float[] ys) {
		EngineRecord.record("nativeOnTouch", action, actionIndex, ids, xs, ys);
	}
}
