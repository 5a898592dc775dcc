package com.renmefen.liveapi;

import static org.junit.Assert.assertTrue;

import com.renmefen.liveapi.inter.IManagerResult;
import com.renmefen.liveapi.manage.ApiManager;
import com.renmefen.liveapi.manage.AuthManager;
import com.renmefen.liveapi.manage.GroupChannelManager;
import com.renmefen.liveapi.manage.GroupManager;
import com.renmefen.liveapi.manage.ProgramPreManager;
import com.renmefen.liveapi.manage.ReportManager;
import com.renmefen.liveapi.manage.VersionManager;
import com.renmefen.liveapi.upgrade.Upgrade;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.nio.file.Paths;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

/**
 * The back-end stand-in for the tests, started once per JVM, and an app started as a new process would.
 */
public final class Backend {
    public static final String APP_KEY = "demo-app";
    public static final String SECRET = "demo-secret-2026";
    public static final String CODE = "20261215";
    /**
     * Shared by every test in the JVM and never stopped here, so its log and issued tokens build
     * up across tests.
     */
    private static BackendServer server;

    /** Starts the stand-in on loopback once and points liveapi.host at it. */
    public static synchronized BackendServer server() throws Exception {
        // synchronized so that tests calling in together start only one server; port 0 lets the
        // system pick a free port, and the catalogue path is resolved against the working
        // directory.
        if (server == null) {
            server = BackendServer.start(0, Paths.get("stubs/server/catalogue.txt"));
            // Set only on the first start, right after the server is up, so the property always
            // names the port that server actually got.
            System.setProperty("liveapi.host", server.host());
        }
        return server;
    }

    /** The singletons of an earlier test are dropped, then ApiManager.init runs on this test's context. */
    public static ApiManager newApp() throws Exception {
        server();
        // Each static field whose type is its own class is set to null, which finds the singleton
        // holders without knowing their names; f.set(null, null) would throw on a non-static field
        // of that type.
        for (Class<?> c : new Class<?>[]{ProgramPreManager.class, AuthManager.class, GroupManager.class,
                GroupChannelManager.class, VersionManager.class, Upgrade.class}) {
            for (Field f : c.getDeclaredFields()) {
                if (f.getType() == c) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        // This static is not typed as its own class, so the loop above misses it and it is reset
        // by name to -1 instead.
        Field reported = ReportManager.class.getDeclaredField("mChannelId");
        reported.setAccessible(true);
        reported.set(null, -1);
        // A new ApiManager instance, not a shared one, is initialised on this test's application
        // context.
        ApiManager api = new ApiManager();
        api.init(RuntimeEnvironment.getApplication());
        return api;
    }

    /** loadData until downloadOk or failed: {"downloadOk" or "failed", its object}. */
    public static Object[] load(ApiManager api, String secret, String code) throws Exception {
        // Holds {callback name, its object}; only the first final callback is kept.
        final Object[] end = new Object[2];
        final CountDownLatch done = new CountDownLatch(1);
        // succeed is ignored: only failed and downloadOk end the wait.
        api.loadData(APP_KEY, secret, code, new IManagerResult() {
            @Override
            public void succeed(Object object) {
            }

            @Override
            public void failed(Object object) {
                finish("failed", object);
            }

            @Override
            public void downloadOk(Object object) {
                finish("downloadOk", object);
            }

            // Synchronized, with a first-one-wins check, so a second final callback (possibly on
            // another thread) cannot overwrite the result after the latch has been released.
            private synchronized void finish(String call, Object object) {
                if (end[0] == null) {
                    end[0] = call;
                    end[1] = object;
                    done.countDown();
                }
            }
        });
        // Fails the test if neither failed nor downloadOk arrives within 10 seconds.
        assertTrue("loadData ended", done.await(10, TimeUnit.SECONDS));
        return end;
    }

    /** Lines the stand-in has logged that start with prefix. */
    public static long logged(String prefix) {
        // Needs server() to have run first, or server is null; for example, prefix "heartbeat: "
        // counts the heartbeats logged so far.
        return server.log.stream().filter(line -> line.startsWith(prefix)).count();
    }

    /** Polls until the condition holds, for at most five seconds. */
    public static void await(java.util.function.BooleanSupplier condition) throws InterruptedException {
        // At most 100 polls 50 ms apart (about 5 s). The condition is evaluated once more for the
        // assertion, so any side effects it has (such as idling a looper) also run after the last
        // sleep.
        for (int i = 0; i < 100 && !condition.getAsBoolean(); i++) {
            Thread.sleep(50);
        }
        assertTrue(condition.getAsBoolean());
    }
}
