/*
 * Keeps one shared set of route-map objects (web view, popup container and the RouteMapView wired
 * to both) and drives loading of the subway map. loadSubwayMap calls init, prepares local
 * route-map info for the current city code, hands the RouteMapView to RouteResultFragment, and
 * either starts the web view setup or hides the loading indicator. setStartLoadingTime and
 * setEndLoadingTime share two fields to time one load and report it. destroy drops the objects so
 * that the next init rebuilds them.
 */
package com.kakao.kakaometro.ui.routemap;

import android.content.Context;
import android.net.Uri;
import android.os.Build;
import android.util.Log;

import app.advertising.AnalyticsEvents;
import app.routemap.RouteMapView;
import app.routemap.SubwayWebView;
import app.util.AppUtils;
import app.util.FileUtils;
import com.kakao.kakaometro.ui.common.PopupContainer;
import com.kakao.kakaometro.ui.main.MainActivity;
import com.kakao.kakaometro.ui.route.RouteResultFragment;

import java.util.HashMap;
import java.util.Map;

public class SubwayWebViewManager {
    public static String TAG = "SUBWAY_WVM";
    /**
     * Created lazily by getInstance and never reset here, so every caller shares the same instance
     * and the Context given on the first call.
     */
    private static SubwayWebViewManager mInstance = null;
    private SubwayWebView mWebView;
    private RouteMapView mInterface;
    private RoutemapData mTouchView;
    private PopupContainer mPopupLayerView;
    
    // loading time measure
    private Context mContext;
    /**
     * Zero here means timing has not started; setEndLoadingTime needs a nonzero value before it
     * measures anything.
     */
    private long mStartTime = 0;
    /**
     * Set once by setEndLoadingTime; a nonzero value stops both timing methods from acting again.
     */
    private float mElapsedTime = 0;
    
    // skip data
    private Uri mSkipData = null;

    public SubwayWebViewManager(Context context) {
    	mContext = context;
    }

    /**
     * The check and the assignment are not synchronized, so first use is expected from a single
     * thread.
     */
    public static SubwayWebViewManager getInstance(Context context) {
        if (mInstance == null) {
            mInstance = new SubwayWebViewManager(context);
        }
        return mInstance;
    }
    
    /**
     * Only records a start when no start exists and no result has been measured yet, so repeated
     * calls keep the earliest start.
     */
    public void setStartLoadingTime() {
    	if(mStartTime == 0 && mElapsedTime == 0) {
    		mStartTime = System.currentTimeMillis();
    	}
    }
    
    public void setEndLoadingTime() {
    	if(mStartTime != 0 && mElapsedTime == 0) {
    		// Milliseconds are scaled to seconds: for example, 1870 ms gives 1.87, which the
    		// format below writes as "1.9" (the decimal mark follows the default locale).
    		mElapsedTime = (float)((System.currentTimeMillis() - mStartTime) * 0.001);
    		
    		// Only city code "01" sends the timing event; other cities still store mElapsedTime,
    		// which ends any later timing.
    		String cityCode = AppUtils.getCityCode();
    		if (cityCode.equals("01")) {
    			Map<String, String> value = new HashMap<>();
    			value.put("\uc2dc\uac04", String.format("%.1f", mElapsedTime));
    			value.put("\uae30\uae30", Build.MODEL);
    			AnalyticsEvents.Loading_addEvent(value);
    		}
    	}
    }

	/**
	 * The web view and popup container are built first because the RouteMapView constructor takes
	 * both; after destroy, all three are rebuilt.
	 */
	public void init() {
        if (mWebView == null) {
            mWebView = new SubwayWebView(this.mContext);
        }
        if (mPopupLayerView == null) {
            mPopupLayerView = new PopupContainer(this.mContext);
        }
        if (mInterface == null) {
            mInterface = new RouteMapView(this.mContext, this.mWebView, mPopupLayerView); 
        } else {
            // On a repeat init the existing interface is reused and only its station markers are
            // closed.
            mInterface.closeStationMarkers();
        }
    }

    public SubwayWebView getWebView() {
        return mWebView;
    }

    public RoutemapData getTouchView() {
        return mTouchView;
    }

    public PopupContainer getPopupLayerView() {
        return mPopupLayerView;
    }
    
    public RouteMapView getSubwayInterface() {
    	return mInterface;
    }
    
    public void setSkipData(Uri uri) {
    	mSkipData = uri;
    }
    
    public Uri getSkipData() {
    	return mSkipData;
    }
    
    /**
     * After this, the getters return null until init runs again.
     */
    public void destroy() {
    	mWebView = null;
    	mTouchView = null;
    	mPopupLayerView = null;
    	mInterface = null;
    }
    
    /**
     * mInterface must be non-null before the rect check, which init guarantees.
     */
    public void loadSubwayMap() {
        Log.d(TAG, "## loadSubwayMap");
        
        init();
        
        String cityCode = AppUtils.getCityCode();
        FileUtils.generateLocalRouteMapInfo(mContext, cityCode);
        
        RouteResultFragment.setSubwayWebViewInterface(mInterface);
		
		// With no web view rect yet, the web view is set up and timing starts; otherwise the map
		// is treated as ready and only the loading indicator is hidden, when MainActivity exists
		// and is not finishing.
		if(mInterface.getWebViewRect() == null) {
			setStartLoadingTime();
    		mWebView.setup(mInterface);
    	} else {
    		if (MainActivity.getInstance() != null && !MainActivity.getInstance().isFinishing())
                MainActivity.getInstance().hideLoading();
    	}
	}
    
    /**
     * True only when a web view exists and the interface reports a web view rect.
     */
    public boolean getLoadedState() {
    	if(mWebView == null || mInterface.getWebViewRect() == null) {
    		return false;
    	} else {
    		return true;
    	}
    }
}
