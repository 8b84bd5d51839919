/*
 * startSetup binds the Play Store billing service and keeps its interface in mService, and every
 * later call goes through that binding. flagStartAsync and flagEndAsync share mAsyncOperation
 * under the helper's lock, so only one inventory query, purchase or consume runs at a time and a
 * second start throws IabAsyncInProgressException. Queries and consumes call the service on a new
 * thread and post their listener to the main looper, while a purchase stays open until
 * handleActivityResult answers it. disposeWhenFinished unbinds at once when idle, or sets
 * mDisposeAfterAsync so that flagEndAsync unbinds when the running operation ends; after that
 * mDisposed silences posted listeners.
 */
package com.belmeren.ext.storeKit.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentSender;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.text.TextUtils;
import android.util.Base64;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.json.JSONException;

/**
 * Talks to the Play Store's billing service (in-app billing API version 3). One asynchronous
 * operation runs at a time; queries and consumes run off the main thread and report on it. Every
 * purchase must carry a signature that the app's public key verifies (SHA1withRSA over the purchase
 * JSON): a purchase that fails the check fails, and an owned one is left out of the inventory.
 */
public class IabHelper {
	/**
	 * Codes the billing service returns; setup reports 3 when the service cannot be found or
	 * bound, or when its interface is null.
	 */
	public static final int BILLING_RESPONSE_RESULT_OK = 0;
	public static final int BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE = 3;

	/**
	 * The helper's own codes are negative, so they can sit beside the service's codes in one
	 * IabResult response.
	 */
	public static final int IABHELPER_REMOTE_EXCEPTION = -1001;
	public static final int IABHELPER_BAD_RESPONSE = -1002;
	public static final int IABHELPER_VERIFICATION_FAILED = -1003;
	public static final int IABHELPER_SEND_INTENT_FAILED = -1004;
	public static final int IABHELPER_USER_CANCELLED = -1005;
	public static final int IABHELPER_UNKNOWN_PURCHASE_RESPONSE = -1006;

	/**
	 * Sent with every service call; setup fails unless the service supports this version for
	 * in-app items.
	 */
	static final int API_VERSION = 3;
	static final String ITEM_TYPE_INAPP = "inapp";
	static final String ITEM_TYPE_SUBS = "subs";
	/**
	 * Bundle key of the status code, both in each service reply and in the purchase result intent.
	 */
	static final String RESPONSE_CODE = "RESPONSE_CODE";
	/**
	 * Action and package that pick the Play Store's billing service when binding.
	 */
	static final String BIND_ACTION = "com.android.vending.billing.InAppBillingService.BIND";
	static final String STORE_PACKAGE = "com.android.vending";

	public interface OnIabSetupFinishedListener {
		void onIabSetupFinished(IabResult result);
	}

	public interface QueryInventoryFinishedListener {
		void onQueryInventoryFinished(IabResult result, Inventory inv);
	}

	public interface OnIabPurchaseFinishedListener {
		void onIabPurchaseFinished(IabResult result, Purchase info);
	}

	public interface OnConsumeFinishedListener {
		void onConsumeFinished(Purchase purchase, IabResult result);
	}

	/**
	 * Thrown to a caller that starts an operation while another is flagged; it has to wait for
	 * that operation's listener.
	 */
	public static class IabAsyncInProgressException extends Exception {
		public IabAsyncInProgressException(String message) {
			super(message);
		}
	}

	/**
	 * Carries a failure result out of the worker code; its mResult is what the listener is finally
	 * given.
	 */
	private static class IabException extends Exception {
		final IabResult mResult;

		IabException(int response, String message) {
			super(message);
			mResult = new IabResult(response, message);
		}
	}

