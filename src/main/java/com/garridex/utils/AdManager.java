/*
 * Lazily creates one shared instance whose constructor builds a single default AdRequest, which
 * getAdRequest then returns to every caller.
 */
package com.garridex.utils;

import android.content.Context;

import com.google.android.gms.ads.AdRequest;

public class AdManager {

	private static AdManager instance = null;
	private static AdRequest adRequest;

	public static AdManager getInstance(Context context) {
		if (instance == null) {
			instance = new AdManager(context.getApplicationContext());
		}
		return instance;
	}

	private AdManager(Context applicationContext) {
		adRequest = new AdRequest.Builder().build();
	}

	public AdRequest getAdRequest()
	{
		return adRequest;
	}
}
