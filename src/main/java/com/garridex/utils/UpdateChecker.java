/*
 * Checks in the background whether a newer app version is published. It compares the installed
 * versionCode with the version number a JSON service returns and, back on the UI thread, calls the
 * listener only when an update exists.
 */
package com.garridex.utils;

import android.app.Activity;
import android.content.pm.PackageInfo;
import android.os.AsyncTask;

public class UpdateChecker extends AsyncTask<Void, Void, Boolean> {

	private Activity activity;
	private PackageInfo packageInfo;
	private VersionParser parser;
	private Double currentVersion;
	private Double latestVersion;
	private UpdateListener listener;

	public UpdateChecker(Activity activity, UpdateListener listener) {
		this.activity = activity;
		this.listener = listener;
	}
	@Override
	protected Boolean doInBackground(Void... params) {
		return checkForUpdate();
	}

	@Override
	protected void onPostExecute(Boolean result) {
		notifyResult(result);
	}

	protected Boolean checkForUpdate() {
		boolean isUpdateAvailable;
		try {

			// Without a network connection no request is made and the result is false.
			if (!Utils.isNetworkAvailable(activity)) {
				isUpdateAvailable = false;
			} else {
				// Get the current version of the app
				packageInfo =  activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
				currentVersion = (double)packageInfo.versionCode;

				// Fetch latest version from the provided URL
				String jsonString = HttpRequest.get("http://service.example/apps/checkupdate.php?package=" + activity.getPackageName());

				// Parse the fetched result
				parser = new VersionParser(jsonString);
				parser.parse();

				// Save the latest version
				latestVersion = parser.getVersion();

				// For example versionCode 12 becomes 12.0; a server version "13" parses to 13.0,
				// and 13.0 > 12.0 reports an update.
				isUpdateAvailable = (latestVersion > currentVersion);
			}
		}catch(Exception e)
		{
			// Any failure counts as no update, including unboxing a null version when the response
			// lacked status "200" or data.
			isUpdateAvailable=false;
		}
		return isUpdateAvailable;
	}

	protected void notifyResult(Boolean result) {
		super.onPostExecute(result);
		if (result && listener != null) {
			listener.onUpdateAvailable();
		}
	}

	public interface UpdateListener {
		void onUpdateAvailable();
	}
}