	private final Context mContext;
	/**
	 * Base64 X.509 public key, decoded afresh by verifyPurchase for each check.
	 */
	private final String mSignatureBase64;
	/**
	 * Carries the results of the worker threads back to the main thread.
	 */
	private final Handler mMainHandler = new Handler(Looper.getMainLooper());
	/**
	 * Null until the service connects, and again after a disconnect or a dispose; flagStartAsync
	 * refuses to start while it is null.
	 */
	private IInAppBillingService mService = null;
	private ServiceConnection mServiceConn = null;
	/**
	 * Once set, posted listeners and a late onServiceConnected do nothing.
	 */
	private boolean mDisposed = false;
	/**
	 * Asks flagEndAsync to dispose as soon as the running operation ends.
	 */
	private boolean mDisposeAfterAsync = false;
	/**
	 * Name of the running operation, or null when idle; it is only read and written inside
	 * synchronized methods.
	 */
	private String mAsyncOperation = null;
	/**
	 * Request code and listener of the pending purchase, against which handleActivityResult
	 * matches incoming results.
	 */
	private int mRequestCode = 0;
	private OnIabPurchaseFinishedListener mPurchaseListener = null;

	public IabHelper(Context ctx, String base64PublicKey) {
		mContext = ctx;
		mSignatureBase64 = base64PublicKey;
	}

	/**
	 * Binds the billing service. Setup fails where the service cannot be found or bound, or does
	 * not support API version 3.
	 */
	public void startSetup(final OnIabSetupFinishedListener listener) {
		// The setup listener is called here once the service connects, or below if binding cannot
		// start; it is not called when the helper was disposed first.
		mServiceConn = new ServiceConnection() {
			public void onServiceDisconnected(ComponentName name) {
				// After a disconnect, flagStartAsync throws IllegalStateException until
				// onServiceConnected runs again.
				mService = null;
			}

			public void onServiceConnected(ComponentName name, IBinder service) {
				if (mDisposed) return;
				mService = IInAppBillingService.Stub.asInterface(service);
				// Starts at 3 so that a null interface reports as unavailable; a RemoteException
				// turns it into -1001.
				int response = BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE;
				try {
					if (mService != null) {
						response = mService.isBillingSupported(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP);
					}
				} catch (RemoteException e) {
					response = IABHELPER_REMOTE_EXCEPTION;
				}
				// Any code other than 0 fails setup, for example 3 from the default above, and
				// comes with the "not supported" message.
				listener.onIabSetupFinished(new IabResult(response,
						response == BILLING_RESPONSE_RESULT_OK ? "Setup successful." : "Billing v3 not supported."));
			}
		};

		Intent serviceIntent = new Intent(BIND_ACTION).setPackage(STORE_PACKAGE);
		// The check short-circuits, so bindService is not tried when no service matches; in either
		// failure case the listener hears 3 at once, on the calling thread.
		if (mContext.getPackageManager().queryIntentServices(serviceIntent, 0).isEmpty()
				|| !mContext.bindService(serviceIntent, mServiceConn, Context.BIND_AUTO_CREATE)) {
			// Cleared so that disposeWhenFinished does not unbind a connection that was never
			// made.
			mServiceConn = null;
			listener.onIabSetupFinished(new IabResult(BILLING_RESPONSE_RESULT_BILLING_UNAVAILABLE,
					"Billing service unavailable on device."));
		}
	}

	/**
	 * Unbinds the service now, or once the running asynchronous operation ends.
	 */
	public synchronized void disposeWhenFinished() {
		// An operation is still running, so only the request is noted; flagEndAsync calls back
		// here when it ends.
		if (mAsyncOperation != null) {
			mDisposeAfterAsync = true;
			return;
		}
		mDisposed = true;
		if (mServiceConn != null) {
			mContext.unbindService(mServiceConn);
			mServiceConn = null;
		}
		// Once the service is dropped, later flagStartAsync calls throw; dropping the purchase
		// listener makes handleActivityResult return false for a purchase still pending.
		mService = null;
		mPurchaseListener = null;
	}

	/**
	 * The busy check comes before the set-up check, so a busy helper throws
	 * IabAsyncInProgressException even when the service has since gone.
	 */
	private synchronized void flagStartAsync(String operation) throws IabAsyncInProgressException {
		if (mAsyncOperation != null) {
			throw new IabAsyncInProgressException("Can't start async operation (" + operation
					+ ") because another async operation (" + mAsyncOperation + ") is in progress.");
		}
		if (mService == null) {
			throw new IllegalStateException("IAB helper is not set up. Can't perform operation: " + operation);
		}
		mAsyncOperation = operation;
	}

