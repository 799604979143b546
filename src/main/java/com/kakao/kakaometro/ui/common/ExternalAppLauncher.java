/*
 * Opens another app through a view URI, with a confirm dialog the first time a given preference
 * key is used. send maps the enum value to a package name and reads the boolean flag stored under
 * prefKey. It then either shows the dialog, whose confirm button launches, or launches at once,
 * and afterwards sets the flag to true. launchOrInstall tries the params URI and, when no app
 * handles it, falls back to that package's store page.
 */
package com.kakao.kakaometro.ui.common;

import prefs.Prefs;

import app.res.ids.StringResources;

import app.util.ActivityStack;
import app.util.AlertDialogHelper;
import app.util.ResourceUtils;

import android.content.ActivityNotFoundException;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;

public class ExternalAppLauncher {
	public enum ExternalApp {
		KAKAO_MAP, KAKAO_BUS
	}

	/**
	 * params is parsed as the URI to view; prefKey names the flag that remembers the dialog was
	 * shown for this caller.
	 */
	public static void send(ExternalApp externalApp, String params, String prefKey) {
		String packageName;
		switch (externalApp) {
		case KAKAO_BUS:    packageName = "com.astroframe.seoulbus"; break;
		case KAKAO_MAP:    packageName = "net.daum.android.map";    break;
		// Reached only by an enum value with no case above, which then does nothing.
		default:           packageName = null;
		}
		if (packageName == null) {
			return;
		}

		final boolean isShown = Prefs.getBoolean(prefKey, false);
		// 처음 한 번만 안내 팝업을 띄운다.
		if (!isShown) {
			AlertDialogHelper.getInstance().show(
					ResourceUtils.getString(StringResources.confirm),
					ResourceUtils.getString(StringResources.cancel),
					ResourceUtils.getString(StringResources.landing_kakaomap_warning),
					(dialog, which) -> onLaunchConfirmed(packageName, params, dialog, which),
					(dialog, which) -> dismissDialog(dialog, which)
			);
		} else {
			launchOrInstall(packageName, params);
		}
		// Written as soon as the dialog is shown, before the user answers, so cancelling also
		// suppresses the dialog next time.
		Prefs.putBoolean(prefKey, true);
	}

	private static void onLaunchConfirmed(String packageName, String params, DialogInterface dialog, int which) {
		launchOrInstall(packageName, params);
	}

	private static void dismissDialog(DialogInterface dialog, int which) {
		dialog.dismiss();
	}

	private static void launchOrInstall(String packageName, String params) {
		// Uses the activity on top of the stack; if there is none, or it is finishing, nothing is
		// started.
		BaseActivity currentActivity = (BaseActivity) ActivityStack.getInstance().getTopActivity();
		if (currentActivity != null && !currentActivity.isFinishing()) {
			try {
				currentActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(params)));
			} catch (ActivityNotFoundException ex) {
				// Fallback chain: the store app through a market URI, then the store web page if
				// no app handles that.
				try {
					currentActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + packageName)));
				} catch (ActivityNotFoundException e) {
					currentActivity.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + packageName)));
				}
			}
		}
	}
}
