/*
 * Connects native game code to Google Play in-app billing through IabHelper, treating every item
 * as consumable. Init creates the helper, sets it up asynchronously, registers a PURCHASES_UPDATED
 * receiver and queries inventory. The game registers ids with addProductId and calls
 * queryProducts; the inventory listener then reports one price per id in order, finishes with
 * OnProductListFinished, and consumes any leftover purchases. purchaseProduct saves the id and
 * payload and launches the purchase flow, whose result must be fed back through
 * HandleActivityResult. The purchase listener checks the payload, consumes the item, and sends a
 * JSON receipt or a failure to the game thread. A null mHelper marks the store as disposed, and
 * every listener checks for it.
 */
package com.belmeren.ext.storeKit;

import android.app.AlertDialog;
import android.content.Intent;
import android.content.IntentFilter;
import android.util.Log;
import android.view.Gravity;
import android.widget.Toast;

import com.belmeren.agf.Engine;
import com.belmeren.ext.storeKit.util.IabBroadcastReceiver;
import com.belmeren.ext.storeKit.util.IabHelper;
import com.belmeren.ext.storeKit.util.IabResult;
import com.belmeren.ext.storeKit.util.Inventory;
import com.belmeren.ext.storeKit.util.Purchase;
import com.belmeren.ext.storeKit.util.SkuDetails;

import java.util.LinkedList;

import org.json.JSONException;
import org.json.JSONObject;

public class storeKit {
    /**
     * Used as the log tag and inside complain's error text.
     */
    static final String TAG = "WarCity";
    /**
     * Request code for the purchase activity; its result returns through HandleActivityResult.
     */
    static final int RC_REQUEST = 10001;

    /**
     * Created only after a successful setup and unregistered in onDestroy.
     */
    private static IabBroadcastReceiver mBroadcastReceiver;
    /**
     * Null before Init and after onDestroy; listeners that still fire afterwards see null and
     * return early.
     */
    private static IabHelper mHelper;
    /**
     * When true, every purchase buys "android.test.purchased" whatever id the game asked for, and
     * inventory queries consume it so it can be bought again.
     */
    public static boolean is_test_billing = false;
    /**
     * Starts true and turns false only when setup fails; purchaseProduct then refuses, and
     * complain shows a generic message.
     */
    public static boolean is_IAB_start = true;

    /**
     * Product id and payload of the latest purchase request, read later by the purchase listener;
     * a second request overwrites them before the first one finishes.
     */
    private static String savedProductId = null;
    private static String savedPayload = null;
    /**
     * Order matters, because prices are reported by position in this list.
     */
    private static LinkedList<String> mProductIds = new LinkedList<String>();
    /**
     * The app's Play key: it checks purchases here and licences in OBBDownloaderService.
     */
    public static final String base64EncodedPublicKey = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAusiVr4psidOzykJaK0e7esFwgJSKjaj3kWDt/rijMksDrLMp4CQPcpfcz+SATrTXNZTgTYNKYAtPCEhgTrWL7qNe3wKlFGbwpWw+gT7ZGoJVpPr/RAxyCB7xD0NVQQDrAAYpOZNIh9KjbJVLL7WP3jtnklUH82J8SACLkLTocXIoY+RpMUGDFnlgDRhjh8VXBF1rP3Qgh5QF92SCZhrf4AOvuesZjuFuNPtdMB2lGvKRDNbPjAOZ84weHbxzcxJcvrrWK2AXIzUzhHj02MureofjI9gMP9PwnWpu2I9vvOj1bjHeWrakEReYK7m4sxCRs4mt5nEAUWmHO2A60Th2JwIDAQAB";

    /**
     * Must run before the activity goes away so the receiver registered in Init is released and
     * the helper's service connection is disposed.
     */
    static public void onDestroy()
    {
        if (mBroadcastReceiver != null) {
            Engine.GetActivity().unregisterReceiver(mBroadcastReceiver);
        }

        if (mHelper != null) {
            mHelper.disposeWhenFinished();
            mHelper = null;
        }
    }