	/**
	 * For queries and consumes this runs on the worker thread, so a deferred dispose also happens
	 * there.
	 */
	private synchronized void flagEndAsync() {
		mAsyncOperation = null;
		if (mDisposeAfterAsync) {
			// Cleared before the call, because disposeWhenFinished now sees no running operation
			// and disposes for real.
			mDisposeAfterAsync = false;
			disposeWhenFinished();
		}
	}

	public void queryInventoryAsync(QueryInventoryFinishedListener listener) throws IabAsyncInProgressException {
		// Owned purchases only, with no SKU details.
		queryInventoryAsync(false, null, null, listener);
	}

	/**
	 * Collects the owned purchases and, when querySkuDetails is set, the details of the given SKUs.
	 */
	public void queryInventoryAsync(final boolean querySkuDetails, final List<String> moreItemSkus,
			final List<String> moreSubsSkus, final QueryInventoryFinishedListener listener)
			throws IabAsyncInProgressException {
		// Throws before any thread starts when busy or not set up, and in that case the listener
		// is not called.
		flagStartAsync("refresh inventory");
		final List<String> itemSkus = moreItemSkus == null ? null : new ArrayList<String>(moreItemSkus);
		new Thread(new Runnable() {
			public void run() {
				IabResult result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Inventory refresh successful.");
				final Inventory inv = new Inventory();
				try {
					// An IabException from any step skips the steps after it, and the listener
					// still receives the inventory filled so far.
					queryPurchases(inv);
					if (querySkuDetails) {
						// In-app items and subscriptions are asked for separately; each call
						// returns at once for a null or empty list.
						querySkuDetails(ITEM_TYPE_INAPP, inv, itemSkus);
						querySkuDetails(ITEM_TYPE_SUBS, inv, moreSubsSkus);
					}
				} catch (IabException e) {
					result = e.mResult;
				}
				// The slot is freed before the listener is posted, so by the time the listener
				// runs another operation may already have started, and the listener can start one
				// itself.
				flagEndAsync();
				final IabResult finalResult = result;
				mMainHandler.post(new Runnable() {
					public void run() {
						if (!mDisposed) listener.onQueryInventoryFinished(finalResult, inv);
					}
				});
			}
		}).start();
	}

	/**
	 * Pages through the owned in-app purchases and adds each verified one; any non-zero response
	 * code aborts the whole query with that code.
	 */
	private void queryPurchases(Inventory inv) throws IabException {
		String continueToken = null;
		do {
			Bundle owned;
			try {
				owned = mService.getPurchases(API_VERSION, mContext.getPackageName(), ITEM_TYPE_INAPP, continueToken);
			} catch (RemoteException e) {
				throw remoteFailure(e);
			}
			int response = owned.getInt(RESPONSE_CODE);
			if (response != BILLING_RESPONSE_RESULT_OK) {
				throw new IabException(response, "Error refreshing inventory (querying owned items).");
			}
			ArrayList<String> data = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
			ArrayList<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
			// The two lists are parallel, so entry i of signatures signs entry i of data; a null
			// data list counts as a page with no purchases.
			for (int i = 0; data != null && i < data.size(); i++) {
				if (verifyPurchase(data.get(i), signatures.get(i))) {
					inv.addPurchase(parsePurchase(data.get(i), signatures.get(i)));
				}
			}
			// A non-empty token asks for the next page, and null or empty ends the loop; a first
			// page with a token and a second without it make two calls.
			continueToken = owned.getString("INAPP_CONTINUATION_TOKEN");
		} while (!TextUtils.isEmpty(continueToken));
	}

