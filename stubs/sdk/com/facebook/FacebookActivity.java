/*
 * Stand-in login screen (see FacebookSdk): it shows nothing and, when closed, answers cancelled.
 */
package com.facebook;

import android.app.Activity;

public class FacebookActivity extends Activity {
}
