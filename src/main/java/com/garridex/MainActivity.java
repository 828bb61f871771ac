/*
 * Runs a one-button torch with the legacy Camera API. Around it, the activity sets up in-app
 * billing for a remove_ads item, shows ads to non-premium users, and starts rating, update and
 * affiliate checks. onCreate sets the order: locale, views, the flash check, then billing, then
 * the camera or a permission request, then the side tasks. Billing works as a chain of callbacks,
 * setup and then an inventory query. Their results set setupStatus, premium and adsRemoved, and
 * the options menu reads these to hide Remove Ads or to choose its reply when tapped.
 */
package com.garridex;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.hardware.Camera;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.WindowManager;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.Toast;
import android.widget.ToggleButton;

import com.garridex.utils.AdManager;
import com.garridex.utils.AlertDialogHelper;
import com.garridex.utils.AlertDialogHelper.ButtonListener;
import com.garridex.utils.CameraPermissionHelper;
import com.garridex.utils.LocaleUtils;
import com.garridex.utils.Preferences;
import com.garridex.utils.UpdateChecker;
import com.garridex.utils.UpdateChecker.UpdateListener;
import com.garridex.utils.Utils;
import com.garridex.util.BillingHelper;
import com.garridex.util.BillingResult;
import com.garridex.util.Inventory;
import com.garridex.util.Purchase;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.NativeExpressAdView;
import com.herumb.shakytorch.R;
import com.tjeannin.apprate.AppRate;

public class MainActivity extends AppCompatActivity implements CompoundButton.OnCheckedChangeListener, ButtonListener {

    /**
     * Tracks billing setup progress. It stays SETTING_UP until setupListener fires, and
     * onOptionsItemSelected reads it to answer a Remove Ads tap.
     */
    private enum SetupStatus {
        SETTING_UP,
        FAILED,
        SUCCESS
    }
  
    private Toolbar toolbar;
    private LinearLayout parentLayout;
    private AppCompatActivity activity;
    private boolean hasFlash;
    /**
     * The camera is held from openCamera until onDestroy. While it is null, both torch methods do
     * nothing.
     */
    private Camera camera;
    private Camera.Parameters cameraParameters;
    /**
     * torchOn lets onResume restore the toggle. adsRemoved tells onPrepareOptionsMenu to hide
     * Remove Ads.
     */
    private boolean torchOn, adsRemoved;
    private ToggleButton toggleButton;
    private boolean premium = false;
    private BillingHelper billingHelper;
    private MenuItem removeAdsItem;
    private AdView bannerAdView;
    private NativeExpressAdView nativeAdView;
    private InterstitialAd interstitialAd;
    /**
     * Set by showInterstitial when an interstitial is wanted but none is loaded yet.
     */
    private boolean showAdWhenLoaded;
    private CameraPermissionHelper permissionHelper;

    private SetupStatus setupStatus = SetupStatus.SETTING_UP;

    /**
     * Adds one to every char code, so "ab" becomes "bc".
     */
    public static String shiftForward(String param) {
        StringBuilder sb = new StringBuilder();
        for (char c : param.toCharArray()) {
            sb.append((char) (c + 1));
        }
        return sb.toString();
    }

    /**
     * Subtracts one from every char code, so "bc" becomes "ab", which undoes shiftForward.
     */
    public static String shiftBackward(String param) {
        StringBuilder sb = new StringBuilder();
        for (char c : param.toCharArray()) {
            sb.append((char) (c - 1));
        }
        return sb.toString();
    }

    /**
     * Reverses the character order, so "abc" becomes "cba".
     */
    public static String reverseString(String input) {
        StringBuilder output = new StringBuilder(input);
        return output.reverse().toString();
    }

    private void setupBilling() {
        // The billing public key is stored as encoded parts and rebuilt here
        String publicKey = shiftBackward("NJJCJkBOChlriljH:x1CBRFGBBPDBR9BNJJCDhLDBRFBhc7mVwGGhtQgNuqR4xQ46BEDvvre9J7jw5:HJs6J8M4EG:ZFDtn") +
                shiftForward("ggj3IYuHuSmIPjV*W6jb8`*2ulOj8HnON7WgncDHDeGnSP50LtaYCYuVlCBhdDGqroWT7q7Qaq@LD.") +
                reverseString("NM45fSTGhIyt1l7fxAieU+7KpHJl/PtefeuYl7HRDtd90kUNql57iesYhKAzVTpuWKYavCcM2Wi9P0yE/Nmx6") +
                shiftBackward("749,hDD[Sfmoe7IJwu3x:z5UbSf92uI06zDmL:1,qzD2,BMWoxiesBS2SWSUr{ptTUrX8EtFvGyt22DnCJlBEbpvN3C0") +
                shiftForward("Sjej0NVT/`dg2jRqXh1b.O1AhQc/dl5e@.xvHC@P@A");

        // The helper is assigned before setup starts because every listener below bails out when
        // billingHelper is null.
        billingHelper = new BillingHelper(this, publicKey);
        billingHelper.setDebugLogging(false);
        billingHelper.startSetup(setupListener);
    }

