package com.us.utils.internal;

import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Build;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.us.api.R;
import com.us.imp.MaterialLoader.MaterialCallback;
import com.us.imp.ViewConfig;
import com.us.utils.AppUtils;
import com.us.utils.DeviceInfo2;

public final class DownloadPromptHelper {

	public boolean dismissed = false;
	public ViewConfig promptCounter = new ViewConfig();
	public ViewConfig downloadCounter = new ViewConfig();
	public ViewConfig cancelCounter = new ViewConfig();
	public ViewConfig showCounter = new ViewConfig();
	public ViewConfig retryCounter = new ViewConfig();
	public ViewConfig failCounter = new ViewConfig();
	public ViewConfig successCounter = new ViewConfig();
	
	/**
	 * The cancel button reports onShow, and the download button, the skipped prompt and the toast
	 * path report onClose. A null context returns without any callback.
	 */
	public static void showDownloadPrompt(final Context context, final MaterialCallback callback) {
		if (context == null) {
			return;
		}

		if (!DeviceInfo2.shouldConfirmDownload(context)) {
			callback.onClose();
			return;
		}

		// With overlays restricted above API 22, an Application context cannot host the dialog, so
		// a toast replaces it.
		if (AppUtils.isOverlayRestricted() && Build.VERSION.SDK_INT > Build.VERSION_CODES.LOLLIPOP_MR1 && context instanceof Application) {
			Toast.makeText(context, context.getString(R.string.downloading_minu_toast), Toast.LENGTH_LONG).show();
			callback.onClose();
			return;
		}

		final AlertDialog builder = new AlertDialog.Builder(context).setTitle(R.string.gps_prompt_title)
				.setMessage(R.string.gps_prompt_context).setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {

					@Override
					public final void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						callback.onShow();
					}
				}).setPositiveButton(R.string.download, new DialogInterface.OnClickListener() {

					@Override
					public final void onClick(DialogInterface dialog, int which) {
						dialog.dismiss();
						callback.onClose();
					}
				}).create();
		builder.getWindow().requestFeature(Window.FEATURE_NO_TITLE);		
		// The window type depends on the overlay restriction and API level. Above 22 without the
		// restriction, TYPE_TOAST is used; with it, the default type is kept.
		if (AppUtils.isOverlayRestricted()) {
				if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
					builder.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
				}
			} else {
				if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.LOLLIPOP_MR1) {
					builder.getWindow().setType(WindowManager.LayoutParams.TYPE_SYSTEM_ALERT);
				}else{
					builder.getWindow().setType(WindowManager.LayoutParams.TYPE_TOAST);
				}
			}
		
		// If the window cannot be shown, the outcome is the same as pressing cancel.
		try {
			builder.show();
		} catch (Exception e) {
			callback.onShow();
		}
	}
}
