package app.advertising;

import android.content.Context;
import android.os.AsyncTask;

import java.io.IOException;

import v1.l_2;
import v1.m_2;

public class AdvertisingIdTask extends AsyncTask<String, Void, r1.a_2.a_3> {

    Context context;

    public AdvertisingIdTask(Context context){
        this.context = context;
    }


    @Override
    protected r1.a_2.a_3 doInBackground(String... params) {
        return fetchAdInfo(params);
    }

    @Override
    protected void onPostExecute(r1.a_2.a_3 adInfo) {
        applyResult(adInfo);
    }

    /**
     * Any of the three caught exceptions yields null, so callers see no result instead of an
     * error.
     */
    protected r1.a_2.a_3 fetchAdInfo(String... params){
        try {
            return r1.a_2.getAdvertisingIdInfo(context);
        } catch (IOException e) {
            e.printStackTrace();
        } catch (l_2 e) {
            e.printStackTrace();
        } catch (m_2 e) {
            e.printStackTrace();
        }
        return null;
    }

    protected void applyResult(r1.a_2.a_3 adInfo) {
        super.onPostExecute(adInfo);

        // A null from a failed lookup is never passed to Analytics.
        if( adInfo != null){
            Analytics.setTiaraADID(adInfo);
        }
    }



}
