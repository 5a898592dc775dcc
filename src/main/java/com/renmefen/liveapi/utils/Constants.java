package com.renmefen.liveapi.utils;

public class Constants {
    /**
     * host:port of the back end, read once from the system property liveapi.host.
     */
    public static final String HOST = System.getProperty("liveapi.host", "203.0.113.10:8088");

    public static class URL {
        /**
         * Built when the class loads, so changing liveapi.host afterwards changes none of these
         * urls.
         */
        private static final String BASE = "http://" + HOST;
        public static final String AUTH = BASE + "/api/auth";
        public static final String REFRESH = BASE + "/api/auth/refresh";
        public static final String GROUP = BASE + "/api/groups";
        public static final String GROUP_CHANNEL = BASE + "/api/groups/%d/channels";
        public static final String HEARTBEAT = BASE + "/api/devices/%d/heartbeat";
        public static final String REPORT_CHANNEL = BASE + "/api/report/channel";
        public static final String UPDATE = BASE + "/update/sdk/so_update.json";
    }
}
