package com.renmefen.liveapi;

import static com.renmefen.liveapi.Backend.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.renmefen.dplugin.impl.kM3u8Thread;
import com.renmefen.liveapi.bean.Ota;
import com.renmefen.liveapi.bean.OtaBean;
import com.renmefen.liveapi.http.DownloadTask;
import com.renmefen.liveapi.http.DownloadUpdateTask;
import com.renmefen.liveapi.utils.FileUtil;
import com.renmefen.liveapi.utils.SPUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DownloadTest {
    private Context context;
    private String base;
    /**
     * Messages in arrival order; each test expects exactly one.
     */
    private final List<Message> told = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper()) {
        @Override
        public void handleMessage(Message msg) {
            // A copy is kept because Android recycles the Message once handleMessage returns.
            told.add(Message.obtain(msg));
        }
    };

    @Before
    public void startServer() throws Exception {
        context = RuntimeEnvironment.getApplication();
        base = "http://" + Backend.server().host();
    }

    /** Runs the main looper until the handler has been told. */
    private Message awaitTold() throws InterruptedException {
        // The looper is idled in every poll, because otherwise messages posted to the main looper
        // are not run while the test thread waits.
        await(() -> {
            shadowOf(Looper.getMainLooper()).idle();
            return !told.isEmpty();
        });
        // A task that reported twice, or a stray message from another task, fails here.
        assertEquals(1, told.size());
        return told.get(0);
    }

    private Ota ota(String appId, String name, String version) {
        Ota ota = new Ota();
        ota.setApp_id(appId);
        ota.setName(name);
        ota.setSoftware_version(version);
        // Every entry fetches the same served file unless a test overrides the url.
        ota.setUrl(base + "/update/sdk/files/libforcetv.so");
        return ota;
    }

    @Test
    public void soUpdateDownloadsTheListedFile() throws Exception {
        Backend.newApp();
        File so = new File(context.getFilesDir(), "libforcetv.so");
        await(() -> "1.0.2".equals(SPUtil.get(context, "libforcetv.so", "")));
        assertEquals("libforcetv.so 1.0.2\n", FileUtil.getFileContent(so.getPath()));
    }

    @Test
    public void updateSkipsOtherAppsTheSameVersionAndNamesOutsideTheFilesDir() throws Exception {
        // Storing the offered version beforehand makes the default entry a same-version entry that
        // must be skipped.
        SPUtil.set(context, "libforcetv.so", "1.0.2");
        OtaBean update = new OtaBean();
        // Three entries, each to be refused: another app's id, the already stored version, and a
        // name that climbs out of the files dir with "..".
        update.setApk(new ArrayList<>(List.of(ota("com.other.app", "other.so", "1"),
                ota("default", "libforcetv.so", "1.0.2"), ota(context.getPackageName(), "../escape.so", "1"))));
        // what is echoed back as 7. arg1 is 1 here, even though nothing was written, and 0 in the
        // failure test below.
        new DownloadUpdateTask(context, update, 7, handler).execute();
        Message msg = awaitTold();
        assertEquals(7, msg.what);
        assertEquals(1, msg.arg1);
        assertFalse(new File(context.getFilesDir(), "other.so").exists());
        assertFalse(new File(context.getFilesDir(), "libforcetv.so").exists());
        // "../escape.so" would land in the parent of the files dir, so that is where the test
        // checks.
        assertFalse(new File(context.getFilesDir().getParentFile(), "escape.so").exists());
    }

    @Test
    public void updateFailsWhenBothUrlsFail() throws Exception {
        Ota missing = ota("default", "missing.so", "2");
        missing.setUrl(base + "/update/sdk/files/missing.so");
        missing.setUrl_bak(base + "/nowhere");
        OtaBean update = new OtaBean();
        update.setApk(new ArrayList<>(List.of(missing)));
        new DownloadUpdateTask(context, update, 7, handler).execute();
        assertEquals(0, awaitTold().arg1);
        // A failed download leaves no version recorded, so a later check retries it.
        assertEquals("", SPUtil.get(context, "missing.so", ""));
    }

    @Test
    public void downloadTaskFallsBackToItsBackupUrl() throws Exception {
        String path = context.getFilesDir() + "/so/libforcetv.so";
        // The primary url gets a 404, so the file can only come from the backup url; what is
        // echoed back as 3.
        new DownloadTask(base + "/nowhere", base + "/update/sdk/files/libforcetv.so", path, 3, handler).execute();
        assertEquals(3, awaitTold().what);
        assertEquals("libforcetv.so 1.0.2\n", FileUtil.getFileContent(path));
    }

    @Test
    public void m3u8ThreadTellsAMediaPlaylistFromOtherBodies() throws Exception {
        kM3u8Thread playlist = new kM3u8Thread(base + "/live/101/0.m3u8", "Accept: */*", 0);
        // This url returns the so update JSON, which is a body that is not a playlist.
        kM3u8Thread other = new kM3u8Thread(base + "/update/sdk/so_update.json", null, 1);
        playlist.start();
        other.start();
        // Both threads are joined before any status is read, so the two fetches run in parallel
        // but are checked only once they have finished.
        playlist.join();
        other.join();
        assertEquals(1, playlist.getM3u8Status().okay);
        assertTrue(playlist.getM3u8Status().content.startsWith("#EXTM3U"));
        // okay is 0 for a body that is not a playlist, yet the body is still kept in content.
        assertEquals(0, other.getM3u8Status().okay);
        assertNotNull(other.getM3u8Status().content);
        assertTrue(other.getM3u8Status().content.contains("\"so\""));
    }
}
