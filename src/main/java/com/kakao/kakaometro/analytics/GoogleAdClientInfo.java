/*
 * Holds an advertising id and its limit-ad-tracking flag. GoogleAdvertisingIdClientController
 * builds one for each completed lookup, with a null id when Play services are missing.
 */
package com.kakao.kakaometro.analytics;

public class GoogleAdClientInfo implements AdvertisingIdClientController.AdClientInfo {

	private String id;
	private boolean isLAT;

	public GoogleAdClientInfo(String id, boolean isLAT) {
		this.id = id;
		this.isLAT = isLAT;
	}

	@Override
	public String getId() {
		return id;
	}

	@Override
	public boolean isLimitAdTrackingEnabled() {
		return isLAT;
	}
}
