/*
 * Authenticates the device with a server, keeps the resulting tokens and runs a periodic
 * heartbeat. download sends the encrypted device description and decrypts the reply into
 * mAuthBean. On code 0 it stores the access token in HeadManager, rebuilds the headers returned by
 * getAuthParam and restarts the heartbeat timer. Other replies trigger a retry with a growing
 * delay. refresh later swaps in new tokens. init must be called before getInstance, which
 * otherwise returns null.
 */
package com.renmefen.liveapi.manage;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.renmefen.liveapi.bean.Auth;
import com.renmefen.liveapi.bean.DeviceEntity;
import com.renmefen.liveapi.http.IHttp;
import com.renmefen.liveapi.http.MyOkHttp;
import com.renmefen.liveapi.inter.IManagerResult;
import com.renmefen.liveapi.utils.Constants;
import com.renmefen.liveapi.utils.GsonUtils;
import com.renmefen.liveapi.utils.LogUtils;

import java.util.HashMap;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

public class AuthManager {

    /**
     * Sent as the X-Hiv-Sign-Response header, both at login and in the auth parameters.
     */
    private static final String SIGN_RESPONSE = "0";
    private static AuthManager ourInstance;
    /**
     * Per-instance tag passed with every request to MyOkHttp.
     */
    private final String HTTPTAG = "A" + Math.random();
    IManagerResult iManagerResult;
    private Context mContext;
    private Auth mAuthBean;
    private Timer mTimer;
    /**
     * Count of consecutive failures that sets the retry delay; a successful reply resets it to 0.
     */
    private int mErrCount = 0;
    private Map<String, String> mAuthPara = new HashMap<>();
    private Map<String, String> mHead = new HashMap<>();
    private String mSecret;
    private String mCode;
    Handler mHandler;


    private AuthManager(Context context) {
        mContext = context;
        // Bound to the looper of the thread that calls init; that thread needs a looper, and
        // retries run on it.
        mHandler = new Handler(Looper.myLooper());
    }

    /**
     * Only the first context is kept; later calls return the same instance.
     */
    public static synchronized AuthManager init(Context context) {
        if (ourInstance == null) {
            ourInstance = new AuthManager(context);
        }
        return ourInstance;
    }

    public static AuthManager getInstance() {
        return ourInstance;
    }

    private void initHead(String app_id) {
        mHead.put("X-Hiv-App-Id", app_id);
        mHead.put("Content-Type", "application/json");
        mHead.put("X-Hiv-Sign-Response", SIGN_RESPONSE);
    }

    public Auth getAuthBean() {
        return mAuthBean;
    }

