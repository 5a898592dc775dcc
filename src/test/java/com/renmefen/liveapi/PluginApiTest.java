package com.renmefen.liveapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.os.Build;
import android.util.Base64;

import com.renmefen.dplugin.impl.PluginApi;
import com.renmefen.liveapi.manage.EncryptionManager;
import com.renmefen.liveapi.manage.HeadManager;
import com.renmefen.liveapi.manage.LoadPara;
import com.renmefen.liveapi.utils.Constants;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import backend.BackendServer;

@RunWith(RobolectricTestRunner.class)
public class PluginApiTest {
    private static final String LIVE = "http://127.0.0.1:1/live/7/0.m3u8";
    private Context context;
    /**
     * JUnit builds a new test instance per test, so each test gets a fresh PluginApi.
     */
    private PluginApi api = new PluginApi();

    @Before
    public void loadCore() throws Exception {
        // liveapi.host is read once: set before any test reads Constants
        Backend.server();
        context = RuntimeEnvironment.getApplication();
        // Must run before encoded(), which reads getParam1 from this singleton.
        LoadPara.getInstance().init(context);
    }

    /** A url as the back end sends it: "<length>K<url>", XOR with key 1, Base64. */
    private static String encoded(String url) {
        return BackendServer.encodeStream(url, LoadPara.getInstance().getParam1());
    }

    @Test
    public void pluginCalls() {
        assertFalse(api.apkVerify(context));
        assertEquals(BuildConfig.VERSION_NAME, api.getVersion());
        assertEquals(LIVE, api.getRealUrl(encoded(LIVE)));
        // The value is appended as a query: LIVE + "?start_time=1765800000".
        assertEquals(LIVE + "?start_time=1765800000", api.getRealUrlExt(encoded(LIVE), "1765800000"));

        ArrayList<String> out = new ArrayList<>();
        // Returns how many urls were decoded and appends them to out in input order.
        assertEquals(2, api.getDecryptUrls(new ArrayList<>(List.of(encoded(LIVE), encoded(LIVE + "?q=1"))), out));
        assertEquals(List.of(LIVE, LIVE + "?q=1"), out);
        // A null list is refused with IllegalArgumentException rather than counted as zero.
        assertThrows(IllegalArgumentException.class, () -> api.getDecryptUrls(null, out));

        // The JSON url uses escaped slashes ("\/"), and the result is that url with
        // "?timeshift=-5" appended.
        assertEquals(LIVE + "?timeshift=-5",
                api.apiCall(context, "{\"action\":\"play_timeshift\",\"url\":\"http:\\/\\/127.0.0.1:1\\/live\\/7\\/0.m3u8\",\"timeshift\":-5}"));
        assertTrue(api.setCacheConfig(true, context.getCacheDir().getPath(), "30M"));
        String agent = api.getUserAgent("News");
        assertTrue(agent.contains(BuildConfig.VERSION_NAME) && agent.contains(Build.MODEL));
    }

    @Test
    public void encryptionRoundTripsAndKeepsWhatItCannotRead() {
        String json = "{\"code\":0,\"message\":\"100% ok\"}";
        // The output must differ from the input, and decoding with a different key must not give
        // the JSON back.
        String sealed = EncryptionManager.encodeInfo("secret", json);
        assertNotEquals(json, sealed);
        assertEquals(json, EncryptionManager.decodeInfo("secret", sealed));
        assertNotEquals(json, EncryptionManager.decodeInfo("other", sealed));

        // Input that is not Base64 comes back unchanged, and so does valid Base64 without the
        // "<length>K" prefix that encodeStream writes.
        assertEquals("not base64 !", EncryptionManager.decode("not base64 !", 1));
        String noLength = Base64.encodeToString("plain".getBytes(), Base64.NO_WRAP);
        assertEquals(noLength, EncryptionManager.decode(noLength, 1));
    }

    @Test
    public void headParamsAreSignedWithTheSecret() throws Exception {
        HeadManager.getInstance().init("app", "secret", "");
        HeadManager.getInstance().updateToken("token");
        Mac mac = Mac.getInstance("HmacSHA1");
        mac.init(new SecretKeySpec("secret".getBytes(), "HmacSHA1"));
        // twice: the second signature leaves the first, still in the map, out of its input
        for (int i = 0; i < 2; i++) {
            Map<String, String> head = HeadManager.getInstance().getHeadParams("body", "post", "/api/x");
            // The signed text is the upper-case method, the path, the host, the lower-case x-hiv
            // headers sorted by name (including sign-response 0), then the body. The timestamp is
            // read from the returned map because it changes on every call.
            String info = "POST\n/api/x\nhost: " + Constants.HOST + "\n"
                    + "x-hiv-access-token: token\nx-hiv-app-id: app\nx-hiv-sign-response: 0\n"
                    + "x-hiv-timestamp: " + head.get("X-Hiv-Timestamp") + "\nbody";
            // URL-safe Base64 without padding, as in the header; doFinal resets the Mac, so the
            // same instance serves both iterations.
            assertEquals(java.util.Base64.getUrlEncoder().withoutPadding().encodeToString(mac.doFinal(info.getBytes())),
                    head.get("X-Hiv-Signature"));
        }
    }
}