    /**
     * SUCCESS is set only for a successful result with a helper present, and only then is the
     * inventory queried. Any other outcome sets FAILED, so later Remove Ads taps just show an
     * error toast.
     */
    BillingHelper.SetupListener setupListener = new BillingHelper.SetupListener() {
        @Override
        public void onSetupFinished(BillingResult result) {
            if(!result.isSuccess()){
                setupStatus = SetupStatus.FAILED;
            }else{
                if(billingHelper == null){
                    setupStatus = SetupStatus.FAILED;
                }else{
                    setupStatus = SetupStatus.SUCCESS;
                    try{
                        // If this query throws, the exception is ignored. premium then stays false
                        // and no banner is ever loaded, because only inventoryListener calls
                        // loadBannerAd.
                        billingHelper.queryInventoryAsync(inventoryListener);
                    }catch (BillingHelper.BillingException e){

                    }
                }
            }
        }
    };

    /**
     * Decides whether ads appear at startup. With no verified remove_ads purchase it loads the
     * banner; otherwise it marks ads removed and rebuilds the menu. On a failed query it returns
     * early and no banner is shown.
     */
    BillingHelper.InventoryListener inventoryListener  = new BillingHelper.InventoryListener() {
        @Override
        public void onQueryInventoryFinished(BillingResult result, Inventory inventory) {
            if(billingHelper == null || result.isFailure()){
                return;
            }else{
                Purchase removeAdsPurchase = inventory.getPurchase("remove_ads");
                premium = removeAdsPurchase != null && verifyPurchase(removeAdsPurchase);
                if(!premium) {
                    loadBannerAd();
                }else{
                    adsRemoved = true;
                    invalidateOptionsMenu();
                }
            }
        }
    };