	/**
	 * Adds the details of the given SKUs of one item type, using a single request.
	 */
	private void querySkuDetails(String itemType, Inventory inv, List<String> skus) throws IabException {
		if (skus == null || skus.isEmpty()) return;
		Bundle query = new Bundle();
		query.putStringArrayList("ITEM_ID_LIST", new ArrayList<String>(skus));
		Bundle details;
		try {
			details = mService.getSkuDetails(API_VERSION, mContext.getPackageName(), itemType, query);
		} catch (RemoteException e) {
			throw remoteFailure(e);
		}
		ArrayList<String> list = details.getStringArrayList("DETAILS_LIST");
		// A missing list is an error even when the code is 0, and is then reported as -1002; any
		// other code is passed on, so 5 stays 5.
		if (list == null) {
			int response = details.getInt(RESPONSE_CODE);
			throw new IabException(response == BILLING_RESPONSE_RESULT_OK ? IABHELPER_BAD_RESPONSE : response,
					"Error querying sku details.");
		}
		try {
			for (String json : list) {
				inv.addSkuDetails(new SkuDetails(json));
			}
		} catch (JSONException e) {
			// One bad entry fails the whole call, but the details added before it stay in the
			// inventory.
			throw new IabException(IABHELPER_BAD_RESPONSE, "Error parsing sku details.");
		}
	}

	/**
	 * Asks the service for the buy intent and starts it; the result arrives through
	 * handleActivityResult with the same request code.
	 */
	public void launchPurchaseFlow(Activity act, String sku, int requestCode,
			OnIabPurchaseFinishedListener listener, String extraData) throws IabAsyncInProgressException {
		// From here the slot stays taken: on success until handleActivityResult answers, and
		// otherwise until it is freed below, before the listener is told.
		flagStartAsync("launchPurchaseFlow");
		IabResult failure;
		try {
			// Purchases are always requested as in-app items, and extraData goes to the service as
			// given.
			Bundle buyIntentBundle = mService.getBuyIntent(API_VERSION, mContext.getPackageName(), sku,
					ITEM_TYPE_INAPP, extraData);
			int response = buyIntentBundle.getInt(RESPONSE_CODE);
			if (response == BILLING_RESPONSE_RESULT_OK) {
				PendingIntent pendingIntent = buyIntentBundle.getParcelable("BUY_INTENT");
				// Saved before the intent starts, so handleActivityResult can match the answer and
				// reach this listener.
				mRequestCode = requestCode;
				mPurchaseListener = listener;
				act.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
				return;
			}
			failure = new IabResult(response, "Unable to buy item.");
		} catch (RemoteException e) {
			failure = remoteFailure(e).mResult;
		} catch (IntentSender.SendIntentException e) {
			failure = new IabResult(IABHELPER_SEND_INTENT_FAILED, "Failed to send intent.");
		}
		// On failure the listener hears on the calling thread, after the slot is freed, and gets a
		// null purchase.
		mPurchaseListener = null;
		flagEndAsync();
		listener.onIabPurchaseFinished(failure, null);
	}

	/**
	 * True when the result answers this helper's pending purchase; the purchase listener then gets
	 * the purchase, or the failure with a null purchase.
	 */
	public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
		// A result with another request code, or with no purchase pending, is left for the caller
		// to handle.
		OnIabPurchaseFinishedListener listener = mPurchaseListener;
		if (requestCode != mRequestCode || listener == null) return false;
		mPurchaseListener = null;
		// The slot and the listener are released before the listener runs, so it can start a
		// consume at once.
		flagEndAsync();

