/*
 * Sets up a Kakao road view inside a map layout and points it at the panorama near a station exit.
 * init stores the activity, exit point and exit JSON, then starts map initialization with this
 * object as the lifecycle callback. onMapReady creates the RoadView, and onMapInitialized builds
 * and sends the request from the stored data. Results come back through a listener that passes the
 * first photo date to the activity or shows a short toast. All of this state lives in one shared
 * instance, so a later init replaces the earlier exit data.
 */
package net.ixtetra.subway.ui.map;

import android.graphics.Rect;
import android.widget.Toast;

import com.kakao.vectormap.Config;
import com.kakao.vectormap.MapInitializer;
import com.kakao.vectormap.MapLayout;
import com.kakao.vectormap.MapLifeCycleCallback;
import com.kakao.vectormap.MapPoint;
import com.kakao.vectormap.RoadView;
import com.kakao.vectormap.RoadViewByDate;
import com.kakao.vectormap.RoadViewRequest;
import com.kakao.vectormap.ViewFactory;

import java.util.List;

import net.ixtetra.subway.App;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("WeakerAccess")
public class RoadViewMapManager implements MapLifeCycleCallback {

    private static final String TAG = "RoadViewMapManager";

    private static RoadViewMapManager sInstance = new RoadViewMapManager();

    private RoadView mKakaoRoadView;
    private Config mMapConfig;
    private Rect mInitViewRect;

    MapActivity mActivity;
    private MapPoint exitMapPoint = null;
    private JSONObject jsonExit = null;

    public static RoadViewMapManager getInstance() {
        return sInstance;
    }

    private RoadViewMapManager() {
    }

    /**
     * call for initialize KakaoMap
     *
     * @param activity Activity
     * @param mapFragment MapFragment
     */
    public void init(final MapActivity activity, final MapLayout mapFragment, MapPoint exitMap, JSONObject jExit) {

        mActivity = activity;
        mMapConfig = Config.newRoadViewConfig("kakao_roadview2"); //TODO: 파라미터 의미 확인 필요
        new MapInitializer().setActivity(activity)
                .setMapLayout(mapFragment)
                .setConfig(mMapConfig)
                .setMapLifeCycleCallback(RoadViewMapManager.this)
                .init();

        exitMapPoint = exitMap;
        jsonExit = jExit;
    }

    @Override
    public void onMapInitialized() {

        // mKakaoRoadView is only assigned in onMapReady, so this callback relies on onMapReady
        // having run first.
        mInitViewRect = mKakaoRoadView.getViewRect();

        mKakaoRoadView.setOnRoadViewRequestListener(onRoadViewRequestListener);

        try {
            MapPoint roadViewPosMapPoint;

            // A negative wphotox or wphotoy means there is no photo position, so the exit point
            // itself is used; for example, a wphotox of -1 falls back to exitMapPoint.
            if ((jsonExit.getDouble("wphotox") < 0) || (jsonExit.getDouble("wphotoy") < 0)) {
                roadViewPosMapPoint = exitMapPoint;
            } else {
                roadViewPosMapPoint = MapPoint.newMapPointByWCONGCoord(
                        jsonExit.getDouble("wphotox"), jsonExit.getDouble("wphotoy")
                );
            }

            RoadViewRequest request;

            // A negative panoid means no known panorama, so the view searches within a radius of
            // 150 around the position with no look-at target; otherwise it asks for that panorama
            // id at the exit point.
            if (jsonExit.getLong("panoid") < 0) {
                request = new RoadViewRequest(roadViewPosMapPoint).setLookAtPosition((MapPoint) null).setSearchRadius(150);
            } else {
                request = new RoadViewRequest(exitMapPoint, jsonExit.getString("panoid"))
                        .setLookAtPosition(roadViewPosMapPoint)
                        .setLookAtPan(Math.toRadians(jsonExit.getDouble("pan")))
                        .setLookAtTilt(Math.toRadians(jsonExit.getDouble("tilt")));
            }

            mKakaoRoadView.requestRoadView(request);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onMapDestroyed() {
    }

    @Override
    public void onMapReady(ViewFactory views) {
        mKakaoRoadView = views.newRoadView(mMapConfig);
    }

    @Override
    public void onMapFailed(String error) {
    }

//MARK: - RoadView Listener

    RoadView.OnRoadViewRequestListener onRoadViewRequestListener = new RoadView.OnRoadViewRequestListener() {
        @Override
        public void onRoadViewResultReceived(String panoId, MapPoint mapPoint, List<RoadViewByDate> byDates) {
            // Only the first dated entry is read, and its date is handed to the activity.
            mActivity.setLoadViewDate(byDates.get(0).getDate());
        }

        @Override
        public void onRoadViewNoResultReceived() {
            Toast.makeText(App.getApplication().getApplicationContext(),"NoResult",Toast.LENGTH_SHORT).show();
        }

        @Override
        public void onRoadViewRequestFailed(String error) {
            Toast.makeText(App.getApplication().getApplicationContext(),error,Toast.LENGTH_SHORT).show();
        }
    };


}
