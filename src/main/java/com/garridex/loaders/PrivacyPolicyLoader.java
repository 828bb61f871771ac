/*
 * Loads the app's privacy policy URL from a JSON web service on a background thread and caches it,
 * so later starts redeliver the cached URL without another request.
 */
package com.garridex.loaders;

import android.content.Context;
import android.support.v4.content.AsyncTaskLoader;

import com.garridex.utils.HttpRequest;

import org.json.JSONObject;

public class PrivacyPolicyLoader extends AsyncTaskLoader {

	private String privacyUrl;

	public PrivacyPolicyLoader(Context context) {
		super(context);
	}

	public void loadUrl(String url) {
		if (!isReset()) {
			privacyUrl = url;
			// Only a non-empty URL is delivered while the loader is started; the empty string that
			// optString returns for a missing key is cached but not delivered.
			if (isStarted() && privacyUrl != null && !privacyUrl.equalsIgnoreCase("")) {
				super.deliverResult(privacyUrl);
			}
		}
	}

	/**
	 * Routes background results through loadUrl so they are cached before delivery.
	 */
	@Override
	public void deliverResult(Object data) {
		loadUrl((String) data);
	}

	@Override
	public Object loadInBackground() {
		return fetchPrivacyPolicy();
	}

	@Override
	protected void onStartLoading() {
		super.onStartLoading();
		if (privacyUrl==null)
			forceLoad();
		else
			loadUrl(privacyUrl);
	}

	public String fetchPrivacyPolicy() {
		String privacyUrl = null;
		try {
			String jsonString = HttpRequest.get("http://service.example/apps/privacypolicy.php?package=" + getContext().getPackageName());
			JSONObject parentObject = new JSONObject(jsonString);
			privacyUrl = parentObject.optString("privacy_policy");
		} catch (Exception e) {
		}
		return privacyUrl;
	}
}
