package com.garridex.utils;

import android.app.Activity;
import android.os.AsyncTask;

import com.garridex.models.MoreApp;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the other-apps list off the main thread and passes it to the listener on the main
 * thread.
 */
public class MoreAppsTask extends AsyncTask<Void, Void, List<Object>> {

	private Activity activity;
	private MoreAppsListener listener;

	public MoreAppsTask(Activity activity, MoreAppsListener listener) {
		this.activity = activity;
		this.listener = listener;
	}
	@Override
	protected List<Object> doInBackground(Void... params) {
		return fetchMoreApps();
	}

	@Override
	protected void onPostExecute(List<Object> result) {
		notifyListener(result);
	}

	/**
	 * Returns an empty list when the status is not "200" or there is no "data" entry. Returns null
	 * on any network or parse failure. Listeners must handle both cases.
	 */
	protected List<Object> fetchMoreApps() {
		List<Object> apps = null;
		try {
			// Initialize the app details list
			apps = new ArrayList<>();

			// Fetch the details of more apps from the provided URL
			String jsonString = HttpRequest.get("http://service.example/apps/moreapps.php?package=" + activity.getPackageName());

			// Parse the fetched string
			JSONObject parentJsonObject = new JSONObject(jsonString);

			// Read the status key from the root object
			String status = parentJsonObject.optString("status");
			// optString turns a numeric 200 into "200", so both string and number statuses pass.
			if (status != null && status.equals("200")) {

				// Read the data array from the root object
				if (parentJsonObject.has("data")) {
					JSONArray jsonArray = parentJsonObject.getJSONArray("data");
					int appsCount = jsonArray.length();
					for (int i = 0; i < appsCount; i++) {

						// Parse the object of a single app
						JSONObject jsonObject = jsonArray.getJSONObject(i);

						// Extract the required keys from the parsed single app object
						String packageName = jsonObject.optString("package");
						// Missing keys become "", so an entry is still added with blank fields.
						String name = jsonObject.optString("name");
						String description = jsonObject.optString("description");
						String icon = jsonObject.optString("logo");

						// Add a single app model item to the list
						apps.add(new MoreApp(packageName, name, description, icon));
					}
				}
			}
		} catch (Exception e) {
			apps = null;
		}
		return apps;
	}

	protected void notifyListener(List<Object> moreApps) {
		super.onPostExecute(moreApps);
		if (listener != null) {
			listener.onMoreAppsLoaded(moreApps);
		}
	}

	public interface MoreAppsListener {
		void onMoreAppsLoaded(List<Object> moreApps);
	}
}
