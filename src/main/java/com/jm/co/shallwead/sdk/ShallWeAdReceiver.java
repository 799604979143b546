package com.jm.co.shallwead.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.jm.co.shallwead.sdk.util.Logger;

/**
 * ShallWeAdReceiver.
 */
public class ShallWeAdReceiver extends BroadcastReceiver {
	
	@Override
	public void onReceive(final Context context, final Intent intent) {
		// The singleton must exist before delegating. A null delegate means the broadcast is
		// ignored.
		ShallWeAd.ensureInstance(context);
		Logger.logDebug("ShallWeAdReceiver onReceive");
		// dex 로딩 된 코드가 들어 있기에 Receiver 생성에 대한 부분을 따로 위임 
		BroadcastReceiver realAdReceiver = ExSDKManager.createReceiver();
		if ( realAdReceiver != null ) {
			realAdReceiver.onReceive( context, intent );
		}
	}

}
