/*
 * Fetches the all-info result from the local SubwayServer, downloads the route-map package it
 * names, and checks the unzipped files in the city's folder. It also checks the cached version
 * held by SubwayMapDownloader and in the preferences. download takes a '|'-separated descriptor
 * with a code, a version and the zip URL. Its callback gets true when the package was installed
 * and false when the package was already current or could not be fetched. Each test first sets the
 * cached version to 1 so the comparisons start from a known value.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.kakao.kakaometro.model.netModel.allinfo.AllInfoResult;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.util.concurrent.atomic.AtomicReference;

import app.util.AppUtils;
import core.AppContext;
import prefs.Prefs;

/** The route-map package: all-info, download, unzip and the version kept in the preferences. */
@RunWith(RobolectricTestRunner.class)
public class SubwayMapDownloaderTest {

    private String url;

    @Before
    public void setUp() throws Exception {
        // The returned base URL is kept so that tests can build descriptors pointing at this
        // server.
        url = StandIn.start();
    }

    /** The map package as MainFragment fetches it: all-info first, then the map it names. */
    static boolean downloadRouteMap() throws Exception {
        // Resetting to version 1 makes the server's version 3 count as newer, so the download is
        // not skipped.
        SubwayMapDownloader.INSTANCE.setCurrentCachedSubwayMapVersion(1);
        AtomicReference<AllInfoResult> info = new AtomicReference<>();
        SubwayMapDownloader.INSTANCE.fetchAllInfo(info::set);
        AtomicReference<Boolean> done = new AtomicReference<>();
        // version_info.route_map is passed unchanged as the download descriptor.
        SubwayMapDownloader.INSTANCE.download(StandIn.await(info).version_info.route_map, done::set);
        return StandIn.await(done);
    }

    @Test
    public void routeMapPackageIsDownloadedAndUnzipped() throws Exception {
        assertTrue(downloadRouteMap());

        // The files land in the app's files directory, in a folder named by the city code.
        File dir = new File(AppContext.getApplication().getFilesDir(), AppUtils.getCityCode());
        assertTrue(new File(dir, "subway.html").exists());
        assertTrue(new File(dir, "mapdata-ko.json").exists());
        assertTrue(new File(dir, "routemap-data.js").exists());
        assertEquals(3, SubwayMapDownloader.INSTANCE.getCurrentCachedSubwayMapVersion());
        // The version is also stored as a string under latestAppVersion followed by the city code.
        assertEquals("3", Prefs.getString("latestAppVersion" + AppUtils.getCityCode(), ""));

        // The same version again downloads nothing.
        AtomicReference<Boolean> again = new AtomicReference<>();
        // Version 3 now equals the cached version. The URL is reachable, so the false here comes
        // from the version check alone.
        SubwayMapDownloader.INSTANCE.download("01|3|" + url + "/routemap/01.zip|x", again::set);
        assertFalse(StandIn.await(again));
    }

    @Test
    public void missingPackageFails() throws Exception {
        SubwayMapDownloader.INSTANCE.setCurrentCachedSubwayMapVersion(1);
        AtomicReference<Boolean> done = new AtomicReference<>();
        // Version 9 is newer, so the download is attempted. The zip does not exist, so the
        // callback gets false and the cached version stays 1.
        SubwayMapDownloader.INSTANCE.download("01|9|" + url + "/routemap/missing|x", done::set);
        assertFalse(StandIn.await(done));
        assertEquals(1, SubwayMapDownloader.INSTANCE.getCurrentCachedSubwayMapVersion());
    }

    @Test
    public void unreachableServerFails() throws Exception {
        SubwayMapDownloader.INSTANCE.setCurrentCachedSubwayMapVersion(1);
        AtomicReference<Boolean> done = new AtomicReference<>();
        SubwayMapDownloader.INSTANCE.download("01|9|http://127.0.0.1:1/routemap/01.zip|x", done::set);
        assertFalse(StandIn.await(done));
    }
}
