/*
 * Dispatches messages whose what has the CUSTOM_MSG_MASK bit set to the CustomHandler carried in
 * obj; other codes are ignored.
 */
package com.belmeren.agf;

import android.os.Handler;
import android.os.Message;

class GameEventHandler extends Handler {
	public static final int CUSTOM_MSG_MASK = 0x10000000;

	@Override
	public void handleMessage(Message msg) {
		if ((msg.what & CUSTOM_MSG_MASK) != 0) {
			CustomHandler handler = (CustomHandler) msg.obj;
			if (handler != null) {
				handler.HandleCustomMessage(msg);
			}
		}
		else {
			switch (msg.what) {

			}
		}
	}

	public static interface CustomHandler {
		public void HandleCustomMessage(Message msg);
	}

}
