/*
 * Encrypts and decrypts strings with AES in CBC mode, using a key made by hashing a passphrase
 * with SHA-256. The constructor builds the key and one Cipher instance. encrypt and decrypt share
 * that instance and reinitialise it through getCipher before each use. Encrypted output is the IV
 * followed by the ciphertext, Base64-encoded together. decrypt expects exactly that layout and
 * splits it at blockSize.
 */
package com.renmefen.liveapi.manage;

import android.util.Base64;

import java.io.UnsupportedEncodingException;
import java.security.InvalidAlgorithmParameterException;
import java.security.InvalidKeyException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.Arrays;

import javax.crypto.BadPaddingException;
import javax.crypto.Cipher;
import javax.crypto.IllegalBlockSizeException;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;

public class AESCipher {
    /**
     * The key length, not this name, decides the AES variant; the 32-byte hashed key makes it
     * AES-256.
     */
    private static final String ALGORITHM_AES256 = "AES/CBC/PKCS7Padding";
    private SecretKeySpec secretKeySpec;
    private Cipher cipher;
    /**
     * Length in bytes of the IV that is prepended to the ciphertext. The constructor overwrites
     * this default. An AES CBC IV must be 16 bytes, so any other value makes cipher init fail, and
     * encrypt and decrypt then return null.
     */
    private int blockSize = 16;//转16bytes

    public AESCipher(String key, int blockSize) {
        try {
            this.blockSize = blockSize;
            // SHA-256 always yields 32 bytes, whatever the passphrase length; for example, a
            // 5-character passphrase still becomes a 32-byte key.
            secretKeySpec = new SecretKeySpec(getHash256(key), "AES");
            cipher = Cipher.getInstance(ALGORITHM_AES256);
        } catch (Exception e) {
            // Failures are only logged, which leaves secretKeySpec or cipher null for the later
            // calls.
            e.printStackTrace();
        }
    }

    /**
     * Returns the SHA-256 digest of the key's bytes in the platform default charset. Returns null
     * when the key is null or the algorithm is unavailable.
     */
    private byte[] getHash256(String key) {
        MessageDigest md = null;
        byte[] secretKey = null;
        if (null != key) {
            try {
                md = MessageDigest.getInstance("SHA-256");
                md.update(key.getBytes());
                secretKey = md.digest();
            } catch (NoSuchAlgorithmException e) {
                e.printStackTrace();
            }
        }
        return secretKey;
    }

    public String encrypt(String message) {
        String encryptedText = null;
        try {
            // A fresh random IV on each call means encrypting the same message twice gives
            // different output.
            byte[] iv = getRandomString(blockSize);
            IvParameterSpec ivParameterSpec = new IvParameterSpec(iv);
            Cipher cipher = getCipher(Cipher.ENCRYPT_MODE, ivParameterSpec);

            byte[] encryptedTextBytes = cipher.doFinal(message.getBytes());
            // Layout is IV then ciphertext. With a 16-byte IV and a 5-byte message, PKCS7 pads the
            // ciphertext to 16 bytes, so dest is 32 bytes before Base64.
            byte[] dest = new byte[encryptedTextBytes.length + ivParameterSpec.getIV().length];
            System.arraycopy(ivParameterSpec.getIV(), 0, dest, 0, ivParameterSpec.getIV().length);
            System.arraycopy(encryptedTextBytes, 0, dest, ivParameterSpec.getIV().length, encryptedTextBytes.length);
            // Base64.DEFAULT inserts line breaks into longer output and ends with a newline.
            encryptedText = Base64.encodeToString(dest, Base64.DEFAULT);

        } catch (IllegalBlockSizeException | BadPaddingException | UnsupportedEncodingException
                | InvalidKeyException | InvalidAlgorithmParameterException e) {
            e.printStackTrace();
        }

        // Stays null when any of the caught crypto exceptions occurs.
        return encryptedText;

    }

    public String decrypt(String encryptedMessage) {
        String decryptSourceMessage = null;

        try {
            byte[] encryptedTextBytes = Base64.decode(encryptedMessage.getBytes(), Base64.DEFAULT);
            // The first blockSize bytes are the IV that encrypt wrote; the rest, taken next, is
            // the ciphertext.
            IvParameterSpec ivParameterSpec = new IvParameterSpec(Arrays.copyOf(encryptedTextBytes, blockSize));
            Cipher cipher = getCipher(Cipher.DECRYPT_MODE, ivParameterSpec);
            byte[] inputBytes = Arrays.copyOfRange(encryptedTextBytes, blockSize, encryptedTextBytes.length);
            byte[] decryptedTextBytes = cipher.doFinal(inputBytes);
            // Uses the platform default charset, matching the getBytes call in encrypt.
            decryptSourceMessage = new String(decryptedTextBytes);

        } catch (IllegalBlockSizeException | BadPaddingException | InvalidKeyException | InvalidAlgorithmParameterException | UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return decryptSourceMessage;

    }

    /**
     * Exposes the derived 32-byte SHA-256 key, not the passphrase, Base64-encoded.
     */
    public String getKey() {
        return Base64.encodeToString(secretKeySpec.getEncoded(), Base64.DEFAULT);
    }


    private Cipher getCipher(int encryptMode, IvParameterSpec ivParameterSpec) throws InvalidKeyException,
            InvalidAlgorithmParameterException, UnsupportedEncodingException {

        // Re-initialising resets the shared instance's mode and IV, so each encrypt or decrypt
        // starts from a known state.
        cipher.init(encryptMode, getSecretKeySpec(), ivParameterSpec);

        return cipher;

    }

    private SecretKeySpec getSecretKeySpec() {
        return secretKeySpec;
    }

    /**
     * Builds an IV of length bytes. Each byte is the ASCII code of a letter or digit that
     * SecureRandom picks from the 62-character table.
     */
    private byte[] getRandomString(int length) {
        String strTable = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789";
        char c;
        int number;
        SecureRandom random = new SecureRandom();
        byte[] res = new byte[length];
        for (int i = 0; i < length; i++) {
            number = random.nextInt(strTable.length());
            c = strTable.charAt(number);
            res[i] = (byte) c;
        }
        return res;
    }
}
