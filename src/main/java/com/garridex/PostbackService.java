/*
 * Reports an install to a postback endpoint, handling each intent on a worker thread. It parses
 * the referrer query string and stores aff_sub as AFF_SUB, or ORGANIC when aff_sub is absent or
 * empty. It then posts device id, SIM country, app name and root status to one of two endpoints:
 * the organic one also carries utm_source as medium, and the affiliate one carries the sub id as
 * transaction_id. Every exception, including one from a null referrer, is swallowed and the intent
 * simply ends.
 */
package com.garridex;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import com.garridex.utils.HttpRequest;
import com.garridex.utils.Preferences;
import com.garridex.utils.RootDetector;
import com.herumb.shakytorch.R;

import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.HashMap;

public class PostbackService extends IntentService {

    public PostbackService() {
        super(PostbackService.class.getName());
    }

    /**
     * If reading ANDROID_ID throws, the initial empty value is returned.
     */
    private String getAndroidId() {
        String id = "";
        try {
            id = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        } catch (Exception e) {
        }
        return id;
    }

    /**
     * If the telephony lookup throws, an empty country is returned.
     */
    private String getSimCountry() {
        String country = "";
        try {
            TelephonyManager manager = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
            country = manager.getSimCountryIso();
        } catch (Exception e) {
        }

        return country;
    }

    /**
     * Splits on & and decodes each key and value as UTF-8. Pieces without = are skipped, only the
     * first = splits a piece, and a repeated key keeps its last value. Example:
     * "utm_source=x&aff_sub=a%20b&junk" gives utm_source=x and aff_sub="a b".
     */
    public HashMap<String, String> parseQuery(String rawUrl) throws UnsupportedEncodingException {
        HashMap<String, String> query_pairs = new HashMap<String, String>();
        String[] pairs = rawUrl.split("&");
        for (String pair : pairs) {
            int idx = pair.indexOf("=");
            if (idx < 0) {
                continue;
            }
            query_pairs.put(URLDecoder.decode(pair.substring(0, idx), "UTF-8"), URLDecoder.decode(pair.substring(idx + 1), "UTF-8"));
        }
        return query_pairs;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            String referrer = intent.getStringExtra("rawReferrer");
            boolean isReferrer = intent.getBooleanExtra("isReferrer", false);

            String aid = getAndroidId();
            String country = getSimCountry();
            String appName = URLEncoder.encode(getResources().getString(R.string.app_name), "UTF-8");

            HashMap<String, String> params = parseQuery(referrer);
            String medium = params.get("utm_source");
            String subId = params.get("aff_sub");

            // Example: the empty referrer sent from MainActivity.onPause parses to an empty map,
            // so subId is null and this organic branch runs.
            if ((subId == null) || subId.equalsIgnoreCase("")) {
                if (medium == null) {
                    medium = "";
                }
                Preferences.getInstance().putString(PostbackService.this, "AFF_SUB", "ORGANIC");

                String url = "http://postback.example/trk/org_app_globalpost.php";
                String body = "&device_id=" + aid + "&country=" + country + "&app_name=" + appName + "&is_rooted=" + RootDetector.isRooted() + "&medium=" + URLEncoder.encode(medium, "UTF-8");
                HttpRequest.send(url, body);
                return;
            }

            // The tag is stored before the request is sent, so AffiliateCheckTask sees it even if
            // the request fails.
            Preferences.getInstance().putString(this, "AFF_SUB", subId);

            String url = "http://postback.example/trk/app_globalpost.php?";

            String body = "transaction_id=" + URLEncoder.encode(subId, "UTF-8") + "&device_id=" + aid + "&country=" + country + "&app_name=" + appName + "&is_rooted=" + RootDetector.isRooted();

            HttpRequest.send(url, body);
        } catch (Exception e) {
        }
    }
}
