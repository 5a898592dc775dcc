package com.renmefen.liveapi.bean;

/**
 * Holds one stream's url string, which is null until set.
 */
public class StreamEntity {
    private String url;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }
}
