package net.daum.mf.misc;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;

/**
 * 애플리케이션의 버전 정보를 가져오는 클래스.
 * 
 * 애플리케이션의 versionCode와 versionName을 가져온다.
 * 
 * 사용예)<br/>
 * <pre>
 * ext
 * {
 *     int        versionCode = AppVersion.getVersionCode(context);
 *     String     versionName = AppVersion.getVersionName(context);
 * }
 * </pre>
 */
public final class AppVersion {

	private AppVersion() {
	}

	/**
	 * 애플리케이션의 버전을 조회함.
	 * 
	 * @param context
	 * @return 버전을 리턴함.
	 * 
	 * @deprecated
	 */
	@Deprecated
	public static String getVersion(Context context) {
		return getVersionName(context);
	}

	/**
	 * 애플리케이션의 버전명을 조회함.
	 * 
	 * @param context
	 * @return 버전명을 리턴함.
	 */
	public static String getVersionName(Context context) {
		// Only the package lookup below is guarded. The cast and getPackageManager run outside the
		// try.
		Application appContext = (Application) context.getApplicationContext();
		PackageManager pm = appContext.getPackageManager();
		String versionName = null;

		// Any exception from the lookup is swallowed, so callers get null when the name can't be
		// read.
		try {
			PackageInfo pi = pm.getPackageInfo(appContext.getPackageName(), 0);
			versionName = pi.versionName;
		} catch (Exception e) {
			// ignore.
		}

		return versionName;
	}

	/**
	 * 애플리케이션의 버전코드를 조회함.
	 * 
	 * @param context
	 * @return 버전코드를 리턴함.
	 */
	public static int getVersionCode(Context context) {
		Application appContext = (Application) context.getApplicationContext();
		PackageManager pm = appContext.getPackageManager();
		int versionCode = -1;

		// If the lookup fails, -1 stays as the result, so callers should treat -1 as unknown.
		try {
			PackageInfo pi = pm.getPackageInfo(appContext.getPackageName(), 0);
			versionCode = pi.versionCode;
		} catch (Exception e) {
			// ignore.
		}

		return versionCode;
	}

}
