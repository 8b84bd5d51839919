/*
 * The billing stand-in's checkout screen (see PlayBillingService): it answers with what the service
 * decided when it made the buy intent, OK for a paid purchase and cancelled otherwise.
 */
package com.android.vending.billing;

import android.app.Activity;
import android.os.Bundle;

public class CheckoutActivity extends Activity {
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		boolean paid = getIntent().getIntExtra("RESPONSE_CODE", PlayBillingService.RESULT_ERROR) == PlayBillingService.RESULT_OK;
		setResult(paid ? RESULT_OK : RESULT_CANCELED, getIntent());
		finish();
	}
}
