/*
 * Provides a Wi-Fi station-matching test tool. A scan started from the dialog opens a new log file
 * and runs a timer every 10 seconds that registers this receiver and starts a Wi-Fi scan. Each
 * scan result is sent to the server as a list of "BSSID|SSID|level" strings, and the station IDs
 * it returns are shown as choices. Picking one writes a JSON record of the last scan, tagged with
 * that station and the device ID, to the log file. mScanResults, mWriter, mDeviceId and mApiName
 * are shared between scan, onReceive and the dialog callbacks, and stopScan releases the file, the
 * timer and the registration.
 */
package com.kakao.kakaometro.test;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.util.Log;
import android.widget.Toast;

import com.kakao.kakaometro.app.MetroConst;
import com.kakao.kakaometro.storage.sqlite.DBManager;
import com.kakao.kakaometro.ui.common.PermissionChecker;
import com.kakao.kakaometro.ui.main.MainActivity;
import com.kakao.kakaometro.util.AlertUtil;
import com.kakao.kakaometro.util.DateFormatUtils;
import com.kakao.kakaometro.util.DeviceInfoUtil;
import com.kakao.kakaometro.util.VolleySingleton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONObject;

public class WifiBroadcastReceiver2 extends BroadcastReceiver {
    private WifiManager wifi = null;
    private boolean mIsEnabled = false;
    private String mBody = "";
    private Timer mTimer = null;
    private String mDeviceId = "";
    private Writer mWriter;
    private FileOutputStream mOutputStream;
    private Activity mActivity;
    /**
     * Kept from the last onReceive so the dialog callback can write the full scan that the server
     * answered.
     */
    private List<ScanResult> mScanResults;
    private static final int REQUEST_SCAN_ALWAYS_AVAILABLE = 2;
    /**
     * Appended to "/apis/" to form the request URL; it is set to "wifiCheck" by startScan and
     * stays empty if scan is called directly.
     */
    String mApiName = "";
    ArrayList<String> mFindList;

    public WifiBroadcastReceiver2(Activity activity) {
        wifi = (WifiManager) activity.getSystemService(Context.WIFI_SERVICE);
        mActivity = activity;
    }

