/*
 * Runs ApiManager and its managers under Robolectric against the back end from Backend, checking
 * what reaches the server through its log. Each test starts a fresh app with newApp and signs in
 * with load. load gives back the name of the final callback and its payload. Server log counts are
 * read before the step under test and compared after, so the checks hold whatever earlier tests
 * sent. Steps that happen asynchronously are polled with await.
 */
package com.renmefen.liveapi;

import static com.renmefen.liveapi.Backend.CODE;
import static com.renmefen.liveapi.Backend.SECRET;
import static com.renmefen.liveapi.Backend.await;
import static com.renmefen.liveapi.Backend.load;
import static com.renmefen.liveapi.Backend.logged;
import static com.renmefen.liveapi.Backend.newApp;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;

import com.renmefen.liveapi.bean.Auth;
import com.renmefen.liveapi.bean.Channel;
import com.renmefen.liveapi.bean.GroupEntity;
import com.renmefen.liveapi.inter.IManagerResult;
import com.renmefen.liveapi.manage.ApiManager;
import com.renmefen.liveapi.manage.AuthManager;
import com.renmefen.liveapi.manage.GroupChannelManager;
import com.renmefen.liveapi.manage.LoadPara;
import com.renmefen.liveapi.utils.Constants;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ApiManagerTest {

    @Test
    public void initLoadsTheNativeCoreAndAsksForTheSoUpdate() throws Exception {
        // Counting first lets the test require exactly one more update request, caused by newApp.
        long asked = logged("GET /update/sdk/so_update.json");
        newApp();
        // newApp must leave LoadPara with this first parameter.
        assertEquals("k1-standin-7f3a", LoadPara.getInstance().getParam1());
        await(() -> logged("GET /update/sdk/so_update.json") == asked + 1);
    }

    @Test
    public void loadDataOnlineThenOfflineFromCache() throws Exception {
        ApiManager api = newApp();
        long groupRequests = logged("GET /api/groups");
        Object[] online = load(api, SECRET, CODE);
        assertEquals("downloadOk", online[0]);
        // Comparing with an ordered list also checks that the channel map lists group 2 before
        // group 3.
        assertEquals(List.of(2, 3), new ArrayList<>(((Map<Integer, Channel>) online[1]).keySet()));
        assertEquals(groupRequests + 3, logged("GET /api/groups"));

        // the server's group version is not newer: groups and channels come from the cached files
        Object[] offline = load(api, SECRET, CODE);
        assertEquals("downloadOk", offline[0]);
        assertEquals(List.of(2, 3), new ArrayList<>(((Map<Integer, Channel>) offline[1]).keySet()));
        assertEquals(3, ((Map<Integer, Channel>) offline[1]).get(2).getData().size());
        assertEquals(groupRequests + 3, logged("GET /api/groups"));
    }

    @Test
    public void refusedSignInEndsInFailed() throws Exception {
        // A wrong code ends in failed, with the parsed Auth as the payload carrying code 400. A
        // bad signature's payload is instead text that holds the 401 JSON.
        Object[] wrongCode = load(newApp(), SECRET, "000000");
        assertEquals("failed", wrongCode[0]);
        assertEquals(400, ((Auth) wrongCode[1]).getCode());

        // signed with another secret: the server refuses the signature
        Object[] wrongSecret = load(newApp(), "another-secret", CODE);
        assertEquals("failed", wrongSecret[0]);
        assertTrue(wrongSecret[1].toString().contains("\"code\":401"));
    }

    @Test
    public void groupsLeaveOutNorthAndChannelsCarryTheirStreams() throws Exception {
        ApiManager api = newApp();
        load(api, SECRET, CODE);
        List<String> names = new ArrayList<>();
        for (GroupEntity group : api.getGroups().getData()) {
            names.add(group.getId() + " " + group.getName());
        }
        // Only groups 2 and 3 come back, and in this order.
        assertEquals(List.of("2 Central", "3 South"), names);
        Channel south = api.getChannels().get(3);
        assertEquals("South News", south.getData().get(0).getName());
        assertEquals(2, south.getData().get(0).getStreamSize());
        assertEquals(1, south.getData().get(0).getTimeShiftSize());
    }

    @Test
    public void playUrlIsTheDecodedStreamOrTheTimeShift() throws Exception {
        ApiManager api = newApp();
        load(api, SECRET, CODE);
        String base = "http://" + Constants.HOST;
        // Group 3, channel 301, stream 1 and time 0 give the live playlist of that stream.
        assertEquals(base + "/live/301/1.m3u8", api.getPlayUrl(3, 301, 1, 0));
        // a stream index past the list falls back to stream 0
        assertEquals(base + "/live/302/0.m3u8", api.getPlayUrl(3, 302, 5, 0));
        // A negative time switches to the time-shift playlist and passes the offset as the
        // timeshift query value.
        assertEquals(base + "/timeshift/302.m3u8?timeshift=-60", api.getPlayUrl(3, 302, 0, -60));
        // a channel in no group is not the one played before
        assertEquals("http://www.baidu.com/err2", api.getPlayUrl(3, 999, 0, 0));
    }

    @Test
    public void reportStatusReachesTheServerAndSkipsARepeatedStatusZero() throws Exception {
        ApiManager api = newApp();
        load(api, SECRET, CODE);
        api.getPlayUrl(2, 202, 0, 0);
        // Each report is counted. Status 3 adds one line, the first status 0 adds another, and the
        // same status 0 again for 202 adds none. Status 0 for channel 201 adds one more, so the
        // skip depends on the channel as well as the status.
        long reports = logged("report:");
        assertEquals(0, api.reportStatus(202, 0, 3, "stalled", 1));
        assertEquals(reports + 1, logged("report:"));
        assertTrue(Backend.server().log.stream().anyMatch(line -> line.contains("\"channel_id\":202")
                && line.contains("\"status\":3")));

        assertEquals(0, api.reportStatus(202, 0, 0, "failed", 1));
        assertEquals(reports + 2, logged("report:"));
        assertEquals(0, api.reportStatus(202, 0, 0, "failed", 1));
        assertEquals(reports + 2, logged("report:"));
        assertEquals(0, api.reportStatus(201, 0, 0, "failed", 1));
        assertEquals(reports + 3, logged("report:"));
        // a channel in no group is not reported, and the caller is told so
        assertEquals(1, api.reportStatus(999, 0, 0, "failed", 1));
    }

    @Test
    public void heartbeatFollowsSignInAndRefreshSwapsTheToken() throws Exception {
        ApiManager api = newApp();
        load(api, SECRET, CODE);
        int device = AuthManager.getInstance().getAuthBean().getData().getDevice_info().getDevice_id();
        // The heartbeat is sent on a timer after sign-in, so the test polls for a line naming this
        // device.
        await(() -> logged("heartbeat: device " + device) > 0);

        String before = AuthManager.getInstance().getAuthBean().getData().getAccess_token();
        // No Android log message may contain the access token.
        assertFalse(ShadowLog.getLogs().stream().anyMatch(log -> log.msg.contains(before)));
        // refresh has finished before the next line, which expects the token already replaced.
        AuthManager.getInstance().refresh();
        assertNotEquals(before, AuthManager.getInstance().getAuthBean().getData().getAccess_token());
        // later requests carry the new token: the old one is no longer known
        api.getPlayUrl(2, 203, 0, 0);
        assertEquals(0, api.reportStatus(203, 0, 2, "refreshed", 0));
        // A refused request would leave a server line starting "refused /api/report"; none may
        // appear.
        assertFalse(Backend.server().log.stream().anyMatch(line -> line.startsWith("refused /api/report")));
    }

    @Test
    public void channelDownloadAsksEachGroupOnceAndEndsWhenTheServerRefuses() throws Exception {
        load(newApp(), SECRET, CODE);
        GroupEntity central = new GroupEntity();
        central.setId(2);
        GroupEntity south = new GroupEntity();
        south.setId(3);
        long asked = logged("GET /api/groups/2/channels");
        // Group 2 appears twice in the list but must be fetched once, and the third callback
        // recorded is downloadOk.
        assertEquals("downloadOk", channels(List.of(central, central, south)).get(2));
        assertEquals(asked + 1, logged("GET /api/groups/2/channels"));

        // a token the server no longer knows: the answer holds no channel list
        AuthManager.getInstance().getAuthParam().put("X-Hiv-Access-Token", "expired");
        // Editing the map from getAuthParam changes the header that later requests send, since the
        // next download already carries the expired token. failed is recorded and downloadOk still
        // follows, so downloadOk marks the end even after a failure.
        assertEquals(List.of("failed", "downloadOk"), channels(List.of(central)));
    }

    private static List<String> channels(List<GroupEntity> groups) throws InterruptedException {
        // Callbacks may arrive on another thread, so the list is synchronized. Each callback is
        // recorded before countDown, so the list is complete once await returns.
        List<String> calls = Collections.synchronizedList(new ArrayList<>());
        CountDownLatch done = new CountDownLatch(1);
        GroupChannelManager.getInstance().download(groups, new IManagerResult() {
            @Override
            public void succeed(Object object) {
                calls.add("succeed");
            }

            @Override
            public void failed(Object object) {
                calls.add("failed");
            }

            @Override
            public void downloadOk(Object object) {
                calls.add("downloadOk");
                done.countDown();
            }
        });
        // Ten seconds without downloadOk fails the test instead of hanging it.
        assertTrue("downloadOk", done.await(10, TimeUnit.SECONDS));
        return calls;
    }

    @Test
    public void desInitStopsTheP2pClient() throws Exception {
        newApp().desInit();
        // desInit must log a ForceTV message that starts with stopForceClient.
        assertTrue(ShadowLog.getLogsForTag("ForceTV").stream().anyMatch(log -> log.msg.startsWith("stopForceClient")));
    }
}
