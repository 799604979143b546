/*
 * Runs a manual Wi-Fi station check: it scans nearby access points, posts them to a server API,
 * shows the station candidates that come back in a dialog, and when the user confirms, writes a
 * JSON record of the scan and the chosen station to a file under /sdcard/wifilog. Picking the list
 * item in startScan sets mApiName and calls scan, which registers this receiver and starts a scan.
 * onReceive unregisters, sends the results and fills findList1 and findList2 from the reply. The
 * dialog's positive callback then reads mScanResults, the two lists and mDeviceId to build the
 * saved record.
 */
package com.kakao.kakaometro.test;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;
import android.widget.Toast;

import com.kakao.kakaometro.app.MetroConst;
import com.kakao.kakaometro.storage.sqlite.DBManager;
import com.kakao.kakaometro.ui.common.PermissionChecker;
import com.kakao.kakaometro.ui.main.MainActivity;
import com.kakao.kakaometro.util.AlertUtil;
import com.kakao.kakaometro.util.DateFormatUtils;
import com.kakao.kakaometro.util.DeviceInfoUtil;
import com.kakao.kakaometro.util.OkHttpSingleton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class WifiBroadcastReceiver3 extends BroadcastReceiver {
	/**
	 * Latest scan results, set in onReceive; the save callback reads them, and the dialog is only
	 * shown after a reply that follows this assignment.
	 */
	private List<ScanResult> mScanResults;
	private static final int REQUEST_SCAN_ALWAYS_AVAILABLE = 2;
	private WifiManager wifi = null;
	/**
	 * Nothing shown assigns this, so disableWifiScan passes false to setWifiEnabled.
	 */
	private boolean mIsEnabled = false;
	/**
	 * Rebuilt on each scan as comma-separated "BSSID|SSID|level" entries and used as the request
	 * body.
	 */
	private String mBody = "";
	private String mDeviceId = "";
	/**
	 * The stream and writer are opened for each save, then closed and set to null after the write.
	 */
	private FileOutputStream mOutputStream;
	private Writer mWriter;
	private Activity mActivity;

	public WifiBroadcastReceiver3(Activity activity) {
		wifi = (WifiManager) activity.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
		mActivity = activity;
		findList1 = new ArrayList<String>();
		findList2 = new ArrayList<String>();
		// The dialog is built once and reused for every scan; only its radio lists change between
		// scans.
		dialog = new WifiCheckDialog(mActivity, new WifiCheckDialog.OnClickListener() {

			@Override
			public void onPositiveClick(Dialog dialog, String checkList) {
				try {
					File root = new File("/sdcard/wifilog/");
					if (!root.exists()) root.mkdirs();

					// The file is named by the current time string, so each save normally creates
					// a new file.
					File writeFile = new File(root.getPath() + "/" + DateFormatUtils.getCurrentTime());
					try {
						mOutputStream = new FileOutputStream(writeFile);
						mWriter = new OutputStreamWriter(mOutputStream, "UTF-8");
					} catch (Exception e) {
						e.printStackTrace();
					}

					JSONObject bigobj = new JSONObject();
					String curTime = DateFormatUtils.getCurrentTime();
					bigobj.put("TIMESTAMP", curTime);

					JSONArray arr = new JSONArray();
					for (int i = 0; i < mScanResults.size(); i++) {
						JSONObject obj = new JSONObject();
						ScanResult result = mScanResults.get(i);
						obj.put("BSSID", result.BSSID);
						obj.put("SSID", result.SSID);
						obj.put("Level", result.level);
						arr.put(obj);
					}
					bigobj.put("DATA", arr);
					// checkList is the chosen radio text, for example "123|Name", which gives
					// "123"; the added "NOT_EXIST" entry has no bar and is kept whole.
					String stationId = checkList.split("\\|")[0];
					bigobj.put("STATIONID", stationId);
					// List.toString gives a bracketed form, for example "[123|Name, NOT_EXIST]".
					bigobj.put("STATIONLIST1", findList1.toString());
					bigobj.put("STATIONLIST2", findList2.toString());
					bigobj.put("DEVICEID", mDeviceId);
					mWriter.write(bigobj.toString());
					Toast.makeText(mActivity, "저장되었습니다.", Toast.LENGTH_SHORT).show();
					if (mWriter != null) {
						mWriter.close();
						mWriter = null;
					}
					if (mOutputStream != null) {
						mOutputStream.close();
						mOutputStream = null;
					}
					// The receiver already unregistered itself in onReceive, so this call usually
					// ends in the IllegalArgumentException that stopScan catches.
					stopScan();
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

		});
		dialog.setMessage("Station vs WasStation");
		dialog.setCancelable(false);
	}

	/**
	 * Returns whether permission request 1 is granted, not whether always-available scanning is
	 * on; on API 18 and above it may also open the system prompt through MainActivity with request
	 * code 2.
	 */
	public boolean enableWifiScan() {

		WifiManager wifiManager = (WifiManager) mActivity.getApplicationContext()
				.getSystemService(Context.WIFI_SERVICE);
		boolean nowGrantInfo = PermissionChecker.checkAndRequestPermission(mActivity, 1);

		if (nowGrantInfo) {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {

				boolean available = wifiManager.isScanAlwaysAvailable();
				if (!available) {
					// If scanning is not available, we will take the user to
					// settings screen to enable it.
					Intent intent = new Intent(WifiManager.ACTION_REQUEST_SCAN_ALWAYS_AVAILABLE);
					MainActivity.getInstance().startActivityForResult(intent, REQUEST_SCAN_ALWAYS_AVAILABLE);
				}
			}

		}
		return nowGrantInfo;
	}

	public void disableWifiScan() {

		wifi.setWifiEnabled(mIsEnabled);
	}

	public interface OnFindStationListener {
		public void onFindStation(String stationId);
	}

	/**
	 * Holds "id|name" entries from the reply's "station" array plus a trailing "NOT_EXIST"; the
	 * dialog keeps a reference to this same list.
	 */
	ArrayList<String> findList1;
	/**
	 * Holds "id|name" entries from the reply's "wasStation" array.
	 */
	ArrayList<String> findList2;

	WifiCheckDialog dialog;

	/**
	 * Path segment appended to "/apis/" for the request; it is set when the user picks the list
	 * entry.
	 */
	String mApiName = "";

	/**
	 * The list has one entry, so only index 0 is handled.
	 */
	public void startScan() {
		String[] testList = {
				"스캔시작"
		};
		AlertUtil.getInstance().listShow(mActivity, "테스트 방법", testList, new DialogInterface.OnClickListener() {

			@Override
			public void onClick(DialogInterface dialog, int which) {
				switch (which) {
					case 0:
						mApiName = "wifiCheckV2";
						scan();
						break;
				}
			}
		});

	}

	public void scan() {
		if (!DeviceInfoUtil.enableWifiScan(mActivity, true)) {
			Toast.makeText(mActivity, "권한이 필요합니다.", Toast.LENGTH_SHORT).show();
			return;
		}
		mDeviceId = getDeviceUUID(mActivity);
		Toast.makeText(mActivity, "역 SCAN 이 시작되었습니다.", Toast.LENGTH_SHORT).show();
		// The receiver is registered before startScan so the results broadcast is not missed.
		mActivity.registerReceiver(this, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
		wifi.startScan();
	}

	public void stopScan() {
		try {
			// Unregistering a receiver that is not registered throws IllegalArgumentException,
			// which is caught here.
			mActivity.unregisterReceiver(this);
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
		}
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String actionString = intent.getAction();
		if (actionString.equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
			// Unregistering at once means one scan() call handles a single results broadcast.
			context.unregisterReceiver(this);
			mBody = "";
			mScanResults = wifi.getScanResults();
			for (int i = 0; i < mScanResults.size(); i++) {
				ScanResult result = mScanResults.get(i);
				// The level is mapped into 101 steps (0 to 100), for example
				// "aa:bb:cc:dd:ee:ff|Name|57"; the saved file stores the raw dBm level instead.
				mBody += result.BSSID + "|" + result.SSID + "|" + WifiManager.calculateSignalLevel(result.level, 101);
				if (i != (mScanResults.size() - 1)) {
					mBody += ",";
				}
			}
			if (MainActivity.IS_DEBUG) android.util.Log.e("KakaoMetro", "##" + mBody);
			OkHttpSingleton.getInstance(mActivity).request(1,
					MetroConst.getApiHost() + "/apis/" + mApiName, mBody, 1, 5000,
					new OkHttpSingleton.StringResponseListener() {

						@Override
						public void onResponse(String response) {
							try {
								// The reply must be a JSON array whose first object holds
								// "station" and "wasStation" string arrays; any parse failure is
								// caught and the dialog is left unchanged.
								JSONArray jArr = new JSONArray(response);
								Log.e("wifitest", "## result:" + jArr.toString());

								// The lists are cleared before refilling so repeated scans do not
								// pile up entries.
								findList1.clear();
								findList2.clear();
								JSONArray stations = jArr.getJSONObject(0).getJSONArray("station");
								JSONArray wasstations = jArr.getJSONObject(0).getJSONArray("wasStation");
								for (int i = 0; i < stations.length(); i++) {
									String station = stations.getString(i);
									if (!station.isEmpty()) {
										// Empty ids are skipped above; names come from the local
										// database.
										String stationName = DBManager.getInstance(mActivity).getStationName(station);
										findList1.add(station + "|" + stationName);
									}
								}

								for (int i = 0; i < wasstations.length(); i++) {
									String wasstation = wasstations.getString(i);
									if (!wasstation.isEmpty()) {
										String stationName = DBManager.getInstance(mActivity).getStationName(wasstation);
										findList2.add(wasstation + "|" + stationName);
									}
								}

								// Added only to the first list so the user can still confirm when
								// the server returned no station.
								findList1.add("NOT_EXIST");

								if (!dialog.isShowing()) {
									dialog.show();
								}

								dialog.setCheckList1(findList1);
								dialog.setCheckList2(findList2);

							} catch (Exception e) {
								e.printStackTrace();
							}
						}

						@Override
						public void onError(String error) {
							Toast.makeText(mActivity, "네트워크가 불안정합니다.\n잠시 후 다시 시도해주세요.", Toast.LENGTH_SHORT).show();
						}
					});
		}
	}

	/**
	 * Builds a name-based UUID from the ANDROID_ID bytes, so the same device id always gives the
	 * same string; the checked encoding exception is rethrown unchecked.
	 */
	public static String getDeviceUUID(final Context context) {
		final String androidId = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
		UUID uuid;
		try {
			uuid = UUID.nameUUIDFromBytes(androidId.getBytes("utf8"));
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return uuid.toString();

	}

}
