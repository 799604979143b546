/*
 * Contract for preloading the advertising id and later reading the id and its limit-ad-tracking
 * flag.
 */
package com.kakao.kakaometro.analytics;

public interface AdvertisingIdClientController {

	void prepareLoading();

	AdClientInfo getInfo();

	public interface AdClientInfo {
		String getId();
		boolean isLimitAdTrackingEnabled();
	}
}
