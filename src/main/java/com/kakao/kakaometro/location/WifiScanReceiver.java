/*
 * Receives a single Wi-Fi scan result for a caller that must first call setListener, which
 * supplies the listener and WifiManager. When results arrive, the receiver unregisters itself and
 * collects the BSSIDs of networks whose SSID starts with one of the listed prefixes. It joins them
 * with commas, AES-encodes the joined string with CryptoUtil using a string-resource key and
 * passes it to the listener. When nothing matches, the listener gets an empty, unencoded string.
 */
package com.kakao.kakaometro.location;

import io.reactivex.functions.Consumer;

import app.res.ids.StringResources;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import app.util.ResourceUtils;
import app.util.CryptoUtil;

public class WifiScanReceiver extends BroadcastReceiver {

    WifiManager wifiManager;
    Consumer listener;
    Context context;

    /**
     * Prefixes compared with startsWith, so "5G" accepts any SSID that begins with those two
     * characters and "olleh " requires the trailing space.
     */
    static String[] scanSetNames = {
        "T wifi",
        "T Free",
        "olleh ",
        "ollehWiFi",
        "5G",
        "FREE_U+zone",
        "U+zone",
        "Public WiFi",
        "olleh GIGA WiFi",
        "KT_Free_WiFi",
        "KT WiFi",
        "KT GiGA WiFi"
    };

    private static final ArrayList<String> scanSets = new ArrayList<>(Arrays.asList(scanSetNames));

    /**
     * Case-sensitive prefix test that returns true on the first matching prefix.
     */
    public static boolean hasScanSet(String ssid) {
        for(int i = 0; i < scanSets.size(); ++i) {
            if(ssid.startsWith(scanSets.get(i))) {
                return true;
            }
        }
        return false;
    }

    public WifiScanReceiver() {
    }

    @Override
    public void onReceive(Context context, Intent intent) {

        if (intent.getAction().equals(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION)) {
            // Unregistering comes first, so each registration handles one batch of results even
            // when the listener or WifiManager is missing.
            context.unregisterReceiver(this);

            if (listener == null || wifiManager == null)
                return;

            List<ScanResult> list = wifiManager.getScanResults();

            String bssids = "";

            for (int i = 0; i < list.size(); i++) {
                ScanResult sr = list.get(i);
                if (hasScanSet(sr.SSID) && !sr.BSSID.equals("00:00:00:00:00:00"))
                    bssids += sr.BSSID + ",";
            }

            try {

                // The trailing comma is cut before encoding, so "a,b," becomes "a,b"; an empty
                // string skips encoding.
                if (!TextUtils.isEmpty(bssids))
                    bssids = CryptoUtil.AES_Encode(bssids.substring(0, bssids.lastIndexOf(",")), ResourceUtils.getString(StringResources.key));

                listener.accept(bssids);

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    public void setListener(Context context, Consumer listener) {
        this.listener = listener;
        this.context = context;
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }
}
