/*
 * Callback contract for results routed by request code through Engine.
 */
package com.belmeren.agf;

import android.content.Intent;

public interface AbstractActivityResultHandler {
	public void HandleActivityResult(int requestCode, int resultCode, Intent data);
}
