/*
 * Sends a retention ping for an affiliate install. It counts whole days since the first install
 * and, only on the listed milestone days, posts the affSub tag with the device id, install and
 * current dates, the day count and the app name. Any exception ends the work silently without a
 * request.
 */
package com.garridex;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.provider.Settings;
import android.text.format.DateFormat;
import android.text.format.DateUtils;

import com.garridex.utils.HttpRequest;
import com.herumb.shakytorch.R;

import java.net.URLEncoder;
import java.util.Calendar;
import java.util.Locale;

public class RetentionService extends IntentService {

    public RetentionService() {
        super(RetentionService.class.getName());
    }

    /**
     * Counts whole days, rounded down, so 36 hours after install gives 1. An unknown install time
     * (-1) gives 0, which is not a reporting day.
     */
    private int daysSince(long startTime) {
        int days = 0;
        if (startTime != -1) {
            try {
                long current = System.currentTimeMillis();
                days = (int) ((current - startTime) / DateUtils.DAY_IN_MILLIS);
            } catch (Exception e) {
            }
        }
        return days;
    }

    /**
     * Returns firstInstallTime from the app's own package info, or -1 if the lookup throws.
     */
    private long getInstallTime() {
        long time = -1;
        try {
            final PackageInfo info = getPackageManager().getPackageInfo(getPackageName(), 0);
            time = info.firstInstallTime;
        } catch (Exception e) {
        }
        return time;
    }

    public static String getAndroidId(Context context) {
        return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    /**
     * Formats as yyyy-MM-dd in the device's time zone; if formatting throws, the raw millisecond
     * count is sent instead.
     */
    private String formatDate(long time) {
        String date = "";
        try {
            Calendar calendar = Calendar.getInstance(Locale.ENGLISH);
            calendar.setTimeInMillis(time);
            date = DateFormat.format("yyyy-MM-dd", calendar).toString();
        } catch (Exception e) {
            date = System.currentTimeMillis() + "";
        }
        return date;
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        try {
            long installTime = getInstallTime();
            int day = daysSince(installTime);
            // Report only on these days after install
            switch (day) {
                case 1:
                case 2:
                case 3:
                case 4:
                case 7:
                case 10:
                case 15:
                case 30:
                    break;
                default:
                    return;
            }

            String url = "http://postback.example/trk/retention_globalpost.php?";
            // A missing affSub extra makes URLEncoder.encode throw, and the outer catch then ends
            // the work before any request is sent.
            String body = "transaction_id=" + URLEncoder.encode(intent.getStringExtra("affSub"), "UTF-8") + "&device_id=" + getAndroidId(this) + "&install_date=" + formatDate(installTime) + "&active_date=" + formatDate(System.currentTimeMillis()) + "&days_diff=" + day + "&app_name=" + URLEncoder.encode(getResources().getString(R.string.app_name), "UTF-8");
            HttpRequest.send(url, body);
        } catch (Exception e) {
        }
    }
}
