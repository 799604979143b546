/*
 * Loads the advertising id on a single background thread and caches it, so callers can read it
 * without blocking. prepareLoading, or the first getInfo with nothing cached or pending, submits a
 * lookup. The task stores its result in adInfo, and cleanup then clears the pending future and
 * shuts the executor down once a result exists. Until the lookup finishes, getInfo returns null.
 */
package com.kakao.kakaometro.analytics;

import android.content.Context;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

public class GoogleAdvertisingIdClientController implements AdvertisingIdClientController {

	private Context context;
	private ExecutorService executor;

	/**
	 * Non-null only while a lookup is queued or running; getInfo checks it so that it does not
	 * submit a second lookup.
	 */
	private Future<AdClientInfo> future;
	private AdClientInfo adInfo;

	public GoogleAdvertisingIdClientController(Context context) {
		this.context = context;
		this.executor = Executors.newSingleThreadExecutor();
	}

	@Override
	public void prepareLoading() {
		startLoading();
	}

	@Override
	public synchronized AdClientInfo getInfo() {
		if (adInfo == null && future == null) {
			startLoading();
		}
		return adInfo;
	}

	private synchronized void startLoading() {
		// After a successful load, cleanup shuts down and drops the executor, so any later load
		// needs a fresh one.
		if (executor == null || executor.isShutdown()) {
			executor = Executors.newSingleThreadExecutor();
		}
		future = executor.submit(new Callable<AdClientInfo>() {
			@Override
			public AdClientInfo call() throws Exception {
				try {
					String id = null;
					boolean isLAT = false;

					try {
						AdvertisingIdClient.Info info = AdvertisingIdClient.getAdvertisingIdInfo(context);
						id = info.getId();
						isLAT = info.isLimitAdTrackingEnabled();
					} catch (GooglePlayServicesNotAvailableException e) {
						// without Play services the id stays null
					}

					adInfo = new GoogleAdClientInfo(id, isLAT);
					return adInfo;
				} catch (Exception e) {
					return null;
				} finally {
					cleanup();
				}
			}
		});
	}

	private void cleanup() {
		future = null;
		if (adInfo != null && executor != null) {
			executor.shutdown();
			executor = null;
		}
	}
}