		IabResult result;
		Purchase purchase = null;
		// A missing intent counts as -1002, and an intent without a response code counts as 0.
		int response = data == null ? IABHELPER_BAD_RESPONSE : data.getIntExtra(RESPONSE_CODE, BILLING_RESPONSE_RESULT_OK);
		if (resultCode == Activity.RESULT_OK && response == BILLING_RESPONSE_RESULT_OK) {
			String purchaseData = data.getStringExtra("INAPP_PURCHASE_DATA");
			String dataSignature = data.getStringExtra("INAPP_DATA_SIGNATURE");
			try {
				// Parsed before the check so that a failed check can name the SKU; an unparseable
				// reply gives -1002 through parsePurchase.
				purchase = parsePurchase(purchaseData, dataSignature);
				if (verifyPurchase(purchaseData, dataSignature)) {
					result = new IabResult(BILLING_RESPONSE_RESULT_OK, "Success");
				} else {
					result = new IabResult(IABHELPER_VERIFICATION_FAILED,
							"Signature verification failed for sku " + purchase.getSku());
					// The purchase is dropped on a failed check, so the listener gets null
					// together with -1003.
					purchase = null;
				}
			} catch (IabException e) {
				result = e.mResult;
			}
		} else if (resultCode == Activity.RESULT_OK) {
			// For example, RESULT_OK carrying code 7 is reported with 7 and a null purchase.
			result = new IabResult(response, "Problem purchasing item.");
		} else if (resultCode == Activity.RESULT_CANCELED) {
			result = new IabResult(IABHELPER_USER_CANCELLED, "User canceled.");
		} else {
			// Covers any result code other than OK or CANCELED.
			result = new IabResult(IABHELPER_UNKNOWN_PURCHASE_RESPONSE, "Unknown purchase response.");
		}
		listener.onIabPurchaseFinished(result, purchase);
		return true;
	}

	public void consumeAsync(Purchase purchase, OnConsumeFinishedListener listener)
			throws IabAsyncInProgressException {
		// A single purchase is wrapped in a list, so it runs as one operation and gets one
		// listener call.
		consumeAsync(Collections.singletonList(purchase), listener);
	}

	/**
	 * Consumes the purchases one after another as one asynchronous operation; the listener hears of
	 * each in turn.
	 */
	public void consumeAsync(List<Purchase> purchases, final OnConsumeFinishedListener listener)
			throws IabAsyncInProgressException {
		flagStartAsync("consume");
		// The caller's list is copied before the worker thread reads it.
		final List<Purchase> toConsume = new ArrayList<Purchase>(purchases);
		new Thread(new Runnable() {
			public void run() {
				final List<IabResult> results = new ArrayList<IabResult>();
				// Every purchase is tried even after one fails, and each adds exactly one result,
				// so results stays index-aligned with toConsume.
				for (Purchase purchase : toConsume) {
					try {
						int response = mService.consumePurchase(API_VERSION, mContext.getPackageName(), purchase.getToken());
						results.add(new IabResult(response, response == BILLING_RESPONSE_RESULT_OK
								? "Successful consume of sku " + purchase.getSku()
								: "Error consuming sku " + purchase.getSku()));
					} catch (RemoteException e) {
						results.add(remoteFailure(e).mResult);
					}
				}
				flagEndAsync();
				mMainHandler.post(new Runnable() {
					public void run() {
						// Reports in list order; a dispose part-way through stops the reports that
						// remain.
						for (int i = 0; i < toConsume.size() && !mDisposed; i++) {
							listener.onConsumeFinished(toConsume.get(i), results.get(i));
						}
					}
				});
			}
		}).start();
	}

	private static IabException remoteFailure(RemoteException e) {
		// Keeps the exception's text in the message, under code -1001.
		return new IabException(IABHELPER_REMOTE_EXCEPTION, "Remote exception: " + e);
	}

	private static Purchase parsePurchase(String purchaseData, String signature) throws IabException {
		try {
			return new Purchase(purchaseData, signature);
		} catch (JSONException | NullPointerException e) {
			throw new IabException(IABHELPER_BAD_RESPONSE, "Failed to parse purchase data.");
		}
	}

	/**
	 * SHA1withRSA check of the signed purchase JSON against the app's public key.
	 */
	private boolean verifyPurchase(String signedData, String signature) {
		// Null or empty data or an empty signature fails without the key being tried.
		if (TextUtils.isEmpty(signedData) || TextUtils.isEmpty(signature)) return false;
		try {
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(KeyFactory.getInstance("RSA").generatePublic(
					new X509EncodedKeySpec(Base64.decode(mSignatureBase64, Base64.DEFAULT))));
			sig.update(signedData.getBytes("UTF-8"));
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			return false;
		}
	}
}
