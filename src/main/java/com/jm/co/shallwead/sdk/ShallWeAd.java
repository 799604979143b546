/*
 * Static entry points of the ad SDK. The show and request calls first run ensureInstance, which
 * builds one shared instance; its constructor registers that instance as the context provider in
 * AppContextHolder and initializes Md5Util, so helpers that read the holder's context need it to
 * have run. A full-page ad starts ShallWeAdActivity, a shortcut ad is delegated to ExSDKManager,
 * and setAppKey reaches a class loaded from ExSDKManager's DexClassLoader by reflection.
 * Package-private helpers read the manifest app key, compose a device key and size banners from
 * RequestSender's screen dimensions.
 */
package com.jm.co.shallwead.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.provider.Settings.Secure;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;

import com.jm.co.shallwead.sdk.client.ClientInfo;
import com.jm.co.shallwead.sdk.config.Config;
import com.jm.co.shallwead.sdk.core.AppContextHolder;
import com.jm.co.shallwead.sdk.core.ContextProvider;
import com.jm.co.shallwead.sdk.core.RequestSender;
import com.jm.co.shallwead.sdk.crypto.Md5Util;
import com.jm.co.shallwead.sdk.util.Logger;
import com.jm.co.shallwead.sdk.util.Platform;

import dalvik.system.DexClassLoader;

import java.lang.reflect.Method;

/**
 * ShallWeAd
 * <p>
 * SDK 진입점 
 */
public final class ShallWeAd implements ContextProvider {

	public static final String LogDelim = "Level_";
	
	/**
	 * Created once by ensureInstance and kept afterwards; getAppContext and the ad size methods
	 * dereference it, so they throw NullPointerException before the first ensureInstance call.
	 */
	private static ShallWeAd instance = null;
	private Context 		appContext = null;
	/**
	 * Read by notifyListener; while it is null, no event task is posted.
	 */
	static ShallWeAdActivityListener 	activityListener = null;
	
	/**
	 *  full page Ad 
	 * 광고 엑티비티를 띄운다.
	 * @param context Activity context
	 */
	public static void showFullAd(Context context) {
		showFullAd(context, null);
	}

	/**
	 *  full page Ad 
	 * 광고 엑티비티를 띄운다.
	 * @param context
	 * @param bannerListener
	 */
	public static void showFullAd(Context context, ShallWeAdBannerListener bannerListener){
		// Sets up the shared instance and AppContextHolder before the ad activity starts.
		ensureInstance(context);
		
		Intent adActivityIntent = new Intent(context, ShallWeAdActivity.class);
		context.startActivity(adActivityIntent);			
	}
	
	/**
	 * 삽입 전면광고(ShortCutAd)를 요청한다.
	 */
	public static void requestShortCutAd(Activity activity) {
		requestShortCutAd(activity,null);
	}
	
	public static void requestShortCutAd(Activity activity, DialogInterface.OnDismissListener listener) {
		ensureInstance(activity);
		
		// ShortCutAd에 대한 처리는 ExSDKManager에게 위임 
		boolean bRet = false;
		try {
			bRet = ExSDKManager.showShortCutAd(activity, listener);
		}
		catch ( Throwable e ) {
			Logger.logError(e);
		}
		// When no shortcut ad was shown, the listener is still handed to a DelayedListenerCall
		// posted 50 ms later on the shared handler.
		if ( !bRet ) {
			AppContextHolder.getHandler().postDelayed( new DelayedListenerCall(listener), 50 );
		}
	}
	
	/**
	 * AppKey 설정하기 
	 * @param appKey 해당 광고식별아이디
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	public static void setAppKey(String appKey) {
		// Loads the class from the dex loader and invokes its static setAppKey(String) with a null
		// target; any failure, including a null loader, is only logged as a warning.
		try {
			DexClassLoader classLoader = ExSDKManager.getDexClassLoader();
			Class adLivoClass = classLoader.loadClass("com.jnm.adlivo.androidsdk.AdLivo");
			Class[] argTypes = new Class[] { String.class };
			Method meth = adLivoClass.getMethod("setAppKey", argTypes);
			Object[] args = new Object[] { appKey };
			meth.invoke(null, args);
		} catch (Throwable e) {		
			Logger.logWarning(e);
		}
	}
	
	static void ensureInstance(Context context){

		// The first context wins; contexts passed to later calls are ignored.
		if(instance == null){
			instance = new ShallWeAd(context);
		}
	}

	/**
	 * 등록된 activityListener 가 있으면 핸들러를 통해 이벤트를 전달한다.
	 */
	static void notifyListener() {
		try {	
			if (activityListener != null) {
				// The event task runs on the handler's thread, not the caller's.
				AppContextHolder.getHandler().post(new AdEventTask());
			}
		} catch (Throwable e) {
			Logger.logError(e);
		}
	}
	