    static public void Init() {

        // Starts each Init with no product ids, so ids must be added again after it.
        clearProductIds();



        mHelper = new IabHelper(Engine.GetActivity(), base64EncodedPublicKey);

        mHelper.startSetup(new IabHelper.OnIabSetupFinishedListener() {
            public void onIabSetupFinished(IabResult result) {
                // check setup results
                if (!result.isSuccess()) {
                    // Without a working helper, purchases fail at once and complain shows the
                    // generic message.
                    is_IAB_start = false;
                    return;
                }

                // onDestroy may run before setup completes; without this check the receiver would
                // be registered for a disposed store.
                if (mHelper != null) {
                    // Each PURCHASES_UPDATED broadcast triggers a fresh inventory query, so
                    // purchases that show up later are consumed by the inventory listener.
                    mBroadcastReceiver = new IabBroadcastReceiver(new IabBroadcastReceiver.IabBroadcastListener() {
                        public void receivedBroadcast() {
                            try {
                                mHelper.queryInventoryAsync(mGotInventoryListener);
                            } catch (IabHelper.IabAsyncInProgressException e) {
                                complain("Error querying inventory. Another async operation in progress.");
                            }
                        }
                    });
                    IntentFilter broadcastFilter = new IntentFilter("com.android.vending.billing.PURCHASES_UPDATED");
                    Engine.GetActivity().registerReceiver(mBroadcastReceiver, broadcastFilter);

                    try {
                        // First query after setup; any purchase still owned gets consumed through
                        // the leftover path.
                        mHelper.queryInventoryAsync(mGotInventoryListener);
                    } catch (IabHelper.IabAsyncInProgressException e) {
                        complain("Error querying inventory. Another async operation in progress.");
                    }
                }
            }
        });
    }

    /**
     * Returns true when the helper took the result; it returns false when there is no helper or
     * when the helper throws, which is swallowed so the activity can handle the result itself.
     */
    static public boolean HandleActivityResult(int requestCode, int resultCode, Intent data) {
        boolean ret = false;
        if (mHelper != null) {
            try {
                Log.d(TAG, "requestCode:" + requestCode + " resultCode:" + resultCode);
                ret = mHelper.handleActivityResult(requestCode, resultCode, data);
            } catch (Exception e) {
            }
        }
        return ret;

    }


    // Callback for when a purchase is finished
    private static IabHelper.OnIabPurchaseFinishedListener mPurchaseFinishedListener = new IabHelper.OnIabPurchaseFinishedListener() {
        // Any failure path sends OnPurchaseFailed to the game thread; only a verified purchase
        // reaches OnPurchaseSuccess.
        public void onIabPurchaseFinished(IabResult result, Purchase purchase) {
            Log.d(TAG, "Purchase finished: " + result + ", purchase: " + purchase);

            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;

            if (result.isFailure()) {
                Engine.CallOnGameThread(new Runnable() {
                    @Override
                    public void run() {
                        storeKit.OnPurchaseFailed();
                    }
                });

                return;
            }

            // A payload mismatch is treated as failed even though Play reported success.
            if (!verifyDeveloperPayload(purchase)) {

                Engine.CallOnGameThread(new Runnable() {
                    @Override
                    public void run() {
                        storeKit.OnPurchaseFailed();
                    }
                });

                complain("Error purchasing. Authenticity verification failed.");
                return;
            }

            Log.d(TAG, "Purchase successful.");

            // consume the purchase immediately
            try {
                // If consumption cannot start, the purchase is still reported below and a later
                // inventory query consumes it.
                mHelper.consumeAsync(purchase, mConsumeFinishedListener);
            } catch (IabHelper.IabAsyncInProgressException e) {
                complain("Error consuming gas. Another async operation in progress.");
            }

            // Receipt keys: orderId, productId, purchaseDate as a string of the purchase time, sig
            // and purchaseData with Play's raw JSON; if a put throws, the receipt is sent with
            // only the keys added before it.
            final JSONObject receiptJson = new JSONObject();
            try {
                receiptJson.put("orderId", purchase.getOrderId());
                receiptJson.put("productId", purchase.getSku());
                receiptJson.put("purchaseDate", String.valueOf(purchase.getPurchaseTime()));
                receiptJson.put("sig", purchase.getSignature());
                receiptJson.put("purchaseData", purchase.getOriginalJson());
            } catch (JSONException e) {
                e.printStackTrace();
            }

            Engine.CallOnGameThread(new Runnable() {
                @Override
                public void run() {
                    // savedProductId is the id requested, or "android.test.purchased" in test
                    // billing, and may differ from the receipt's productId only if another request
                    // overwrote it.
                    storeKit.OnPurchaseSuccess(receiptJson.toString(), savedProductId);
                }
            });
        }
    };

