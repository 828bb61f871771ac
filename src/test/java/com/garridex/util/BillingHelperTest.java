/*
 * Signs one purchase with a freshly generated RSA key and owns it alongside a purchase whose
 * signature does not match. It then checks that the inventory keeps only the signed purchase, with
 * its payload, and that overlapping queries are refused.
 */
package com.garridex.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;

import android.util.Base64;

import com.garridex.device.Device;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;

@RunWith(RobolectricTestRunner.class)
public class BillingHelperTest {

    @Test
    public void inventoryKeepsOnlyPurchasesSignedWithTheKeyAndOneQueryRunsAtATime() throws Exception {
        KeyPair keys = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        Signature signer = Signature.getInstance("SHA1withRSA");
        signer.initSign(keys.getPrivate());
        String purchase = "{\"productId\":\"remove_ads\",\"developerPayload\":\"payload\"}";
        signer.update(purchase.getBytes("UTF-8"));
        Device device = new Device(true, true);
        device.billing.own(purchase, Base64.encodeToString(signer.sign(), Base64.DEFAULT));
        device.billing.own("{\"productId\":\"other\"}", "c2lnbmVkIGJ5IG5vYm9keQ==");
        // The helper gets the X.509 encoding of the public key in base64, the form that verify
        // decodes with X509EncodedKeySpec.
        BillingHelper helper = new BillingHelper(device.app, Base64.encodeToString(keys.getPublic().getEncoded(), Base64.DEFAULT));
        Inventory[] found = new Inventory[1];
        helper.startSetup(result -> {});
        // Settling lets the service connect before the query, which would otherwise fail on a null
        // service.
        device.settle();
        helper.queryInventoryAsync((result, inventory) -> found[0] = inventory);
        device.settle();
        assertEquals("payload", found[0].getPurchase("remove_ads").getDeveloperPayload());
        assertNull(found[0].getPurchase("other"));
        // No settle follows, so this query's posted callback has not cleared asyncInProgress, and
        // the next call throws from startAsync.
        helper.queryInventoryAsync((result, inventory) -> { });
        assertThrows(BillingHelper.BillingException.class, () -> helper.queryInventoryAsync((result, inventory) -> { }));
    }
}
