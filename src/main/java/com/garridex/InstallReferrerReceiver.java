/*
 * Starts PostbackService for each received broadcast, passing the broadcast's referrer extra as
 * rawReferrer (null when absent) and isReferrer set to true.
 */
package com.garridex;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class InstallReferrerReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        Intent service = new Intent(context, PostbackService.class);
        service.putExtra("rawReferrer", intent.getStringExtra("referrer"));
        service.putExtra("isReferrer", true);
        context.startService(service);
    }
}
