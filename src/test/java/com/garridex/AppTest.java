/*
 * Robolectric tests drive the whole app through a Device object. Each test builds it with flags
 * for a flash and a Play Store, launches it, then acts through taps, menu items, dialog buttons,
 * restarts and install-age changes. Results are read from the top activity's views, the dialog
 * showing, the flash mode, and intents sent out of the app in device.outside. Server requests in
 * device.servers.received, Analytics log lines and values saved through the Preferences singleton
 * are read as well.
 */
package com.garridex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.garridex.device.Device;
import com.garridex.utils.Preferences;
import com.herumb.shakytorch.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.Arrays;

/** Each job of the app, from its start on the device stand-in. */
@RunWith(RobolectricTestRunner.class)
public class AppTest {

    /**
     * A recorded outgoing intent reads as its action, a space, then its data URI; this one is the
     * app's own store page.
     */
    private static final String STORE_PAGE = "android.intent.action.VIEW market://details?id=com.herumb.shakytorch";
    private Device device;

    private void start(boolean flash, boolean playStore) throws Exception {
        device = new Device(flash, playStore);
        device.launch();
    }

    /**
     * Presses the negative button of whichever dialog is showing; on first launch that is the
     * Update available prompt, as the update test shows.
     */
    private void notNow() {
        device.button(AlertDialog.BUTTON_NEGATIVE);
    }

    private CharSequence dialogTitle() {
        return shadowOf((AlertDialog) device.dialog()).getTitle();
    }

    private String text(int id) {
        return ((TextView) device.top().findViewById(id)).getText().toString();
    }

    private boolean received(String request) {
        return device.servers.received.stream().anyMatch(line -> line.contains(request));
    }

    private boolean tracked(String category) {
        // Expects the category entry to be followed by a comma, as it is when Utils.trackEvent's
        // ordered map puts action after it.
        return ShadowLog.getLogsForTag("Analytics").stream().anyMatch(log -> log.msg.contains("category=" + category + ","));
    }

    private int bannerVisibility() {
        return device.top().findViewById(R.id.mBannerAdView).getVisibility();
    }

    @Test
    public void mainScreenTurnsTheTorchOnAndOff() throws Exception {
        start(true, true);
        device.answerPermission(true);
        notNow();
        assertEquals("Torch", device.top().getActionBar().getTitle());
        assertEquals("ON", text(R.id.toggleButton));
        device.tap("toggleButton", 1);
        assertEquals("torch", device.flashMode());
        assertEquals("OFF", text(R.id.toggleButton));
        device.tap("toggleButton", 1);
        assertEquals("off", device.flashMode());
        assertEquals("ON", text(R.id.toggleButton));
        assertTrue(tracked("On") && tracked("Off"));
        assertTrue(ReflectionHelpers.<Boolean>getField(device.top(), "showAdWhenLoaded"));
    }

    @Test
    public void withoutAFlashTheDialogClosesTheApp() throws Exception {
        start(false, true);
        assertEquals("No flashlight", dialogTitle());
        // Without a flash no camera gets opened, and the positive button then closes the app,
        // leaving no top activity.
        assertEquals("no camera open", device.flashMode());
        device.button(AlertDialog.BUTTON_POSITIVE);
        assertNull(device.top());
    }

    @Test
    public void deniedCameraClosesTheAppAndTheRationaleAsksAgain() throws Exception {
        start(true, true);
        // Denying the camera permission on first launch is expected to close the app at once.
        device.answerPermission(false);
        assertNull(device.top());
        device.restart();
        notNow();
        // On the next launch, once the update prompt is dismissed, the neutral button of the
        // following dialog leads to the Camera permission rationale, whose positive button asks
        // again.
        device.button(AlertDialog.BUTTON_NEUTRAL);
        assertEquals("Camera permission", dialogTitle());
        device.button(AlertDialog.BUTTON_POSITIVE);
        device.answerPermission(true);
        device.tap("toggleButton", 1);
        assertEquals("torch", device.flashMode());
    }

