/*
 * Builds the PendingIntents that home-screen widgets use to reach the update service, the widget
 * broadcast receiver and the main activity. Service and broadcast intents carry the widget id and
 * type as extras and use a request code derived from the widget id, so each widget gets its own
 * entry. cancelRemoteViewPendingIntent replaces a widget's broadcast entry and fires it at once.
 * The overloads that take a model return null for a null model and otherwise forward its context,
 * type and id.
 */
package net.ixtetra.subway.appwidget.util;

import core.AppContext;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.kakao.kakaometro.ui.main.MainActivity;

import net.ixtetra.subway.appwidget.AppWidgetBroadcastReceiverSubway;
import net.ixtetra.subway.appwidget.SubwayAppWidgetModel;
import net.ixtetra.subway.appwidget.SubwayAppWidgetUpdateService;

public class PendingIntentUtils {
	/**
	 * For example, widget id 5 gives request code 0x10000 + 5 = 65541.
	 */
	public static final int REQUEST_CODE_START = 0x10000;

	public static int getRequestCode(int requestCodeNumber, int appWidgetId) {
		return requestCodeNumber + appWidgetId;
	}

	/**
	 * The service and broadcast intents can share a request code because the system keeps
	 * PendingIntents of different kinds apart. Extras are not part of the match, so
	 * FLAG_UPDATE_CURRENT replaces them, while a different action yields a separate entry.
	 */
	public static PendingIntent getServicePendingIntent(Context context, String action, String widgetType, int appWidgetId) {
		Intent intent = new Intent(AppContext.getApplication(), SubwayAppWidgetUpdateService.class);
		intent.setAction(action);
		intent.putExtra("appWidgetId", appWidgetId);
		intent.putExtra("type", widgetType);
		// Limits delivery to this app's package.
		intent.setPackage(context.getApplicationContext().getPackageName());

		// Android 12 and later require a mutability flag, and the widget never needs to fill in
		// this intent.
		return PendingIntent.getService(context, getRequestCode(REQUEST_CODE_START, appWidgetId), intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	public static PendingIntent getRemoteViewPendingIntent(Context context, String action, String widgetType, int appWidgetId) {
		Intent intent = new Intent(AppContext.getApplication(), AppWidgetBroadcastReceiverSubway.class);
		intent.setAction(action);
		intent.putExtra("appWidgetId", appWidgetId);
		intent.putExtra("type", widgetType);
		intent.setPackage(context.getApplicationContext().getPackageName());
		return PendingIntent.getBroadcast(context, getRequestCode(REQUEST_CODE_START, appWidgetId), intent,
				PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
	}

	/**
	 * Only the VIEW action produces an intent, and any other action returns null. For example, id
	 * "12" and type "w" give a URI with host "launch" and query "id=12&referrer=w".
	 */
	public static PendingIntent getRemoteViewPendingIntent(Context context, String action, String type, String id) {
		if (action.equals("android.intent.action.VIEW")) {
			Intent intent = new Intent(AppContext.getApplication(), MainActivity.class);
			intent.setAction(action);
			intent.putExtra("type", type);
			intent.setPackage(context.getApplicationContext().getPackageName());

			Uri data = Uri.parse(String.format("kakaometro://%s?id=%s&referrer=%s", "launch", id, type));
			intent.setData(data);
			intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
			// Using the current time, cut to int, as the request code makes each call create a
			// separate entry.
			return PendingIntent.getActivity(context, (int) System.currentTimeMillis(), intent,
					PendingIntent.FLAG_UPDATE_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		} else {
			return null;
		}
	}

	/**
	 * FLAG_CANCEL_CURRENT drops the widget's matching broadcast entry for this action and makes a
	 * new one. Sending it delivers a broadcast with type "ignore" and no appWidgetId extra. A
	 * failed send is only logged.
	 */
	public static void cancelRemoteViewPendingIntent(Context context, String action, int appWidgetId) {
		Intent intent = new Intent(AppContext.getApplication(), AppWidgetBroadcastReceiverSubway.class);
		intent.setAction(action);
		intent.putExtra("type", "ignore");
		intent.setPackage(context.getApplicationContext().getPackageName());
		PendingIntent p = PendingIntent.getBroadcast(context, getRequestCode(REQUEST_CODE_START, appWidgetId), intent,
				PendingIntent.FLAG_CANCEL_CURRENT | PendingIntent.FLAG_IMMUTABLE);
		try {
			p.send();
		} catch (PendingIntent.CanceledException e) {
			e.printStackTrace();
		}
	}

	public static PendingIntent getServicePendingIntent(String action, SubwayAppWidgetModel model) {
		if (model == null) {
			return null;
		}
		return getServicePendingIntent(model.getContext(), action, model.getWidgetType(), model.getAppWidgetId());
	}

	public static PendingIntent getRemoteViewPendingIntent(String action, SubwayAppWidgetModel model) {
		if (model == null) {
			return null;
		}
		return getRemoteViewPendingIntent(model.getContext(), action, model.getWidgetType(), model.getAppWidgetId());
	}
}
