/*
 * Wraps the Play Store in-app billing service, version 3, for one-time items. startSetup binds the
 * service and must have connected before queryInventoryAsync or launchPurchaseFlow; otherwise
 * those fail on the null service and report ERROR_REMOTE. Those two share the asyncInProgress
 * flag, so only one runs at a time, and a purchase flow ends when the activity forwards its result
 * to handleActivityResult. A purchase is accepted only if verify confirms its SHA1withRSA
 * signature against the base64 public key given at construction.
 */
package com.garridex.util;

import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import com.android.vending.billing.IInAppBillingService;

import java.security.KeyFactory;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.List;

public class BillingHelper {

    /**
     * Package-private because BillingResult.isSuccess compares against it; the positive codes
     * match the billing service's response codes, while the negative ones are produced only inside
     * this class.
     */
    static final int RESULT_OK = 0;
    private static final int RESULT_USER_CANCELED = 1;
    private static final int RESULT_BILLING_UNAVAILABLE = 3;
    private static final int ERROR_REMOTE = -1001;
    private static final int ERROR_BAD_RESPONSE = -1002;
    private static final int ERROR_VERIFICATION = -1003;
    private static final int API_VERSION = 3;
    private static final String ITEM_TYPE_INAPP = "inapp";
    private static final String RESPONSE_CODE = "RESPONSE_CODE";