    @Test
    public void rateDialogShowsFromTheSecondLaunchUntilRated() throws Exception {
        start(true, true);
        notNow();
        // The first launch shows only the update prompt, so no rate dialog follows it.
        assertNull(device.dialog());
        device.restart();
        notNow();
        // From the second launch the rate dialog follows the update prompt; rating opens the store
        // page and stops the dialog appearing on later launches.
        assertEquals("Rate this app", dialogTitle());
        device.button(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Arrays.asList(STORE_PAGE), device.outside);
        device.restart();
        notNow();
        assertNull(device.dialog());
    }

    @Test
    public void updateDialogShowsOnlyForANewerVersionAndOpensTheStore() throws Exception {
        start(true, true);
        assertEquals("Update available", dialogTitle());
        device.button(AlertDialog.BUTTON_POSITIVE);
        assertEquals(Arrays.asList(STORE_PAGE), device.outside);
        // Raising the installed versionCode to 2 is expected to stop the update prompt, so the
        // rate dialog is the first one shown after the restart.
        shadowOf(device.app.getPackageManager()).getInternalMutablePackageInfo(device.app.getPackageName()).versionCode = 2;
        device.restart();
        assertEquals("Rate this app", dialogTitle());
    }

    @Test
    public void bannerShowsAndRemoveAdsEndsUnpaid() throws Exception {
        start(true, true);
        assertEquals(View.VISIBLE, bannerVisibility());
        assertTrue(tracked("Home Banner"));
        device.menu("removeAds");
        // The purchase intent for sku remove_ads is recorded, but no purchase result comes back,
        // so the menu item and the banner stay.
        assertEquals("com.android.vending.billing.PURCHASE Bundle[{sku=remove_ads}]", device.outside.get(0));
        assertTrue(device.menu().findItem(R.id.removeAds).isVisible());
        assertEquals(View.VISIBLE, bannerVisibility());
    }

    @Test
    public void anOwnedPurchaseWithABadSignatureLeavesTheAdsOn() throws Exception {
        device = new Device(true, true);
        // Owned before launch so the app's startup inventory query sees it; its signature does not
        // verify under the app's key, so the ads stay.
        device.billing.own("{\"productId\":\"remove_ads\"}", "c2lnbmVkIGJ5IG5vYm9keQ==");
        device.launch();
        assertEquals(View.VISIBLE, bannerVisibility());
        assertTrue(device.menu().findItem(R.id.removeAds).isVisible());
    }

