/*
 * Answers yes/no questions about the running device, mostly by matching Build.MODEL against fixed
 * names or prefixes. isUsingAppWidgetHdpiLayoutXhdpiDevice combines four of the model checks into
 * one layout decision. hasSystemFeature asks PackageManager through reflection and treats any
 * failure as the feature being present.
 */
package net.ixtetra.subway.appwidget.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;

/**
 * 디바이스 정보를 제공하는 유틸클래스.
 *
 * Class description :
 *  - Device 정보를 제공
 */
public class DeviceCheckUtils {

	/**
	 * Feature names meant as the feature argument of hasSystemFeature.
	 */
	public static final String FEATURE_TOUCHSCREEN_MULTITOUCH = "android.hardware.touchscreen.multitouch";
	public static final String FEATURE_TELEPHONY = "android.hardware.telephony";

	/**
	 * Returns false only for the two exact model strings below; any other model gets true.
	 */
	public static boolean canUseDiskCache() {
		String modelName = Build.MODEL; // 일부 단말 disk read 무시
		boolean canUse = true;
		if ("SHW-M110S".equals(modelName)) {
			canUse = false;
		} else if ("SHW-M130K".equals(modelName)) {
			canUse = false;
		}
		return canUse;
	}

	public static boolean hasSystemFeature(Context context, String feature) {
		PackageManager packageManager = context.getPackageManager();
		boolean hasFeature;

		Object hasFeatureObj;
		try {
			// If the reflective call throws or yields null, the method returns true, so an unknown
			// answer counts as having the feature.
			hasFeatureObj = PackageManager.class.getMethod("hasSystemFeature", String.class).invoke(packageManager, feature);
		} catch (Exception e) {
			return true;
		}
		if (hasFeatureObj == null) {
			return true;
		}
		hasFeature = (Boolean) hasFeatureObj;

		return hasFeature;
	}

	public static boolean isGalaxyNexus() {
		return Build.MODEL.equalsIgnoreCase("Galaxy Nexus");
	}

	/**
	 * These prefix checks also match longer model names that start with the given prefix, while
	 * isGalaxyNexus and isNexus4 need the whole name, ignoring case.
	 */
	public static boolean isOptimusGPro() {
		return StringUtils.startsWithIgnoreCase(Build.MODEL, "LG-F240");
	}

	public static boolean isOptimusG() {
		return StringUtils.startsWithIgnoreCase(Build.MODEL, "LG-F180");
	}

	public static boolean isNexus4() {
		return Build.MODEL.equalsIgnoreCase("Nexus 4");
	}

	public static boolean isVegaRacer() {
		return StringUtils.startsWithIgnoreCase(Build.MODEL, "IM-A760");
	}

	public static boolean isOptimusViewSeries() {
		return StringUtils.startsWithIgnoreCase(Build.MODEL, "LG-F300")
				|| StringUtils.startsWithIgnoreCase(Build.MODEL, "LG-F200")
				|| StringUtils.startsWithIgnoreCase(Build.MODEL, "LG-F100");
	}

	/**
	 * Needs a leading "C" followed only by digits. For example, "C6603" gives true and "C66a"
	 * gives false, and a one-letter model passes because the loop never runs.
	 */
	public static boolean isSonyDevice() {
		String model = Build.MODEL;

		if (model == null || !StringUtils.startsWithIgnoreCase(model, "C")) {
			return false;
		}

		for (int i = 1, size = model.length(); i < size; i++) {
			if (!Character.isDigit(model.charAt(i))) {
				return false;
			}
		}

		return true;
	}

	public static boolean isSonyEricsonOrHtcDesire() {
		String model = Build.MODEL;

		// compareTo equal to zero means an exact, case-sensitive match.
		return model.compareTo("X10i") == 0 || model.compareTo("HTC Desire") == 0;
	}

	public static boolean isKennyUsing() {
		return false;
	}

	/**
	 * hdpi 레이아웃을 사용하는 xhdpi 기종인지 여부.
	 */
	public static boolean isUsingAppWidgetHdpiLayoutXhdpiDevice() {
		// True if any one of the four model checks matches.
		if (DeviceCheckUtils.isGalaxyNexus() || DeviceCheckUtils.isOptimusGPro()
				|| DeviceCheckUtils.isNexus4() || DeviceCheckUtils.isOptimusViewSeries()) {
			return true;
		}
		return false;
	}
}