    private final Context context;
    private final String publicKey;
    /**
     * Callbacks from the inventory thread are posted through this main-looper handler, so
     * listeners and the asyncInProgress reset run on the main thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean debugLogging;
    private IInAppBillingService service;
    private boolean asyncInProgress;
    private int requestCode;
    private PurchaseListener purchaseListener;

    public BillingHelper(Context context, String base64PublicKey) {
        this.context = context.getApplicationContext();
        this.publicKey = base64PublicKey;
    }

    public void setDebugLogging(boolean enable) {
        debugLogging = enable;
    }

    private void log(String message) {
        if (debugLogging) {
            Log.d("BillingHelper", message);
        }
    }

    public void startSetup(final SetupListener listener) {
        ServiceConnection connection = new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                service = IInAppBillingService.Stub.asInterface(binder);
                // Stays RESULT_BILLING_UNAVAILABLE if the binder yields no interface or
                // isBillingSupported throws, so the listener always gets a result from this
                // callback.
                int response = RESULT_BILLING_UNAVAILABLE;
                try {
                    if (service != null) {
                        response = service.isBillingSupported(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP);
                    }
                } catch (Exception e) {
                    log("isBillingSupported failed: " + e);
                }
                listener.onSetupFinished(new BillingResult(response, response == RESULT_OK ? "Setup successful." : "In-app billing unavailable."));
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
                service = null;
            }
        };
        Intent intent = new Intent("com.android.vending.billing.InAppBillingService.BIND").setPackage("com.android.vending");
        // When bindService returns false, no connection callback will follow, so the listener is
        // told synchronously here instead.
        if (!context.bindService(intent, connection, Context.BIND_AUTO_CREATE)) {
            listener.onSetupFinished(new BillingResult(RESULT_BILLING_UNAVAILABLE, "Billing service unavailable on device."));
        }
    }

    private void startAsync(String operation) throws BillingException {
        // The flag is not cleared here; each operation clears it on its own completion path, so a
        // second call before then throws.
        if (asyncInProgress) {
            throw new BillingException("Can't start " + operation + " because another async operation is in progress.");
        }
        asyncInProgress = true;
    }

    public void queryInventoryAsync(final InventoryListener listener) throws BillingException {
        startAsync("inventory query");
        new Thread(new Runnable() {
            @Override
            public void run() {
                final Inventory inventory = new Inventory();
                BillingResult result;
                try {
                    // A single getPurchases call with a null continuation token; only the
                    // purchases in this one reply are read.
                    Bundle owned = service.getPurchases(API_VERSION, context.getPackageName(), ITEM_TYPE_INAPP, null);
                    int response = owned.getInt(RESPONSE_CODE);
                    if (response == RESULT_OK) {
                        List<String> purchases = owned.getStringArrayList("INAPP_PURCHASE_DATA_LIST");
                        List<String> signatures = owned.getStringArrayList("INAPP_DATA_SIGNATURE_LIST");
                        // The data and signature lists are parallel: entry i of one is checked
                        // with entry i of the other, and a failed check drops only that purchase.
                        for (int i = 0; i < purchases.size(); i++) {
                            if (verify(purchases.get(i), signatures.get(i))) {
                                inventory.addPurchase(new Purchase(purchases.get(i)));
                            } else {
                                log("Purchase signature verification failed: " + purchases.get(i));
                            }
                        }
                    }
                    // A non-OK response still yields an empty inventory, with the response kept in
                    // the result for the listener.
                    result = new BillingResult(response, "Inventory refreshed.");
                } catch (Exception e) {
                    result = new BillingResult(ERROR_REMOTE, "Error refreshing inventory: " + e);
                }
                final BillingResult finalResult = result;
                // Posting defers both the flag reset and the callback to the main thread; until it
                // runs, another queryInventoryAsync throws BillingException.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        asyncInProgress = false;
                        listener.onQueryInventoryFinished(finalResult, inventory);
                    }
                });
            }
        }).start();
    }

    public void launchPurchaseFlow(Activity activity, String sku, int requestCode, PurchaseListener listener, String payload) throws BillingException {
        startAsync("purchase flow");
        try {
            Bundle buyIntent = service.getBuyIntent(API_VERSION, context.getPackageName(), sku, ITEM_TYPE_INAPP, payload);
            int response = buyIntent.getInt(RESPONSE_CODE);
            if (response != RESULT_OK) {
                // Each early exit clears the flag itself, because handleActivityResult will never
                // see a result for this request.
                asyncInProgress = false;
                listener.onIabPurchaseFinished(new BillingResult(response, "Unable to buy item."), null);
                return;
            }
            PendingIntent pendingIntent = buyIntent.getParcelable("BUY_INTENT");
            // Stored so handleActivityResult can match the returning activity result to this flow.
            this.requestCode = requestCode;
            purchaseListener = listener;
            activity.startIntentSenderForResult(pendingIntent.getIntentSender(), requestCode, new Intent(), 0, 0, 0);
        } catch (Exception e) {
            asyncInProgress = false;
            listener.onIabPurchaseFinished(new BillingResult(ERROR_REMOTE, "Failed to send the purchase intent: " + e), null);
        }
    }

    public boolean handleActivityResult(int requestCode, int resultCode, Intent data) {
        // False tells the caller the result was not a purchase from this helper; until a matching
        // result arrives, asyncInProgress stays set.
        if (requestCode != this.requestCode || purchaseListener == null) {
            return false;
        }
        asyncInProgress = false;
        BillingResult result;
        Purchase purchase = null;
        if (resultCode == Activity.RESULT_CANCELED) {
            result = new BillingResult(RESULT_USER_CANCELED, "User canceled.");
        } else if (resultCode != Activity.RESULT_OK || data == null || data.getIntExtra(RESPONSE_CODE, RESULT_OK) != RESULT_OK) {
            result = new BillingResult(data == null ? ERROR_BAD_RESPONSE : data.getIntExtra(RESPONSE_CODE, ERROR_BAD_RESPONSE), "Purchase failed.");
        } else if (!verify(data.getStringExtra("INAPP_PURCHASE_DATA"), data.getStringExtra("INAPP_DATA_SIGNATURE"))) {
            result = new BillingResult(ERROR_VERIFICATION, "Signature verification failed.");
        } else {
            try {
                purchase = new Purchase(data.getStringExtra("INAPP_PURCHASE_DATA"));
                result = new BillingResult(RESULT_OK, "Purchase successful.");
            } catch (Exception e) {
                result = new BillingResult(ERROR_BAD_RESPONSE, "Bad purchase data.");
            }
        }
        purchaseListener.onIabPurchaseFinished(result, purchase);
        return true;
    }

    private boolean verify(String purchaseData, String signature) {
        // The key is rebuilt on every call from the X.509-encoded base64 string; a null or
        // malformed key, data or signature throws inside the try and counts as not verified.
        try {
            Signature verifier = Signature.getInstance("SHA1withRSA");
            verifier.initVerify(KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(publicKey, Base64.DEFAULT))));
            verifier.update(purchaseData.getBytes("UTF-8"));
            return verifier.verify(Base64.decode(signature, Base64.DEFAULT));
        } catch (Exception e) {
            log("Signature check failed: " + e);
            return false;
        }
    }

    /**
     * Thrown only by startAsync when another operation holds the flag.
     */
    public static class BillingException extends Exception {
        public BillingException(String message) {
            super(message);
        }
    }

    public interface SetupListener {
        void onSetupFinished(BillingResult result);
    }

    public interface InventoryListener {
        void onQueryInventoryFinished(BillingResult result, Inventory inventory);
    }

    public interface PurchaseListener {
        void onIabPurchaseFinished(BillingResult result, Purchase purchase);
    }
}
