/*
 * Collects string constants shared across classes: two preference names and three keys naming a
 * foreground flag and a callback activity's package and class.
 */
package com.belmeren.warcity;

public class Constants {
	
	public static final String SHARED_NOTIFICATION_PREFERENCE_NAME = "notification_preferences";
	public static final String SHARED_PREFERENCE_NAME = "client_preferences";
	
	public static final String FLAG_ACTIVITY_ON_FOREGROUND = "FLAG_IS_ACTIVITY_ON_FOREGROUND";
	public static final String CALLBACK_ACTIVITY_PACKAGE_NAME = "CALLBACK_ACTIVITY_PACKAGE_NAME";
	public static final String CALLBACK_ACTIVITY_CLASS_NAME = "CALLBACK_ACTIVITY_CLASS_NAME";

}
