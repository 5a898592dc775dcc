/*
 * Declares the contract for converting a stream URL into a P2P playback URL.
 */
package com.renmefen.liveapi.inter_in;

public interface IP2PPlayer {
    /**
     * TP2P转换url
     * @param url 原url
     * @return 返回新地址
     */
    String playp2pUrl(String url,int time);

}
