// Stand-in for the AppRate rate-this-app dialog library, written from this app's one call:
// counts launches and days since the first one, and shows the given dialog once both minimums are met.
package com.tjeannin.apprate;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.format.DateUtils;
import android.view.View;

public class AppRate {

    private static final String CRASHED = "crashed";
    private static boolean crashWatched;

    private final Context context;
    private final SharedPreferences preferences;
    private long minimumDays;
    private long minimumLaunches;
    private AlertDialog.Builder builder;

    public AppRate(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences("rate_dialog", Context.MODE_PRIVATE);
    }

    public AppRate setMinDaysUntilPrompt(long days) {
        minimumDays = days;
        return this;
    }

    public AppRate setMinLaunchesUntilPrompt(long launches) {
        minimumLaunches = launches;
        return this;
    }

    /** Whether to show the dialog on the launch after a crash. */
    public AppRate setShowIfAppHasCrashed(boolean showAfterCrash) {
        if (!showAfterCrash && !crashWatched) {
            crashWatched = true;
            final Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
            Thread.setDefaultUncaughtExceptionHandler(new Thread.UncaughtExceptionHandler() {
                @Override
                public void uncaughtException(Thread thread, Throwable error) {
                    preferences.edit().putBoolean(CRASHED, true).commit();
                    if (handler != null) {
                        handler.uncaughtException(thread, error);
                    }
                }
            });
        }
        return this;
    }

    public AppRate setCustomDialog(AlertDialog.Builder builder) {
        this.builder = builder;
        return this;
    }

    /** Counts this launch and shows the dialog when it is due. */
    public void init() {
        long launches = preferences.getLong("launches", 0) + 1;
        long first = preferences.getLong("first", System.currentTimeMillis());
        boolean crashed = preferences.getBoolean(CRASHED, false);
        preferences.edit().putLong("launches", launches).putLong("first", first).putBoolean(CRASHED, false).apply();
        if (preferences.getBoolean("never", false) || crashed || launches < minimumLaunches
                || System.currentTimeMillis() - first < minimumDays * DateUtils.DAY_IN_MILLIS) {
            return;
        }
        // With no custom dialog set, builder is null and this throws; the library shows its
        // default dialog.
        final AlertDialog dialog = builder.show();
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + context.getPackageName())));
                never(dialog);
            }
        });
        dialog.getButton(DialogInterface.BUTTON_NEGATIVE).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                never(dialog);
            }
        });
    }

    private void never(AlertDialog dialog) {
        preferences.edit().putBoolean("never", true).apply();
        dialog.dismiss();
    }
}
