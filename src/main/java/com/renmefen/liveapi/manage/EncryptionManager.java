/*
 * Provides static string helpers: an XOR decoder with a length prefix, keyed by values from
 * LoadPara; AES wrappers around AESCipher; and an HMAC encoder. Both keys are read once when the
 * class initialises, so they reflect LoadPara's state at that moment. ApiManager.init sets up
 * LoadPara in loadSo.
 */
package com.renmefen.liveapi.manage;

import android.text.TextUtils;
import android.util.Base64;

import com.renmefen.liveapi.utils.LogUtils;

public class EncryptionManager {
    private static String KEY1 = LoadPara.getInstance().getParam1();
    private static String KEY2 = LoadPara.getInstance().getParam2();

    private static final boolean ENABLE_HMAC = true;

    private static final boolean ENABLE_API = true;
    private static final int LEN = 16;


    /**
     * 解码
     * @param info
     * @param type 1 使用 KEY1，其他使用 KEY2
     * @return
     */
    public static String decode(String info, int type){
        // Returns the input unchanged if any step fails.
        String result = info;
        try{
            byte[] key;
            if (type==1){
                key = KEY1.getBytes();
            }else{
                key = KEY2.getBytes();
            }
           // After Base64 decoding and the XOR, the text reads length digits, then K, then the
           // payload. For example, 5Khello world yields hello, since only the first 5 characters
           // after K are kept and then trimmed.
           String temp = new String(xor(Base64.decode(info.getBytes(), Base64.DEFAULT),key));
           int index = temp.indexOf("K");
           String size_str = temp.substring(0,index);
           int len = Integer.parseInt(size_str);
           result = temp.substring(index+1,index+1+len).trim();
            LogUtils.d("info:" + result);
        }catch (Exception e){
            LogUtils.e(e.toString());
            e.printStackTrace();
        }
        return result;
    }

    /**
     * XORs with the key repeated cyclically: byte i uses key[i % key.length], so applying it twice
     * restores the input.
     */
    private static byte[] xor(byte[] in,byte[] key){
        byte[] out = new byte[in.length];
        for (int i = 0;i<in.length;i++){
            out[i] = (byte)(in[i]^key[i%key.length]);
        }
        return out;
    }


    /**
     * Returns null when decryption fails; AESCipher.decrypt catches its own errors, and this catch
     * only logs.
     */
    public static String decodeInfo(String sKey,String info){
        String decryptResult = null;
        try {
            AESCipher aesCipher = new AESCipher(sKey, LEN);
            decryptResult = aesCipher.decrypt(info);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return decryptResult;
    }

    /**
     * Creates a new AESCipher on every call, so the SHA-256 key is derived each time. LEN 16
     * matches the AES IV size.
     */
    public static String encodeInfo(String sKey,String info){
        AESCipher aesCipher = new AESCipher(sKey, LEN);
        return aesCipher.encrypt(info);
    }

    /***
     * 生成字符串的 HMAC 结果，URL 安全的 Base64 编码
     *
     * @param key
     * @param input
     * @return
     */
    public static String hmac(String key, String input) {
        // Returns the input unchanged when either argument is empty or encoding throws. URL_SAFE
        // with NO_PADDING uses - and _ and drops the trailing =. trim removes the newline that is
        // added without NO_WRAP.
        String hmacSha1 = input;
        if (ENABLE_HMAC) {
            try {
                if (!TextUtils.isEmpty(input) && !TextUtils.isEmpty(key)) {
                    hmacSha1 = Base64.encodeToString(
                            HMAC.encode(input.getBytes("utf-8"), key.getBytes("utf-8")), Base64.URL_SAFE | Base64.NO_PADDING).trim();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return hmacSha1;
    }
}
