/*
 * Builds and immediately shows an AlertDialog with a title, a message and up to three buttons,
 * then centres the title and message text. Each button is added only when its text is non-null.
 * Its click reports the helper's tag and message to a ButtonListener, so one listener can tell
 * several dialogs apart by tag.
 */
package com.garridex.utils;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.view.Gravity;
import android.widget.TextView;

public class AlertDialogHelper {

	private Context context;
	private ButtonListener listener;
	private String title, message, positiveButtonText, negativeButtonText, tag, neutralButtonText;
	private AlertDialog dialog;

	public AlertDialogHelper(Context context, String title, String message, String positiveButtonText, String negativeButtonText, String neutralButtonText, String tag) {
		this.context = context;
		this.tag = tag;
		// The context must implement ButtonListener, otherwise this cast throws
		// ClassCastException.
		this.listener = (ButtonListener) context;
		this.title = title;
		this.message = message;
		this.positiveButtonText = positiveButtonText;
		this.negativeButtonText = negativeButtonText;
		this.neutralButtonText = neutralButtonText;
		// A null or empty message skips the dialog entirely, so no listener call can follow.
		if (message != null && !message.equalsIgnoreCase("")) {
			show();
		}
	}

	/**
	 * Same as the first constructor but takes the listener separately, so the context need not
	 * implement ButtonListener.
	 */
	public AlertDialogHelper(Context context, String title, String message, String positiveButtonText, String negativeButtonText, String neutralButtonText, String tag, ButtonListener listener) {
		this.context = context;
		this.tag = tag;
		this.listener = listener;
		this.title = title;
		this.message = message;
		this.positiveButtonText = positiveButtonText;
		this.negativeButtonText = negativeButtonText;
		this.neutralButtonText = neutralButtonText;
		if (message != null && !message.equalsIgnoreCase("")) {
			show();
		}
	}

	private void show() {
		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		if (title != null) {
			builder.setTitle(title);
		}
		if (message != null) {
			builder.setMessage(message);
		}
		if (positiveButtonText != null) {
			builder.setPositiveButton(positiveButtonText, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					// With a null listener the button only dismisses the dialog.
					if (listener != null) {
						listener.onPositiveClick(tag, message);
					}
				}
			});
		}
		if (negativeButtonText != null) {
			builder.setNegativeButton(negativeButtonText, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					if (listener != null) {
						listener.onNegativeClick(tag, message);
					}
				}
			});
		}
		if (neutralButtonText != null) {
			builder.setNeutralButton(neutralButtonText, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialogInterface, int i) {
					if (listener != null) {
						listener.onNeutralClick(tag, message);
					}
				}
			});
		}
		// The text views are looked up after show(), once the dialog's content is in place; the
		// title is found through the platform's "alertTitle" id resolved by name.
		dialog = builder.create();
		dialog.show();

		// Title text centering code
		int textViewId = context.getResources().getIdentifier("alertTitle", "id", "android");
		TextView dialogTitle = (TextView) dialog.findViewById(textViewId);
		dialogTitle.setGravity(Gravity.CENTER);

		// Message text centering code
		TextView dialogMessage = (TextView) dialog.findViewById(android.R.id.message);
		dialogMessage.setGravity(Gravity.CENTER);
	}

	public interface ButtonListener {
		void onPositiveClick(String tag, String message);

		void onNegativeClick(String tag, String message);

		void onNeutralClick(String tag, String message);
	}
}