    public void download(final String url, final IManagerResult result, final String app_id, final String app_secret, final String code) {
        mSecret = app_secret;
        iManagerResult = result;
        mCode = code;
        // HeadManager receives the app credentials before the request; the token is added only
        // after a successful reply.
        HeadManager.getInstance().init(app_id,app_secret,"");
        initHead(app_id);
        DeviceEntity deviceEntity = DeviceManager.getDeviceInfo(mContext, code);
        final String json = GsonUtils.toJson(deviceEntity);
        String aes = json;
        try {
            // When encodeInfo throws, aes keeps the plain JSON and that is what gets sent.
            aes = EncryptionManager.encodeInfo(app_secret, json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        LogUtils.d("json:" + json + " aes:" + aes);
        MyOkHttp.getInstance().postHeader(url, mHead, aes, HTTPTAG, new IHttp.HttpResult() {
            @Override
            public void succeed(final Object object) {
                // Decryption and parsing run on a new thread, so the result callbacks below are
                // invoked from that thread.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        // Decrypts with mSecret, the secret from the most recent download call.
                        String data = EncryptionManager.decodeInfo(mSecret, object.toString());
                        mAuthBean = GsonUtils.parseJson(data,Auth.class);
                        /** 解密失败时按明文解析 */
                        if (mAuthBean ==null){
                            mAuthBean = GsonUtils.parseJson(object.toString(), Auth.class);
                        }
                        LogUtils.d("url:"+url);
                        // Code 0 means success, and 400 is a final failure reported without retry.
                        // Anything else, including a reply that cannot be parsed, is retried.
                        if (mAuthBean!=null&&mAuthBean.getCode()==0){ //成功
                            mErrCount = 0;
                            // The token reaches HeadManager and the auth params before the
                            // heartbeat starts and before the caller is notified.
                            HeadManager.getInstance().updateToken(mAuthBean.getData().getAccess_token());
                            updateAuthParam();
                            startHeartbeat();
                            iManagerResult.downloadOk(mAuthBean);
                        }else if (mAuthBean!=null&& mAuthBean.getCode()==400){
                            iManagerResult.failed(mAuthBean);
                        }else {
                            retreyDownload(url,result,app_id,app_secret,object);
                        }
                    }
                }).start();
            }

            @Override
            public void failed(Object object) {
                LogUtils.e(object.toString());
                retreyDownload(url,result,app_id,app_secret,object);
            }
        });
    }

    /**
     * Schedules download again after mErrCount squared seconds: 1 s, 4 s, then 9 s for the first
     * three failures. Each failure is also reported to the caller right away. Retries continue
     * until a reply carries code 0 or 400.
     */
    private void retreyDownload(final String url, final IManagerResult result, final String app_id, final String app_secret, Object object){
        //失败重新请求
        mErrCount++;
        mHandler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // Reuses mCode, the code from the most recent download call.
                download(url,result,app_id,app_secret,mCode);
            }
        },mErrCount*mErrCount*1000);
        if (result!=null){
            result.failed(object);
        }
    }


    /**
     * Rebuilds the map that getAuthParam returns, clearing it first so no stale entries remain.
     * The app id is read from mHead, so initHead must already have run.
     */
    private void updateAuthParam() {
        if (mAuthBean!=null&&mAuthBean.getData()!=null) {
            mAuthPara.clear();
            mAuthPara.put("X-Hiv-App-Id", mHead.get("X-Hiv-App-Id"));
            mAuthPara.put("X-Hiv-Access-Token", mAuthBean.getData().getAccess_token());
            mAuthPara.put("X-Hiv-Sign-Response", SIGN_RESPONSE);
        }
    }

    /**
     * Copies only the two tokens into the existing bean, keeping its device info and config.
     */
    private void updateAuth(Auth auth) {
        if (mAuthBean!=null&&mAuthBean.getData()!=null&&auth!=null&&auth.getData()!=null) {
            mAuthBean.getData().setAccess_token(auth.getData().getAccess_token());
            mAuthBean.getData().setRefresh_token(auth.getData().getRefresh_token());
        }
    }


    public Map<String, String> getAuthParam() {
        return mAuthPara;
    }

    public String getmSecret() {
        return mSecret;
    }

    /**
     * Cancels any earlier timer, so repeated successful logins keep a single heartbeat. The first
     * beat fires after 100 ms, then every heart_beat_interval seconds. If the config is missing or
     * the interval is not positive, the exception is caught and no beat is scheduled.
     */
    private void startHeartbeat() {
        if (mTimer!=null){
            mTimer.cancel();
            mTimer = null;
        }
        try {
            int beat_time = mAuthBean.getData().getConfig().getHeart_beat_interval();
            mTimer = new Timer();
            mTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    try {
                        HeartBeatManager.heartbeat(mAuthBean.getData().getDevice_info().getDevice_id());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            },100,beat_time*1000);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    /**
     * Blocks until postHeader returns the reply. It needs an earlier successful download, because
     * it reads both tokens from mAuthBean.
     */
    public void refresh() {
        Map<String, String> header = new HashMap<>();
        header.put("X-Hiv-App-Id", mHead.get("X-Hiv-App-Id"));
        header.put("Content-Type", "application/json");
        header.put("X-Hiv-Access-Token", mAuthBean.getData().getAccess_token());
        Map<String, String> params = new HashMap<>();
        params.put("refresh_token", mAuthBean.getData().getRefresh_token());

        String encode = EncryptionManager.encodeInfo(mSecret, GsonUtils.toJson(params));
        String content = MyOkHttp.getInstance().postHeader(Constants.URL.REFRESH, header, encode, HTTPTAG);
        String data = EncryptionManager.decodeInfo(mSecret, content);
        Auth tokenBean = GsonUtils.parseJson(data,Auth.class);
        // Only a reply with code 0 changes state; it follows the same update order as download but
        // does not restart the heartbeat.
        if (tokenBean!=null&&tokenBean.getCode()==0) {
            updateAuth(tokenBean);
            HeadManager.getInstance().updateToken(mAuthBean.getData().getAccess_token());
            updateAuthParam();
        }
    }
}