	/**
	 * Reads ShallWeAd_AppKey from the application meta-data and returns "" when the key is absent;
	 * a missing package or null metaData is rethrown unchecked through sneakyThrow.
	 */
	static String getAppKey() {
		ApplicationInfo ai;
		try {
			ai = AppContextHolder.getInstance().getContext().getPackageManager()
					.getApplicationInfo(AppContextHolder.getInstance().getContext().getPackageName(),
							PackageManager.GET_META_DATA);	
			String strApikey = ai.metaData.getString("ShallWeAd_AppKey");
			if (null == strApikey)
				strApikey = "";
			return strApikey;
		} catch (Throwable e) {		
			throw sneakyThrow(e);
		}
	}
	
	/**
	 * Builds deviceId_simSerial_androidId, with "N" for a null part; for example a null device id
	 * and SIM serial give "N_N_" followed by ANDROID_ID. Without a telephony service it returns
	 * "NoTM_" plus ANDROID_ID.
	 */
	static String getDeviceKey() {
		TelephonyManager mTelephonyMgr  = null;
		mTelephonyMgr = (TelephonyManager) AppContextHolder.getInstance().getContext().getSystemService(Context.TELEPHONY_SERVICE);
		if( null == mTelephonyMgr){
			return "NoTM_" + Secure.getString(AppContextHolder.getInstance().getContext().getContentResolver(), Secure.ANDROID_ID);
		}
		
		String strDeviceId = "N";
		String strSimId = "N";
		
		// ID
		strDeviceId = mTelephonyMgr.getDeviceId();
		if(null == strDeviceId){
			strDeviceId = "N";
		}
		
		// SIM-ID
		strSimId = mTelephonyMgr.getSimSerialNumber();
		if(null == strSimId){
			strSimId = "N";
		}
	    
	    // ANDROID
	    String strAndroidId = Secure.getString(AppContextHolder.getInstance().getContext().getContentResolver(), Secure.ANDROID_ID);
	    
		String key = strDeviceId + "_" + strSimId + "_" + strAndroidId;
		return key;
	}	

	private ShallWeAd(Context context) {
		// Keeps the application context, so the shared instance holds no Activity.
		appContext = context.getApplicationContext();

		// 서버 및 클라이언트 정보 초기화 
		AppContextHolder.init( this, "ad2.shallwead.com", "ad2.shallwead.com", (int)(Math.random() * 10) + 4600, Config.apiPath, ClientInfo.forPlatform(Platform.AndroidApp), (context.getApplicationInfo().packageName.compareTo("com.shallwead.android") == 0 || context.getApplicationInfo().packageName.compareTo("com.jnm.studymaster.androidapp") == 0));
        Md5Util.init(Config.secretKey, Config.secretKey);
	}

	static Context getAppContext() {
		return instance.appContext;
	}

	@Override
	public final Context getContext() {
		return appContext;
	}

	static int getAdWidth() {
		DisplayMetrics dm = instance.appContext.getResources().getDisplayMetrics();
		// Large low-density screens get 480 dp in pixels, rounded (480 at density 1.0). Otherwise
		// a width/height ratio of 1.35 or less gives height * 3 / 4, for example 1920 * 3 / 4 =
		// 1440 for 1080×1920, and a wider screen gives its height.
		if( RequestSender.getScreenWidth() >= 1024 && dm.densityDpi <= 160 ) {
			return (int) (480 * instance.appContext.getResources().getDisplayMetrics().density + 0.5);
		}
		
		else if((float)RequestSender.getScreenWidth() / (float)RequestSender.getScreenHeight() <= 1.35) {
			return RequestSender.getScreenHeight() * 3/4;
		} 
		return RequestSender.getScreenHeight();
	}
	
	static int getAdHeight() {
		// Keeps a 320:50 ratio; a width of 480 gives 75.
		return getAdWidth() * 50 / 320;
	}

	// 검사 예외를 감싸지 않고 그대로 던진다
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to the erased T is unchecked, so the original throwable leaves as is; the
		// RuntimeException return type lets callers write throw sneakyThrow(e) to end a method.
		throw (T) thrown;
	}
	
}
