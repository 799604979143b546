/*
 * Fetches the Google advertising id info on an AsyncTask worker thread and, back on the main
 * thread, hands it to KinsightHelper.setTiaraADID so the Tiara tracker gets the id and its
 * limit-ad-tracking flag. If the fetch fails, the result is null and nothing is applied.
 */
package com.kakao.kakaometro.analytics;

import android.content.Context;
import android.os.AsyncTask;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;

import java.io.IOException;

public class AdidAsyncTask extends AsyncTask<String, Integer, AdvertisingIdClient.Info> {

    /**
     * Used both for the lookup in the background and when the result is applied.
     */
    Context context;

    public AdidAsyncTask(Context context) {
        super();
        this.context = context;
    }

    @Override
    protected AdvertisingIdClient.Info doInBackground(String... params) {

        AdvertisingIdClient.Info adInfo = null;
        // Each of the three checked failures is only printed, so the task finishes with a null
        // result instead of throwing.
        try {
            adInfo = AdvertisingIdClient
                    .getAdvertisingIdInfo(context);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        }

        return adInfo;
    }

    @Override
    protected void onPostExecute(AdvertisingIdClient.Info result) {
        super.onPostExecute(result);

        if (result != null) {
            KinsightHelper.setTiaraADID(context, result);
        }
    }
}