    private void launchPurchase(){
        try{
            // Request code 1111 must match the case in onActivityResult, which hands the result
            // back to billingHelper to finish the flow and call purchaseListener.
            billingHelper.launchPurchaseFlow(this,"remove_ads",1111,purchaseListener,"");
        }
        catch (BillingHelper.BillingException e){
            Toast.makeText(this,"Something went wrong while processing. Please try again later.",Toast.LENGTH_LONG).show();
        }
        catch (Exception e){
            Toast.makeText(this,"Something went wrong while processing. Please try again later.",Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Only a successful, verified purchase whose SKU is remove_ads sets premium and tears down the
     * ad views. Any other result leaves ads in place.
     */
    BillingHelper.PurchaseListener purchaseListener = new BillingHelper.PurchaseListener(){
        @Override
        public void onIabPurchaseFinished(BillingResult result, Purchase purchase) {
            if(billingHelper == null || result.isFailure()) {
                return;
            }
            if(!verifyPurchase(purchase)){
                return;
            }
            if(purchase.getSku().equals("remove_ads")){
                premium = true;
                removeAds();
            }
        }
    };

    /**
     * Destroys and hides each ad view that exists, then invalidates the menu so
     * onPrepareOptionsMenu hides Remove Ads. Any exception is swallowed, and in that case
     * adsRemoved may stay false.
     */
    private void removeAds(){
        try{
            if(nativeAdView != null){
                nativeAdView.destroy();
                nativeAdView.setVisibility(View.GONE);
            }

            if(bannerAdView != null){
                bannerAdView.destroy();
                bannerAdView.setVisibility(View.GONE);
            }
            adsRemoved = true;
            invalidateOptionsMenu();
        }catch (Exception e){

        }
    }

    /**
     * The label names what the next tap does: checked (torch on) shows the off string, unchecked
     * shows the on string. setTextOn and setTextOff keep this right for later toggles. Calling
     * this after a language change also reloads both strings and the menu titles.
     */
    private void updateToggleText() {
        if (toggleButton.isChecked()) {
            toggleButton.setText(getResources().getString(R.string.off));
        } else {
            toggleButton.setText(getResources().getString(R.string.on));
        }
        toggleButton.setTextOn(getResources().getString(R.string.off));
        toggleButton.setTextOff(getResources().getString(R.string.on));

        invalidateOptionsMenu();
    }

    private void checkForUpdate() {
        // The update dialog opens only if UpdateChecker reports an available update.
        new UpdateChecker(activity, new UpdateListener() {

            @Override
            public void onUpdateAvailable() {
                showUpdateDialog();
            }

        }).execute();
    }

    private void showUpdateDialog() {
        // The key UPDATE sends a positive click to onPositiveClick, which opens the store.
        new AlertDialogHelper(activity, getResources().getString(R.string.update_title), getResources().getString(R.string.update_message), getResources().getString(R.string.update_yes), getResources().getString(R.string.update_not_now), "", "UPDATE");
    }

    private void showRateDialog() {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setTitle(getResources().getString(R.string.rate_title))
                .setMessage(getResources().getString(R.string.rate_message))
                .setPositiveButton(getResources().getString(R.string.rate_positive_button), null)
                .setNegativeButton(getResources().getString(R.string.rate_negative_button), null)
                .setNeutralButton(getResources().getString(R.string.rate_netrual_button), null);

        // Prompts from the second launch with no minimum day count, never after a crash, and uses
        // the builder's localized texts and buttons.
        new AppRate(activity)
                .setMinDaysUntilPrompt(0L)
                .setMinLaunchesUntilPrompt(2L)
                .setShowIfAppHasCrashed(false)
                .setCustomDialog(builder)
                .init();
    }

    /**
     * Requests a banner only when online. The view becomes visible only in onAdLoaded, and both
     * load outcomes are tracked as events. Any exception is swallowed.
     */
    private void loadBannerAd() {
        try {
            if (Utils.isOnline(this)) {
                bannerAdView.loadAd(AdManager.getInstance(this).getAdRequest());
                bannerAdView.setAdListener(new AdListener() {

                    @Override
                    public void onAdFailedToLoad(int errorCode) {
                        super.onAdFailedToLoad(errorCode);
                        Utils.trackEvent("Home Banner", "Failed", String.valueOf(errorCode), 0);
                    }

                    @Override
                    public void onAdLoaded() {
                        super.onAdLoaded();
                        bannerAdView.setVisibility(View.VISIBLE);
                        Utils.trackEvent("Home Banner", "Impression", null, 0);
                    }
                });
            }
        } catch (Exception e) {}
    }

    /**
     * Does nothing for premium users or when offline. Otherwise it shows a loaded interstitial, or
     * just sets showAdWhenLoaded.
     */
    private void showInterstitial() {
        if (premium) {
            return;
        }
        if (Utils.isOnline(activity)) {
            if (interstitialAd != null && interstitialAd.isLoaded()) {
                interstitialAd.show();
            } else {
                showAdWhenLoaded = true;
            }
        }
    }

    /**
     * Opens the camera at most once, since a held camera returns early. Camera.open throws a
     * RuntimeException when the camera cannot be opened; that is logged, and camera stays null.
     */
    private void openCamera(){
        if(camera != null){
            return;
        }
        try{
            camera = Camera.open();
            cameraParameters = camera.getParameters();
        }
        catch (RuntimeException e){
            Utils.logError(e);
        }
    }

    private void turnOnTorch() {
        try {
            if(camera != null && cameraParameters != null){
                // Parameters are reread from the camera before the flash mode is changed, so the
                // current settings are the ones written back.
                cameraParameters = camera.getParameters();
                cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
                camera.setParameters(cameraParameters);
                camera.startPreview();
                // torchOn changes only after the camera accepted the settings, so an exception
                // leaves the previous state recorded.
                torchOn = true;

                Utils.trackEvent("On", null, null, 0);
            }
        }
        catch (Exception e){
            Utils.logError(e);
        }
    }

    private void turnOffTorch() {
        try{
            if(camera != null  && cameraParameters != null){
                cameraParameters =  camera.getParameters();
                cameraParameters.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
                camera.setParameters(cameraParameters);
                // stopPreview pairs with the startPreview in turnOnTorch.
                camera.stopPreview();
                torchOn = false;

                Utils.trackEvent("Off", null, null, 0);

            }
        }
        catch (Exception e){
            Utils.logError(e);
        }
    }

    @Override
    public void onPositiveClick(String key, String token) {
        if (key != null) {
            if (key.equals("NO_FLASHLIGHT")) {
                finish();
            }
            else if (key.equals("UPDATE")) {
                Utils.openStore(activity);
            }
        }
    }

    // The developer payload is read but every purchase is accepted
    boolean verifyPurchase(Purchase purchase){
        String payload = purchase.getDeveloperPayload();
        return true;

    }

    @Override
    public void onNegativeClick(String key, String token) {
    }

    @Override
    public void onNeutralClick(String key, String token) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            case 1:
                if (resultCode == Activity.RESULT_OK) {
                    updateToggleText();
                }
                break;
            case 1111:
                if(billingHelper != null) {
                    if (!billingHelper.handleActivityResult(requestCode, resultCode, data)) {
                        super.onActivityResult(requestCode, resultCode, data);
                    }
                }
                break;
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (isChecked) {
            turnOnTorch();
        } else {
            turnOffTorch();
            showInterstitial();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keeps the display awake while this screen is shown.
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_main);
        activity = this;
        String language = Preferences.getInstance().getString(activity, "LANGUAGE", "en");
        // The saved language, default en, is applied before any resource strings are read for the
        // toolbar and dialogs.
        LocaleUtils.setLocale(activity, language);

        toolbar = (Toolbar) findViewById(R.id.toolbar);
        toggleButton = (ToggleButton) findViewById(R.id.toggleButton);
        parentLayout = (LinearLayout) findViewById(R.id.linParent);
        bannerAdView = (AdView) findViewById(R.id.mBannerAdView);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getResources().getString(R.string.app_name));
        getSupportActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#33000000")));

        // On a device without a flash, only the exit dialog appears. Billing, the camera, ads and
        // the side tasks never start, and the toggle gets no listener.
        hasFlash = getApplicationContext().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA_FLASH);
        if (!hasFlash) {
            new AlertDialogHelper(activity, getResources().getString(R.string.flashlight_title), getResources().getString(R.string.flashlight_message), getResources().getString(R.string.flashlight_positive_button), "", "", "NO_FLASHLIGHT");
        } else {
            setupBilling();

            toggleButton.setOnCheckedChangeListener(this);
            permissionHelper = new CameraPermissionHelper(activity);
            // With permission already granted, the camera opens now. Otherwise the grant result
            // arrives in onRequestPermissionsResult, which opens it there.
            if(!permissionHelper.hasCameraPermission()){
                permissionHelper.requestCameraPermission();
            }else{
                openCamera();
            }
            showRateDialog();
            checkForUpdate();
            new AffiliateCheckTask(activity).execute();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_main, menu);
        // Kept so onPrepareOptionsMenu can hide this item once ads are removed.
        removeAdsItem = menu.findItem(R.id.removeAds);
        return true;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Releasing the camera frees it for other apps, and setting it to null prevents a second
        // release.
        if(camera != null){
            camera.release();
            camera = null;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        boolean result = true;

        switch (item.getItemId()) {
            case R.id.removeAds:
                // The reply depends on billing progress; the purchase flow starts only after setup
                // succeeded.
                switch (setupStatus){
                    case FAILED:
                        Toast.makeText(this,"Something went wrong while processing. Please try again later.",Toast.LENGTH_LONG).show();
                        break;
                    case SETTING_UP:
                        Toast.makeText(this,"Setting up for your purchase, Please try after few seconds.",Toast.LENGTH_LONG).show();
                        break;
                    case SUCCESS:
                        launchPurchase();
                        break;
                }
                result = true;
                break;


            case R.id.moreApps:
                // The premium flag goes to the next screen as an extra, where a missing value
                // reads as false.
                startActivity(new Intent(activity, MoreAppsActivity.class).putExtra("premium", premium));
                result = true;
                break;
            case R.id.rateUs:
                Utils.openStore(activity);
                Utils.trackEvent("Rate Us", null, null, 0);
                result = true;
                break;
            case R.id.language:
                // Request code 1 makes onActivityResult refresh the toggle text when the language
                // screen returns RESULT_OK.
                startActivityForResult(new Intent(activity, LanguageActivity.class), 1);
                result = true;
                break;
            case R.id.share:
                Utils.shareApp(activity);
                Utils.trackEvent("Share", null, null, 0);
                result = true;
                break;
            case R.id.privacyPolicy:
                startActivity(new Intent(activity, PrivacyPolicyActivity.class));
                result = true;
                break;

            default:
                result = super.onOptionsItemSelected(item);
        }
        return result;
    }

    @Override
    protected void onPause() {
        super.onPause();

        if (Preferences.getInstance().getString(activity, "AFF_SUB", "").equals("")) {
            Preferences.getInstance().putString(activity, "AFF_SUB", "ORGANIC");
            Intent intent = new Intent(activity, PostbackService.class);
            intent.putExtra("rawReferrer", "");
            intent.putExtra("isReferrer", false);
            startService(intent);
        }
    }

    @Override
    public boolean onPrepareOptionsMenu(Menu menu) {
        // removeAdsItem is null until onCreateOptionsMenu has run, hence the check.
        if (adsRemoved && removeAdsItem != null) {
            removeAdsItem.setVisible(false);
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case 1:
                // An empty grantResults, as for a cancelled request, counts as a denial, and a
                // denial closes the activity.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    openCamera();
                } else {
                    activity.finish();
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // If the checked state changes, the listener fires and switches the torch to match
        // torchOn.
        toggleButton.setChecked(torchOn);
        updateToggleText();
    }
}
