/*
 * Configuration bean whose fields mostly start with defaults instead of null. Server URLs, auth
 * settings, the helper arg and the dex and so params start as empty strings, and log_upload starts
 * at 0. The letvso process name, parameter string, splat id, mode and port start with fixed
 * strings. p2p_tags, p2p_plugin, so_manager, Lletv_so_zip and play_buffer_config start null. Every
 * setter overwrites its field without checks, so passing null replaces a default.
 */
package com.renmefen.liveapi.bean;

import java.util.ArrayList;
import java.util.List;

public class ZhiboConfig {

    /**
     * The empty default means the getter returns "" rather than null until a value is set.
     */
    private String letv_server_urls = "";
    private String auth_mode = "";
    private String auth_server = "";
    private int log_upload = 0;
    private List<String> p2p_tags = null;
    private P2pPlugin p2p_plugin = null;
    /**
     * Declared as ArrayList rather than List, so the setter accepts only an ArrayList.
     */
    private ArrayList<SoManager> so_manager = null;
    private String cdehelper_arg = "";
    /**
     * The accessors follow the capital-L spelling, getLletv_so_zip and setLletv_so_zip.
     */
    private LetvSoZip Lletv_so_zip = null;
    private PlayBufferConfig play_buffer_config = null;


    private String letvso_process_name = "com.letv.android.letvlive";
    private String letvso_param = "http_port=@port@&cache.max_size=30M&downloader.pre_download_size=10M&enable_keep_alive=off&pp.enable_upnp=on&downloader.urgent_slice_num=3&m3u8_target_duration=3&app_id=1000&enable_authorize=on&task_stop_sleep_time=0";
    /**
     * A numeric id kept as a String.
     */
    private String letvso_splatid = "1036";

    /**
     * These accessors appear above the fields they use; Java still initialises letvso_mode and
     * letvso_port with the other field defaults when an instance is built.
     */
    public String getLetvso_mode() {
        return letvso_mode;
    }

    public void setLetvso_mode(String letvso_mode) {
        this.letvso_mode = letvso_mode;
    }

    public String getLetvso_port() {
        return letvso_port;
    }

    public void setLetvso_port(String letvso_port) {
        this.letvso_port = letvso_port;
    }

    private String letvso_mode = "direct";
    private String letvso_port = "16948";

    private String dex_param = "";
    private String so_param = "";

    public String getLetv_server_urls() {
        return letv_server_urls;
    }

    public void setLetv_server_urls(String letv_server_urls) {
        this.letv_server_urls = letv_server_urls;
    }

    public String getAuth_mode() {
        return auth_mode;
    }

    public void setAuth_mode(String auth_mode) {
        this.auth_mode = auth_mode;
    }

    public String getAuth_server() {
        return auth_server;
    }

    public void setAuth_server(String auth_server) {
        this.auth_server = auth_server;
    }

    public int getLog_upload() {
        return log_upload;
    }

    public void setLog_upload(int log_upload) {
        this.log_upload = log_upload;
    }

    public List<String> getP2p_tags() {
        return p2p_tags;
    }

    public void setP2p_tags(List<String> p2p_tags) {
        this.p2p_tags = p2p_tags;
    }

    public P2pPlugin getP2p_plugin() {
        return p2p_plugin;
    }

    public void setP2p_plugin(P2pPlugin p2p_plugin) {
        this.p2p_plugin = p2p_plugin;
    }

    public ArrayList<SoManager> getSo_manager() {
        return so_manager;
    }

    public void setSo_manager(ArrayList<SoManager> so_manager) {
        this.so_manager = so_manager;
    }

    public String getCdehelper_arg() {
        return cdehelper_arg;
    }

    public void setCdehelper_arg(String cdehelper_arg) {
        this.cdehelper_arg = cdehelper_arg;
    }

    public LetvSoZip getLletv_so_zip() {
        return Lletv_so_zip;
    }

    public void setLletv_so_zip(LetvSoZip lletv_so_zip) {
        Lletv_so_zip = lletv_so_zip;
    }

    public PlayBufferConfig getPlay_buffer_config() {
        return play_buffer_config;
    }

    public void setPlay_buffer_config(PlayBufferConfig play_buffer_config) {
        this.play_buffer_config = play_buffer_config;
    }

    public String getLetvso_process_name() {
        return letvso_process_name;
    }

    public void setLetvso_process_name(String letvso_process_name) {
        this.letvso_process_name = letvso_process_name;
    }

    public String getLetvso_param() {
        return letvso_param;
    }

    public void setLetvso_param(String letvso_param) {
        this.letvso_param = letvso_param;
    }

    public String getLetvso_splatid() {
        return letvso_splatid;
    }

    public void setLetvso_splatid(String letvso_splatid) {
        this.letvso_splatid = letvso_splatid;
    }

    public String getDex_param() {
        return dex_param;
    }

    public void setDex_param(String dex_param) {
        this.dex_param = dex_param;
    }

    public String getSo_param() {
        return so_param;
    }

    public void setSo_param(String so_param) {
        this.so_param = so_param;
    }
}
