/*
 * Drives the library end to end the way an app would. It starts a local back end from a catalogue
 * file and points the library at it. Then it signs in and loads data, prints the groups and
 * channels, asks for a live and a time-shift play url, reports a status and shuts down. loadData
 * is asynchronous, so a latch released by downloadOk holds the test until the data is ready. Every
 * later step reads what loadData stored.
 */
package com.renmefen.liveapi.example;

import android.content.Context;

import com.renmefen.liveapi.bean.Channel;
import com.renmefen.liveapi.bean.ChannelEntity;
import com.renmefen.liveapi.bean.GroupEntity;
import com.renmefen.liveapi.inter.IManagerResult;
import com.renmefen.liveapi.manage.ApiManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.nio.file.Paths;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import backend.BackendServer;

/**
 * An app's part: starts the back-end stand-in on loopback and calls the library as an app would.
 * Run: mvn -B test -Dtest=LiveApiExample
 */
@RunWith(RobolectricTestRunner.class)
public class LiveApiExample {

    @Test
    public void run() throws Exception {
        BackendServer server = BackendServer.start(0, Paths.get("stubs/server/catalogue.txt"));
        // This must run before anything touches Constants, because Constants.HOST is read from
        // this property once, when that class is first loaded.
        System.setProperty("liveapi.host", server.host());
        Context context = RuntimeEnvironment.getApplication();

        ApiManager api = new ApiManager();
        api.init(context);
        // Only downloadOk counts the latch down. A failed load prints its reason and then shows up
        // as the timeout below, after 20 seconds.
        final CountDownLatch loaded = new CountDownLatch(1);
        api.loadData("demo-app", "demo-secret-2026", "20261215", new IManagerResult() {
            @Override
            public void succeed(Object object) {
            }

            @Override
            public void failed(Object object) {
                System.out.println("loadData failed: " + object);
            }

            @Override
            public void downloadOk(Object object) {
                loaded.countDown();
            }
        });
        if (!loaded.await(20, TimeUnit.SECONDS)) {
            throw new AssertionError("loadData did not finish");
        }

        for (GroupEntity group : api.getGroups().getData()) {
            System.out.println("group " + group.getId() + ": " + group.getName());
        }
        Map<Integer, Channel> channels = api.getChannels();
        for (Map.Entry<Integer, Channel> entry : channels.entrySet()) {
            for (ChannelEntity channel : entry.getValue().getData()) {
                System.out.println("channel " + channel.getId() + " in group " + entry.getKey() + ": " + channel.getName()
                        + ", " + channel.getStreamSize() + " streams, " + channel.getTimeShiftSize() + " time-shift");
            }
        }
        // Takes the first group and that group's first channel, so an empty catalogue ends the run
        // with an exception here.
        int groupId = api.getGroups().getData().get(0).getId();
        int channelId = channels.get(groupId).getData().get(0).getId();
        System.out.println("live url: " + api.getPlayUrl(groupId, channelId, 0, 0));
        // A negative time asks for the time-shift url with that offset, while time 0 gives the
        // live url above.
        System.out.println("time-shift url: " + api.getPlayUrl(groupId, channelId, 0, -30));
        // The printed value is the int that reportStatus returns; ApiManagerTest expects 0 when
        // the report reached the server.
        System.out.println("reportStatus: " + api.reportStatus(channelId, 0, 1, "buffering", 0));
        api.desInit();
        System.out.println("desInit done");
        // the heartbeat runs on its own timer from sign-in on: give it up to five seconds to show in the server's log
        for (int i = 0; i < 50 && server.log.stream().noneMatch(line -> line.startsWith("heartbeat")); i++) {
            Thread.sleep(100);
        }
        server.stop();
    }
}