    // Listener that's called when we finish querying the items and subscriptions we own
    private static IabHelper.QueryInventoryFinishedListener mGotInventoryListener = new IabHelper.QueryInventoryFinishedListener() {
        // Runs for Init's query, for broadcasts and for queryProducts; price callbacks happen only
        // when product ids are registered.
        public void onQueryInventoryFinished(IabResult result, Inventory inventory) {
            // Have we been disposed of in the meantime? If so, quit.
            if (mHelper == null) return;
            // Is it a failure?
            if (result.isFailure()) {
                // response code 6 is not reported to the user
                if (result.getResponse() != 6) {
                    complain("Failed to query inventory: " + result);
                }
                return;
            }
            Log.d(TAG, "Query inventory was successful.");

            // IabHelper runs one async operation at a time, so leftovers are consumed in one go
            final LinkedList<Purchase> leftovers = new LinkedList<Purchase>();

            // in test billing, consume the test purchase so it can be bought again
            if (is_test_billing) {
                Purchase p = inventory.getPurchase("android.test.purchased");
                if (p != null) {
                    leftovers.add(p);
                }
            }

            // With no registered ids, neither OnProduct nor OnProductListFinished is sent from
            // here, even for a queryProducts call.
            if( mProductIds.size() > 0 ) {

                // create a list of prices
                final LinkedList<String> pricesList = new LinkedList<String>();

                // for every product, consume a leftover purchase and collect its price
                for (int i = 0; i < mProductIds.size(); i++) {
                    // Example: with ids "a" and "b" where only "a" has details, the game gets
                    // OnProduct with a's price, then OnProduct(""), then OnProductListFinished.
                    Purchase p = inventory.getPurchase(mProductIds.get(i));

                    // if unconsumed purchases exist, consume them
                    if (p != null) {
                        leftovers.add(p);
                    }

                    // Query local storage for price
                    SkuDetails skuDetails = inventory.getSkuDetails(mProductIds.get(i));
                    // A product without details gets an empty price, so prices line up with
                    // mProductIds by index.
                    pricesList.add(skuDetails != null ? skuDetails.getPrice() : "");
                }

                // call all OnProduct and OnProductListFinished
                Engine.CallOnGameThread(new Runnable() {
                    @Override
                    public void run() {

                        // now on every product do OnProduct JNI callback

                        for (int i = 0; i < pricesList.size(); i++) {
                            // Only the price is passed, so the game pairs it with its id by call
                            // order.
                            storeKit.OnProduct(pricesList.get(i));
                        }

                        storeKit.OnProductListFinished();
                    }
                });

            }

            // Consumption starts after the callbacks are queued; if another async operation is
            // running, leftovers wait for the next inventory query.
            if (!leftovers.isEmpty()) {
                try {
                    mHelper.consumeAsync(leftovers, mConsumeFinishedListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    e.printStackTrace();
                }
            }
        }
    };

    // Called when consumption is complete
    private static IabHelper.OnConsumeFinishedListener mConsumeFinishedListener = new IabHelper.OnConsumeFinishedListener() {
        // Reporting to the game has already happened in the purchase listener; this only logs and
        // surfaces consumption errors.
        public void onConsumeFinished(Purchase purchase, IabResult result) {
            Log.d(TAG, "Consumption finished. Purchase: " + purchase + ", result: " + result);

            // if we were disposed of in the meantime, quit.
            if (mHelper == null) return;

            if (!result.isSuccess()) {
                complain("Error while consuming: " + result);
            }
        }
    };

    /**
     * Every path reports back: either the purchase listener answers later, or OnPurchaseFailed is
     * posted at once.
     */
    static public void purchaseProduct(final String pid, final String payload ) {
        Engine.CallOnMainThread(new Runnable() {
            @Override
            public void run() {

                // not started - not available
                if( !is_IAB_start )
                {
                    Engine.CallOnGameThread(new Runnable() {
                        @Override
                        public void run() {
                            storeKit.OnPurchaseFailed();
                        }
                    });

                    complain("IAB not start");
                }
                else
                {
                    try
                    {
                        if( is_test_billing == true )
                        {
                            savedProductId  = "android.test.purchased";
                        }
                        else
                        {
                            savedProductId = pid;
                        }

                        savedPayload = payload;
                        // The payload goes to Play and is kept in savedPayload so
                        // verifyDeveloperPayload can compare what returns.
                        mHelper.launchPurchaseFlow(Engine.GetActivity(), savedProductId, RC_REQUEST, mPurchaseFinishedListener, payload);
                        // Logs the requested pid, which in test billing differs from the id
                        // actually bought.
                        Log.d(TAG, "purchaseId:" + pid + " payload:" + payload);
                    }
                    catch (IabHelper.IabAsyncInProgressException e)
                    {
                        Engine.CallOnGameThread(new Runnable() {
                            @Override
                            public void run() {
                                storeKit.OnPurchaseFailed();
                            }
                        });

                        complain("Error launching purchase flow. Another async operation in progress.");
                    }
                }
            }
        });
    }

    /**
     * The id is added on the main thread, unlike clearProductIds and isProductIdsEmpty, which read
     * or change the list on the caller's thread.
     */
    static public void addProductId(final String pid) {
        Engine.CallOnMainThread(new Runnable() {
            @Override
            public void run() {

                try {
                    mProductIds.add(pid);
                } catch (Exception ex) {

                }
            }
        });
    }

    static public boolean isProductIdsEmpty() {
        return mProductIds.isEmpty();
    }

    static public void clearProductIds() {
        mProductIds.clear();
    }

    /**
     * Asks for item details for every registered id; on a busy helper it shows a toast only and
     * sends no OnProductListFinished.
     */
    static public void queryProducts() {


        Engine.CallOnMainThread(new Runnable() {
            @Override
            public void run() {
                try {
                    mHelper.queryInventoryAsync(true, mProductIds, null, mGotInventoryListener);
                } catch (IabHelper.IabAsyncInProgressException e) {
                    complain("Error query roducts . Another async operation in progress.");
                } catch (Exception ex) {
                    // No helper, or its setup has not succeeded: the list ends with no products.
                    Engine.CallOnGameThread(new Runnable() {
                        @Override
                        public void run() {
                            storeKit.OnProductListFinished();
                        }
                    });
                }
            }
        });
    }

    // the developer payload must match the one sent with the purchase request
    static private boolean verifyDeveloperPayload(Purchase p) {
        // A missing purchase never verifies.
        if (p == null) return false;

        String expected = (savedPayload != null) ? savedPayload : "";
        String actual = (p.getDeveloperPayload() != null) ? p.getDeveloperPayload() : "";

        // Null on either side counts as empty: saved "x" with returned "x" passes, saved null with
        // returned "" passes, and saved "x" with returned null fails.
        return expected.equals(actual);
    }

    /**
     * Logs the message and toasts it, but after a failed setup the toast shows a fixed message
     * instead of the given one.
     */
    static public void complain(String message) {
        Log.e(TAG, "**** WarCity Error: " + message);

        if (is_IAB_start) {
            Toast toast = Toast.makeText(Engine.GetActivity().getApplicationContext(), message, Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        } else {
            Toast toast = Toast.makeText(Engine.GetActivity().getApplicationContext(), "google play service not installed", Toast.LENGTH_LONG);
            toast.setGravity(Gravity.CENTER, 0, 0);
            toast.show();
        }

    }

    /**
     * Shows a modal dialog with a single OK button that only closes it.
     */
    static public void alert(String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(Engine.GetActivity());
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        Log.d(TAG, "Showing alert dialog: " + message);
        bld.create().show();
    }

    static public boolean testBilling()
    {
        return is_test_billing;
    }

    /**
     * Native game callbacks; the shown code calls each of them only from runnables passed to
     * Engine.CallOnGameThread.
     */
    static  private  native void OnProduct(String price)  ;
    static  private  native void OnProductListFinished()  ;
    static  private  native void OnPurchaseFailed ()  ;
    static  private  native void OnPurchaseSuccess(String receipt, String productId)  ;
};
