package com.garridex.loaders;

import android.content.Context;
import android.support.v4.content.a_2;

import com.garridex.utils.HttpRequest;

import org.json.JSONObject;

public class PrivacyPolicyLoader extends a_2 {

	private String privacyUrl;

	public PrivacyPolicyLoader(Context context) {
		super(context);
	}

	public void loadUrl(String url) {
		if (!k()) {
			privacyUrl = url;
			if (i() && privacyUrl != null && !privacyUrl.equalsIgnoreCase("")) {
				super.b(privacyUrl);
			}
		}
	}

	@Override
	public void b(Object data) {
		loadUrl((String) data);
	}

	@Override
	public Object d() {
		return fetchPrivacyPolicy();
	}

	@Override
	protected void m() {
		super.m();
		if (privacyUrl==null)
			o();
		else
			loadUrl(privacyUrl);
	}

	public String fetchPrivacyPolicy() {
		String privacyUrl = null;
		try {
			String jsonString = HttpRequest.get("http://service.example/apps/privacypolicy.php?package=" + h().getPackageName());
			JSONObject parentObject = new JSONObject(jsonString);
			privacyUrl = parentObject.optString("privacy_policy");
		} catch (Exception e) {
		}
		return privacyUrl;
	}
}
