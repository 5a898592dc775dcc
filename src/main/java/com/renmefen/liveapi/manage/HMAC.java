/*
 * Computes an HMAC-SHA1 of data under key, giving 20 bytes. A new Mac per call keeps concurrent
 * calls apart.
 */
package com.renmefen.liveapi.manage;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

public class HMAC {
    private static final String ALGORITHM = "HmacSHA1";

    public static byte[] encode(byte[] data, byte[] key) throws Exception {
        Mac mac = Mac.getInstance(ALGORITHM);
        mac.init(new SecretKeySpec(key, ALGORITHM));
        return mac.doFinal(data);
    }
}