    /**
     * Returns the permission result from PermissionChecker. When permission is granted on API 18
     * and above and background scanning is off, the system request is started from MainActivity's
     * instance rather than mActivity, so the activity result goes there.
     */
    public boolean enableWifiScan() {
        WifiManager wifiManager = (WifiManager) mActivity.getSystemService(Context.WIFI_SERVICE);

        boolean nowGrantInfo = PermissionChecker.checkAndRequestPermission(mActivity, 1);
        if (nowGrantInfo) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                if (!wifiManager.isScanAlwaysAvailable()) {
                    MainActivity.getInstance().startActivityForResult(
                            new Intent(WifiManager.ACTION_REQUEST_SCAN_ALWAYS_AVAILABLE),
                            REQUEST_SCAN_ALWAYS_AVAILABLE);
                }
            }
        }
        return nowGrantInfo;
    }

    public void disableWifiScan() {
        // Nothing in this class assigns mIsEnabled, so it still holds its initial false when
        // passed here.
        wifi.setWifiEnabled(mIsEnabled);
    }


    /**
     * 테스트 시작
     */
    public void startScan() {
        String[] testList = {"스캔시작"};
        AlertUtil.getInstance().listShow(mActivity, "테스트 방법", testList, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                // The dialog has a single entry, so only index 0 is handled.
                switch (i) {
                    case 0:
                        mApiName = "wifiCheck";
                        scan();
                        break;
                }
            }
        });
    }

    public void scan() {
        // 몇초마다 스캔할 것인지는 timerTask의 scheduele(,,)해서 사용
        if (!DeviceInfoUtil.enableWifiScan(mActivity)) {
            Toast.makeText(mActivity, "권한이 필요합니다.", Toast.LENGTH_SHORT).show();
        } else {
            // Stopping first keeps a repeated start from leaving the previous timer, registration
            // and file open.
            stopScan();

            // Computed once per scan session and written into every saved record.
            mDeviceId = getDeviceUUID(mActivity);

            File dirs = new File("/sdcard/wifilog/");
            if (!dirs.exists()) {
                dirs.mkdirs();
            }

            String curTime = DateFormatUtils.getCurrentTime();

            // The file is named by the current time, so each scan start opens a new log file. If
            // opening fails, the error is only printed.
            File file = new File(dirs.getPath() + "/" + curTime);
            try {
                mOutputStream = new FileOutputStream(file);
                mWriter = new OutputStreamWriter(mOutputStream, "UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
            }


            Toast.makeText(mActivity, "역 SCAN 이 시작되었습니다.", Toast.LENGTH_SHORT).show();

            // The task registers the receiver again on each tick because onReceive unregisters
            // itself after the first result, so each tick handles exactly one result delivery.
            TimerTask task = new TimerTask() {
                public void run() {
                    mActivity.registerReceiver(WifiBroadcastReceiver2.this, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
                    wifi.startScan();
                }
            };

            mTimer = new Timer();
            // A delay of 0 and a period of 10000 ms start the first scan immediately and repeat it
            // every 10 seconds on the Timer's thread.
            mTimer.schedule(task, 0, 10000);
        }
    }

    /**
     * The writer is closed before its underlying stream so buffered characters are flushed.
     * unregisterReceiver throws IllegalArgumentException when the receiver is not registered, for
     * example on the first scan or after onReceive has already unregistered it, and that exception
     * is caught here.
     */
    public void stopScan() {
        try {
            if (mWriter != null) {
                mWriter.close();
                mWriter = null;
            }

            if (mOutputStream != null) {
                mOutputStream.close();
                mOutputStream = null;
            }

            if (mTimer != null) {
                mTimer.cancel();
            }

            mActivity.unregisterReceiver(this);

        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
            // Unregistering here makes each timer tick yield one result, even if the system sends
            // more broadcasts.
            context.unregisterReceiver(this);
            mBody = "";
            mScanResults = wifi.getScanResults();
            // Builds a comma-separated body. Two results give something like
            // "aa:bb|Net1|57,cc:dd|Net2|30", where calculateSignalLevel with 101 levels maps RSSI
            // to 0–100.
            for (int i = 0; i < mScanResults.size(); i++) {
                ScanResult result = mScanResults.get(i);
                mBody += result.BSSID + "|";
                mBody += result.SSID + "|";
                mBody += WifiManager.calculateSignalLevel(result.level, 101);
                if (i != mScanResults.size() - 1) {
                    mBody += ",";
                }
            }

            if (MainActivity.IS_DEBUG) {
                Log.e("KakaoMetro", "##" + mBody);
            }

            // Sends the body to the API host at "/apis/" plus mApiName; the response is a JSON
            // array of station IDs.
            VolleySingleton.getInstance(mActivity).requestJSONArray(
                    1,
                    // url
                    MetroConst.getApiHost() + "/apis/" + mApiName,
                    // body
                    mBody,
                    1,
                    5000,
                    new VolleySingleton.JSONArrayResponseListener() {
                        @Override
                        public void onResponse(JSONArray jArr) {
                            try {
                                Log.e("wifitest", "## result:" + jArr.toString());
                                // The list is reused across responses and cleared each time, so
                                // the dialog shows only the latest answer.
                                if (mFindList == null) {
                                    mFindList = new ArrayList<>();
                                } else {
                                    mFindList.clear();
                                }
                                for (int i = 0; i < jArr.length(); i++) {
                                    // Each entry is "stationId|name", and the click handler later
                                    // splits off the ID.
                                    mFindList.add(jArr.getString(i) + "|" + DBManager.getInstance(mActivity).getStationName(jArr.getString(i)));
                                }

                                // Added after the returned IDs, so the list always has at least
                                // this entry and the dialog appears even when the server returns
                                // none; choosing it saves STATIONID "NOT_EXIST".
                                mFindList.add("NOT_EXIST");

                                if (mFindList.size() == 0) {
                                    Toast.makeText(mActivity, "일치하는 역이 없습니다.", Toast.LENGTH_SHORT).show();
                                } else {
                                    String[] arr = mFindList.toArray(new String[mFindList.size()]);
                                    final String[] items = arr;
                                    AlertUtil.getInstance().listShow(mActivity, mApiName, arr, new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialogInterface, int i) {
                                            try {
                                                JSONObject bigobj = new JSONObject();
                                                String curTime = DateFormatUtils.getCurrentTime();
                                                bigobj.put("TIMESTAMP", curTime);
                                                JSONArray arr = new JSONArray();

                                                // The record stores the raw level in dBm, not the
                                                // 0–100 value that was sent to the server.
                                                for (int idx = 0; idx < mScanResults.size(); idx++) {
                                                    JSONObject obj = new JSONObject();
                                                    ScanResult result = mScanResults.get(idx);
                                                    obj.put("BSSID", result.BSSID);
                                                    obj.put("SSID", result.SSID);
                                                    obj.put("Level", result.level);
                                                    arr.put(obj);
                                                }

                                                bigobj.put("DATA", arr);

                                                // split takes a regex, so the pipe must be escaped;
                                                // an unescaped "|" would split between every
                                                // character.
                                                String stationId = items[i].split("\\|")[0];
                                                bigobj.put("STATIONID", stationId);
                                                bigobj.put("DEVICEID", mDeviceId);

                                                // Records are written back to back with no separator
                                                // and reach the file when stopScan closes the
                                                // writer. If the file failed to open or the scan was
                                                // stopped, mWriter is null, the exception is caught
                                                // and printed, and no toast is shown.
                                                mWriter.write(bigobj.toString());

                                                Toast.makeText(mActivity, "저장되었습니다.", Toast.LENGTH_SHORT).show();

                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                        }
                                    });
                                }
                            } catch (Exception e) {
                                e.printStackTrace();
                            }

                        }

                        @Override
                        public void onError() {
                            Toast.makeText(mActivity, "네트워크가 불안정합니다.\n잠시 후 다시 시도해주세요.", Toast.LENGTH_SHORT).show();
                        }
                    }
            );
        }
    }

    /**
     * Prefers ANDROID_ID, then the telephony device ID, and finally a random UUID. The first two
     * give a name-based UUID that stays the same for the same input, while the random fallback
     * changes on every call.
     */
    public static String getDeviceUUID(Context context) {
        // get UniqueID
        String m_szAndroidID = Settings.Secure.getString(
                context.getContentResolver(), Settings.Secure.ANDROID_ID);

        // 일부 단말이 돌려주는 고정 ANDROID_ID 값은 사용하지 않음
        if (m_szAndroidID != null && !"9774d56d682e549c".equals(m_szAndroidID)) {
            try {
                return UUID.nameUUIDFromBytes(
                        m_szAndroidID.getBytes("utf8")).toString();
            } catch (UnsupportedEncodingException e) {
                throw new RuntimeException(e);
            }
        } else {    // 일부 단말의 경우, 기기 ID 를 가져올수 없는 폰의 경우도 있음.
            // get device ID
            String szDrmID = ((TelephonyManager) context.getSystemService(
                    Context.TELEPHONY_SERVICE)).getDeviceId();
            if (szDrmID != null) {
                try {
                    return UUID.nameUUIDFromBytes(
                            szDrmID.getBytes("utf8"))
                            .toString();
                } catch (UnsupportedEncodingException e) {
                    throw new RuntimeException(e);
                }
            } else {
                return UUID.randomUUID().toString();
            }
        }
    }

    public interface OnFindStationListener {
        void onFindStation(String udid);
    }
}
