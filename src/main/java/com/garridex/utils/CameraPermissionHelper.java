/*
 * Checks and requests the camera permission for an activity. When the system says a rationale
 * should be shown, a dialog explains the request first and its positive button starts the request;
 * otherwise the request starts at once. Both paths use request code 1, which the activity's
 * permission result callback receives.
 */
package com.garridex.utils;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import com.herumb.shakytorch.R;

public class CameraPermissionHelper {

	private Activity activity;
	/**
	 * Passed to AlertDialogHelper; only the positive button acts, and the other buttons just close
	 * the dialog.
	 */
	AlertDialogHelper.ButtonListener permissionListener = new AlertDialogHelper.ButtonListener() {

		@Override
		public void onPositiveClick(String tag, String message) {
			ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 1);
		}

		@Override
		public void onNegativeClick(String tag, String message) {
		}

		@Override
		public void onNeutralClick(String tag, String message) {
		}
	};

	public CameraPermissionHelper(Activity activity) {
		this.activity = activity;
	}

	private String getStringRes(int resId) {
		return activity.getResources().getString(resId);
	}

	public boolean hasCameraPermission() {
		int permission = ContextCompat.checkSelfPermission(activity, Manifest.permission.CAMERA);
		return permission == PackageManager.PERMISSION_GRANTED;
	}

	public void requestCameraPermission() {
		boolean shouldShowRequestPermissionRationale = ActivityCompat.shouldShowRequestPermissionRationale(activity, Manifest.permission.CAMERA);
		if (shouldShowRequestPermissionRationale) {
			new AlertDialogHelper(activity, getStringRes(R.string.camera_permission_title), getStringRes(R.string.camera_permission_messsage), getStringRes(R.string.camera_permission_positive_button), getStringRes(R.string.camera_permission_negative_button), "", "", permissionListener);
		} else {
			ActivityCompat.requestPermissions(activity, new String[]{Manifest.permission.CAMERA}, 1);
		}
	}
}
