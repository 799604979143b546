/*
 * Periodic timer job that runs one Wi-Fi scan cycle for a WifiRouteTracker, reading and writing
 * its package fields directly. While the tracker has no cached AP list, it sends the first 100
 * route station ids, comma-joined, to the network API. The reply is stored in the tracker on the
 * main thread. Every run then registers the tracker for scan-result broadcasts and asks
 * WifiManager to scan. If the platform refuses the scan, the timer is torn down and rebuilt three
 * seconds later.
 */
package app.location;

import app.network.KakaoApi;
import io.reactivex.android.schedulers.AndroidSchedulers;
import app.util.Logger2;

import android.content.IntentFilter;
import android.net.wifi.WifiManager;

import com.kakao.kakaometro.ui.common.ListUtils;

import java.util.List;
import java.util.TimerTask;

class ScanTask extends TimerTask {
    final WifiRouteTracker tracker;

    ScanTask(WifiRouteTracker tracker) {
        this.tracker = tracker;
    }

    private void storeScanResults(List scanResults) {
        if (ListUtils.isEmpty(scanResults)) {
            return;
        }
        Logger2.debug("data usage:" + scanResults.toString().length() + "," + scanResults.toString());
        this.tracker.dataUsageBytes += scanResults.toString().length();
        this.tracker.cachedScanList = scanResults;
    }

    private static void logScanError(Throwable t) {
        t.printStackTrace();
    }

    private void rescheduleScan() {
        tracker.initScanTimer();
    }

    public void run() {
       // After the destination alert, no AP request is sent and no further scan is started.
       if(this.tracker.finalStationAlerted){
            return;
        }

        if(this.tracker.cachedScanList ==null) {

            String stationIds = "";
            for(int i =0;i<this.tracker.routeNodes.size();i++) {
                if (i == 100) {
                    break;
                }
                stationIds+= this.tracker.routeNodes.get(i).getStationId()+",";
            }
            stationIds = stationIds.substring(0, stationIds.lastIndexOf(","));
            Logger2.debug("stations:" + stationIds);

            this.tracker.dataUsageBytes +=  stationIds.length();

            KakaoApi.getAPEnc(stationIds)
                    .observeOn( AndroidSchedulers.mainThread())
                    .subscribe((sx)->this.storeScanResults((List)sx), (err)-> logScanError((Throwable)err));
        }
        // The tracker unregisters itself in onReceive, so it has to be registered again on every
        // cycle.
        tracker.context.registerReceiver(this.tracker, new IntentFilter(WifiManager.SCAN_RESULTS_AVAILABLE_ACTION));
        if (this.tracker.wifiManager.startScan() == false) {
            this.tracker.destroyTimer();
            this.tracker.handler.postDelayed(()->rescheduleScan(), 3000);
        }

    }

}
