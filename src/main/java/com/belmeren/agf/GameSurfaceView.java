package com.belmeren.agf;

import android.content.Context;
import android.opengl.GLSurfaceView;
import android.view.MotionEvent;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The game's GL surface. Its renderer hands surface creation, size changes and each frame to native
 * code, and its event queue is the game thread that Engine.CallOnGameThread posts to.
 */
public class GameSurfaceView extends GLSurfaceView {

	private static native void nativeOnSurfaceCreated();

	private static native void nativeOnSurfaceChanged(int width, int height);

	private static native void nativeOnDrawFrame();

	/**
	 * action is the masked action; the arrays hold every pointer of the event, and actionIndex
	 * names the one the action is about.
	 */
	private static native void nativeOnTouch(int action, int actionIndex, int[] ids, float[] xs, float[] ys);

	public GameSurfaceView(Context context) {
		super(context);
		setEGLContextClientVersion(2);
		setRenderer(new Renderer() {
			public void onSurfaceCreated(GL10 gl, EGLConfig config) {
				nativeOnSurfaceCreated();
			}

			public void onSurfaceChanged(GL10 gl, int width, int height) {
				nativeOnSurfaceChanged(width, height);
			}

			public void onDrawFrame(GL10 gl) {
				nativeOnDrawFrame();
			}
		});
		setFocusableInTouchMode(true);
	}

	/**
	 * The event is read here, since it is recycled once this returns, and handed on on the game
	 * thread.
	 */
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		final int action = event.getActionMasked();
		final int actionIndex = event.getActionIndex();
		final int count = event.getPointerCount();
		final int[] ids = new int[count];
		final float[] xs = new float[count];
		final float[] ys = new float[count];
		for (int i = 0; i < count; i++) {
			ids[i] = event.getPointerId(i);
			xs[i] = event.getX(i);
			ys[i] = event.getY(i);
		}
		queueEvent(new Runnable() {
			public void run() {
				nativeOnTouch(action, actionIndex, ids, xs, ys);
			}
		});
		return true;
	}
}
