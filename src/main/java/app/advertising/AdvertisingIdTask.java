/*
 * Reads the advertising id info in the background through AsyncTask and, on the main thread,
 * passes any non-null result to Analytics.setTiaraADID. The work is split into overridable methods
 * that the AsyncTask callbacks call.
 */
package app.advertising;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;

import com.google.android.gms.common.GooglePlayServicesNotAvailableException;
import com.google.android.gms.common.GooglePlayServicesRepairableException;
import com.google.android.gms.ads.identifier.AdvertisingIdClient;

public class AdvertisingIdTask extends AsyncTask<String, Void, AdvertisingIdClient.Info> {

    Context context;

    public AdvertisingIdTask(Context context){
        this.context = context;
    }


    @Override
    protected AdvertisingIdClient.Info doInBackground(String... params) {
        return fetchAdInfo(params);
    }

    @Override
    protected void onPostExecute(AdvertisingIdClient.Info adInfo) {
        applyResult(adInfo);
    }

    /**
     * Logs and returns null for IOException and both Play services exceptions; params are ignored.
     */
    protected AdvertisingIdClient.Info fetchAdInfo(String... params){
        try {
            return AdvertisingIdClient.getAdvertisingIdInfo(context);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesNotAvailableException e) {
            e.printStackTrace();
        } catch (GooglePlayServicesRepairableException e) {
            e.printStackTrace();
        }
        return null;
    }

    protected void applyResult(AdvertisingIdClient.Info adInfo) {
        super.onPostExecute(adInfo);

        // A null result, from a caught exception, is dropped without calling Analytics.
        if( adInfo != null){
            Analytics.setTiaraADID(adInfo);
        }
    }



}
