/*
 * Fetches the advertising id and limit-ad-tracking flag once on a single-thread executor and
 * caches the result. getInfo submits the task on the first call and returns whatever is cached, so
 * calls made before the task finishes get null. The task stores adInfo, and release clears future,
 * so a failed fetch is retried on the next getInfo.
 */
package app.advertising;

import android.content.Context;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;

public class AdInfoFetcher implements AdInfoProvider {

    private Context context;
    private ExecutorService executor;
    /**
     * Non-null only while a fetch is pending; getInfo checks it to avoid submitting a second task.
     */
    private Future future;
    private AdInfo adInfo;

    public AdInfoFetcher(Context context){
        this.context = context;
        this.executor = Executors.newSingleThreadExecutor();
    }

    private void release(){
        this.future = null;
        // The executor is shut down only once adInfo exists; after a failed fetch it stays open
        // for another submit.
        if(this.adInfo != null && this.executor != null){
            this.executor.shutdown();
            this.executor = null;
        }
    }

    private synchronized void startFetching() {
        this.future = executor.submit(new Callable<AdInfo>() {

            @Override
            public AdInfo call() {
                AdInfo result = null;
                boolean limitAdTracking = false;
                try {
                    String id;
                    try {
                        AdvertisingIdClient.Info advertisingIdInfo;
                        advertisingIdInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                        id = advertisingIdInfo.getId();
                        limitAdTracking = advertisingIdInfo.isLimitAdTrackingEnabled();
                    } catch (GooglePlayServicesNotAvailableException e) {
                        // Play services unavailable: keep an info without an id
                        id = null;
                    }

                    // Built even after GooglePlayServicesNotAvailableException, so a null id counts
                    // as a result and stops further fetches.
                    adInfo = new AdInfoImpl(id, limitAdTracking);
                    result = adInfo;
                }catch (Exception e){
                }finally {
                    release();
                }
                return result;
            }
        });
    }

    @Override
    public synchronized AdInfo getInfo() {
        // After a failure, adInfo is still null and future was cleared, so a new task is
        // submitted.
        if(this.adInfo == null && future == null){
            startFetching();
        }

        // Does not wait on future.
        return this.adInfo;
    }

    @Override
    public void prepareLoading(){
        getInfo();
    }

}
