/*
 * Static helpers for connectivity checks, analytics events, error logging, and opening the app's
 * store page or a share chooser.
 */
package com.garridex.utils;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.util.Log;

import com.garridex.MyApplication;

import java.util.LinkedHashMap;
import java.util.Map;

public class Utils {

	public static boolean isOnline(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo networkInfo = manager.getActiveNetworkInfo();
		// No active network gives null, which counts as offline, as does a network that exists but
		// is not connected.
		return networkInfo != null && networkInfo.isConnected();
	}

	public static boolean isNetworkAvailable(Context context) {
		return isOnline(context);
	}

	public static void trackEvent(String category, String action, String label, long value) {
		// LinkedHashMap keeps the entries in the order category, action, label, value, with value
		// converted to text, for the tracker that sends them.
		Map<String, String> event = new LinkedHashMap<>();
		event.put("category", category);
		event.put("action", action);
		event.put("label", label);
		event.put("value", String.valueOf(value));
		MyApplication.getInstance().getTracker().send(event);
	}

	public static void logError(Exception e) {
		Log.e("Torch", e.getMessage(), e);
	}

	public static void openStore(Activity activity) {
		activity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + activity.getPackageName())));
	}

	public static void shareApp(Activity activity) {
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("text/plain");
		// The shared text is the web store link rather than the market scheme, and createChooser
		// gets no title.
		intent.putExtra(Intent.EXTRA_TEXT, "https://play.google.com/store/apps/details?id=" + activity.getPackageName());
		activity.startActivity(Intent.createChooser(intent, null));
	}
}
