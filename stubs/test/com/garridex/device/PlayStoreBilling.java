// Stand-in for the Play Store's in-app billing service: billing is supported, nothing is owned (only a test's own
// call to own() adds a purchase), and nothing is ever paid: its purchase screen is one that the device ends cancelled.
package com.garridex.device;

import android.app.PendingIntent;
import android.content.Intent;
import android.os.Bundle;

import com.android.vending.billing.IInAppBillingService;

import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;

public class PlayStoreBilling extends IInAppBillingService.Stub {

    private final ArrayList<String> purchases = new ArrayList<>();
    private final ArrayList<String> signatures = new ArrayList<>();

    public void own(String purchaseJson, String signature) {
        purchases.add(purchaseJson);
        signatures.add(signature);
    }

    @Override
    public int isBillingSupported(int apiVersion, String packageName, String type) {
        return 0;
    }

    @Override
    public Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken) {
        // Type and continuation token are ignored and no token is returned, unlike the Play Store,
        // which pages purchases.
        Bundle owned = new Bundle();
        owned.putInt("RESPONSE_CODE", 0);
        owned.putStringArrayList("INAPP_PURCHASE_DATA_LIST", purchases);
        owned.putStringArrayList("INAPP_DATA_SIGNATURE_LIST", signatures);
        return owned;
    }

    @Override
    public Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload) {
        Intent screen = new Intent("com.android.vending.billing.PURCHASE").setPackage("com.android.vending").putExtra("sku", sku);
        Bundle buy = new Bundle();
        buy.putInt("RESPONSE_CODE", 0);
        buy.putParcelable("BUY_INTENT", PendingIntent.getActivity(RuntimeEnvironment.getApplication(), 0, screen, PendingIntent.FLAG_IMMUTABLE));
        return buy;
    }
}
