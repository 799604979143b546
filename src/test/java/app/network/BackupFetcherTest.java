/*
 * Runs BackupFetcher against the local SubwayServer that StandIn.start launches, with a user
 * signed in through the Kakao SDK. A non-null payload uploads, a null payload downloads, and
 * fetchFavoriteUploadTime reports when the last upload was stored. Answers arrive on the main
 * thread, so each one goes into an AtomicReference that StandIn.await polls while idling the
 * looper.
 */
package app.network;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.kakao.kakaometro.model.netModel.backup.BackupResult;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.concurrent.atomic.AtomicReference;

import retrofit2.HttpException;

/** Favourites backup: upload, upload time and download, kept per signed-in user. */
@RunWith(RobolectricTestRunner.class)
public class BackupFetcherTest {

    @Before
    public void setUp() throws Exception {
        StandIn.start();
    }

    @After
    public void tearDown() {
        // Clearing the token after each test keeps a signed-in user from reaching
        // backupWithoutSignInIsRefused.
        StandIn.signOut();
    }

    @Test
    public void favouritesComeBackForTheSameUserOnly() throws Exception {
        StandIn.signIn();
        AtomicReference<BackupResult> uploaded = new AtomicReference<>();
        // The FavoriteBackupFragment payload: regions joined with '^', entries with '|'.
        BackupFetcher.fetchBackup("SES0150|SES0151,SES0206,SES0203^^SES2001^^", r -> uploaded.set((BackupResult) r), e -> {});
        // The upload answer carries the time it was stored, and the next call must report exactly
        // that time.
        String time = StandIn.await(uploaded).favorite_uploadtime;
        assertNotNull(time);

        AtomicReference<BackupResult> uploadTime = new AtomicReference<>();
        BackupFetcher.fetchFavoriteUploadTime(r -> uploadTime.set((BackupResult) r), e -> {});
        assertEquals(time, StandIn.await(uploadTime).favorite_uploadtime);

        AtomicReference<BackupResult> downloaded = new AtomicReference<>();
        // A null payload means download, and the server splits the stored string per region. ses
        // gets the first part, pss the empty second part, and dgs the third. Commas stay inside
        // one entry, so the three-station entry is a single list item.
        BackupFetcher.fetchBackup(null, r -> downloaded.set((BackupResult) r), e -> {});
        BackupResult result = StandIn.await(downloaded);
        assertEquals("200", result.code);
        assertEquals(Arrays.asList("SES0150", "SES0151,SES0206,SES0203"), result.favorite.ses);
        assertEquals(Arrays.asList("SES2001"), result.favorite.dgs);
        assertTrue(result.favorite.pss.isEmpty());

        // Withdrawn and signed in again, nothing is stored.
        StandIn.signIn();
        AtomicReference<BackupResult> other = new AtomicReference<>();
        // For a freshly signed-in user with nothing stored, the server answers through the success
        // callback with code 404, not through the error callback.
        BackupFetcher.fetchBackup("", r -> other.set((BackupResult) r), e -> {});
        assertEquals("404", StandIn.await(other).code);
    }

    @Test
    public void backupWithoutSignInIsRefused() throws Exception {
        AtomicReference<Throwable> error = new AtomicReference<>();
        // Without a token, the failure comes through the error callback as a Retrofit
        // HttpException with status 401.
        BackupFetcher.fetchBackup(null, r -> {}, e -> error.set((Throwable) e));
        assertEquals(401, ((HttpException) StandIn.await(error)).code());
    }
}
