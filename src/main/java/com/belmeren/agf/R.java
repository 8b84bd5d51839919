package com.belmeren.agf;

public final class R {

	public static final class id {
        public static final int webview = 2131493001;
        public static final int progressBar = 2131493101;
        public static final int imageButtonClose = 2131492999;
        public static final int imageButtonReload = 2131493000;
        
		public static final int ime_panel=2131493097;
		public static final int ime_et=2131493098;
		public static final int ime_confirm=2131493099;
	}
	public static final class layout {
		public static final int defaultwebview = 2130903070;
		
		public static final int ime_dlg=2130903125;
		public static final int msgbox_progressbar=2130903133;
	}
	public static final class string {
		public static final int btn_ime_cancel = 2131034288;
		public static final int btn_ime_confirm = 2131034289;
	}
	public static final class drawable {
        public static final int nge_android_webview_btn_close_normal = 2130837688;
        public static final int nge_android_webview_btn_close_pressed = 2130837689;
        public static final int nge_android_webview_btn_reload_normal = 2130837690;
        public static final int nge_android_webview_btn_reload_pressed = 2130837691;
        public static final int nge_android_webview_panel_center = 2130837692;
        public static final int nge_android_webview_panel_left = 2130837693;
        public static final int nge_android_webview_panel_right = 2130837694;
        public static final int nge_defaultwebview_btn_close = 2130837695;
        public static final int nge_defaultwebview_btn_reload = 2130837696;
	}
	
	public static final class style{
		public static final int msgbox_progressbar = 2131296652;
		public static final int ThemeFullScreen = 2131296560;
		public static final int DialogFS = 2131296465;
	}
}