    @Test
    public void removeAdsToastsWhileBillingSetsUpOrWhenItFailed() throws Exception {
        // Built directly, before billing setup has finished, so Remove ads only toasts the
        // setting-up message.
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).create().get();
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.removeAds));
        assertEquals("Setting up for your purchase, Please try after few seconds.", ShadowToast.getTextOfLatestToast());
        // Without a Play Store, billing setup fails, so the same item toasts the failure message
        // and the banner is expected to be hidden.
        start(true, false);
        device.menu("removeAds");
        assertEquals("Something went wrong while processing. Please try again later.", ShadowToast.getTextOfLatestToast());
        assertEquals(View.GONE, bannerVisibility());
    }

    @Test
    public void moreAppsListsTheOtherAppsAndOpensTheTappedOne() throws Exception {
        start(true, true);
        notNow();
        device.menu("moreApps");
        assertEquals("Compass", text(R.id.txtAppName));
        assertEquals("Finds north.", text(R.id.txtAppDescription));
        assertTrue(((ImageView) device.top().findViewById(R.id.imgAppIcon)).getDrawable() instanceof BitmapDrawable);
        // Tapping relParent row 2 opens that app's market page, com.example.level.
        device.tap("relParent", 2);
        assertEquals(Arrays.asList("android.intent.action.VIEW market://details?id=com.example.level"), device.outside);
    }

    @Test
    public void rateUsAndShareOpenTheStorePageAndAChooser() throws Exception {
        start(true, true);
        notNow();
        device.menu("rateUs");
        device.menu("share");
        // Rate us opens the store page and Share sends a chooser whose text is the web store link,
        // in that order.
        assertEquals(Arrays.asList(STORE_PAGE, "android.intent.action.CHOOSER Bundle[{android.intent.extra.TEXT="
                + "https://play.google.com/store/apps/details?id=com.herumb.shakytorch}]"), device.outside);
        assertTrue(tracked("Rate Us") && tracked("Share"));
    }

    @Test
    public void chosenLanguageIsSavedAndUsed() throws Exception {
        start(true, true);
        notNow();
        device.menu("language");
        // All 32 languages are listed; child 5, the row the test treats as English, carries the
        // highlight colour because the saved language defaults to en.
        assertEquals(32, ((ListView) device.top().findViewById(R.id.listView)).getCount());
        View english = ((ListView) device.top().findViewById(R.id.listView)).getChildAt(5).findViewById(R.id.txtLanguageName);
        assertEquals(device.app.getColor(R.color.list_item_highlighted), ((ColorDrawable) english.getBackground()).getColor());
        // Row 7 is expected to save fr, return to MainActivity and relabel the toggle MARCHE,
        // which a restart keeps.
        device.tap("txtLanguageName", 7);
        assertTrue(device.top() instanceof MainActivity);
        assertEquals("fr", Preferences.getInstance().getString(device.app, "LANGUAGE", ""));
        assertEquals("MARCHE", text(R.id.toggleButton));
        device.restart();
        assertEquals("MARCHE", text(R.id.toggleButton));
        device.menu("language");
        device.tap("txtLanguageName", 24);
        assertEquals("开", text(R.id.toggleButton));
    }

    @Test
    public void privacyPolicyLoadsOnlineAndSaysSoOffline() throws Exception {
        start(true, true);
        notNow();
        device.menu("privacyPolicy");
        assertEquals("http://service.example/privacy/torch.html", ((WebView) device.top().findViewById(R.id.webView)).getUrl());
        assertEquals(View.GONE, device.top().findViewById(R.id.progressBar).getVisibility());
        device.back();
        device.online(false);
        device.menu("privacyPolicy");
        // Offline, the message comes from a Snackbar, whose TextView carries android.R.id.message.
        assertEquals("No internet connection", text(android.R.id.message));
    }

    @Test
    public void referrerPostsTheAffiliateInstallAndRetentionFollowsOnReportDays() throws Exception {
        start(true, true);
        device.referrer("utm_source=x&foo&aff_sub=T1");
        // aff_sub in the referrer becomes transaction_id in the install post and is saved as
        // AFF_SUB; the bare foo pair does not stop this.
        assertTrue(received("POST /trk/app_globalpost.php? transaction_id=T1&device_id=5f3a9c0e21d4b786&country=gb&app_name=Torch&is_rooted=false"));
        assertEquals("T1", Preferences.getInstance().getString(device.app, "AFF_SUB", ""));
        device.installedDaysAgo(7);
        device.restart();
        // With the install seven days old, a restart posts retention with days_diff=7; at five
        // days nothing mentioning retention is sent.
        assertTrue(received("POST /trk/retention_globalpost.php? transaction_id=T1&device_id=5f3a9c0e21d4b786&install_date="));
        assertTrue(received("&days_diff=7&app_name=Torch"));
        // Only requests after this index are checked, so the earlier retention post does not
        // count.
        int before = device.servers.received.size();
        device.installedDaysAgo(5);
        device.restart();
        assertFalse(device.servers.received.subList(before, device.servers.received.size()).toString().contains("retention"));
    }

    @Test
    public void withoutAReferrerTheFirstPausePostsTheOrganicInstall() throws Exception {
        start(true, true);
        device.installedDaysAgo(1);
        device.restart();
        // With no referrer, the organic install is posted and AFF_SUB is saved as ORGANIC; a
        // one-day-old install gets no retention post.
        assertTrue(received("POST /trk/org_app_globalpost.php &device_id=5f3a9c0e21d4b786&country=gb&app_name=Torch&is_rooted=false&medium="));
        assertEquals("ORGANIC", Preferences.getInstance().getString(device.app, "AFF_SUB", ""));
        assertFalse(received("retention"));
    }
}
