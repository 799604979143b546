/*
 * Hosts the Wi-Fi check. When permission request 1 is already granted, it wires the restart button
 * and starts the receiver's flow; otherwise it waits for the permission result and recreates
 * itself once every result is granted.
 */
package com.kakao.kakaometro.test;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.kakao.kakaometro.libcore.R;
import com.kakao.kakaometro.ui.common.PermissionChecker;

public class WifiChecker extends Activity {

	WifiBroadcastReceiver3 receiver;
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_wifi_check);

		// Without permission no receiver is created; the recreate after a grant runs this check
		// again.
		if (PermissionChecker.checkAndRequestPermission(this, 1)) {
			findViewById(R.id.wifi_check_restart).setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {

					// Unregisters before recreate so the old receiver is not left registered.
					if (receiver != null) receiver.stopScan();
					recreate();
				}
			});
			receiver = new WifiBroadcastReceiver3(this);
			receiver.startScan();
		}
	}

	@Override
	protected void onDestroy() {

		if (receiver != null) receiver.stopScan();
		super.onDestroy();
	}

	@Override
	public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		switch (requestCode) {
			case 1: {
				// Any denial returns quietly; an empty result array skips the loop and is treated
				// as granted.
				for (int i = 0; i < grantResults.length; i++) {
					if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
						return;
					}
				}
				Toast.makeText(getApplicationContext(), "권한을 획득하였습니다.", Toast.LENGTH_SHORT).show();
				recreate();
			}
		}
	}
}
