/*
 * Handles the store's install-referrer broadcast and saves the referrer as JSON in the "info"
 * table under "play_attribution". It returns silently on unreadable extras, a different action, a
 * missing app key or an empty referrer.
 */
package com.kakao.kinsight.sdk.android;

import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.os.BaseBundle;

import org.json.JSONObject;

public class ReferralReceiver
		extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		try
		{
			BaseBundle extras = intent.getExtras();
			// Touching the extras unparcels them, so malformed data fails here
			if (extras != null) {
				extras.containsKey(null);
			}
		} catch (Exception e) { return; }
		if (!intent.getAction().equals("com.android.vending.INSTALL_REFERRER")) return;

		String key = DatapointHelper.getKinsightAppKeyOrNull(context);
		// No app key means no resolver can be opened, so the referrer is dropped.
		if (key == null || key.length() == 0) return;

		String data = intent.getStringExtra("referrer");
		if (data == null || data.length() == 0) return;

		// Splits "a=1&b" into {"a":"1","b":null}. With "a=1=2" only "1" is kept, and a repeated
		// key keeps its last value.
		String[] pairs = data.split("&");
		final JSONObject jsonReferrer = new JSONObject();
		for (String pair : pairs)
		{
			String[] kv = pair.split("=");
			String k = kv[0];
			Object v = (kv.length == 1? JSONObject.NULL: kv[1]);
			try {
				jsonReferrer.put(k, v);
			} catch (Exception e) { return; }
		}

		final KinsightResolver resolver = KinsightResolver.getInstance(context, key);
		// The update runs inside the resolver's transaction helper, not directly on the receiver's
		// thread of control.
		KinsightSession.TransactionHelper.transactOperation(resolver, new Runnable() {
			@Override
			public void run() {
				ContentValues contentValues = new ContentValues();
				contentValues.put("play_attribution", jsonReferrer.toString());

				resolver.update("info", contentValues, null, null);
			}
		});
	}
}
