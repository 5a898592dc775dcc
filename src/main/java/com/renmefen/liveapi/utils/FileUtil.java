/*
 * Small file and stream helpers. The string readers decode UTF-8, and the helpers that catch
 * IOException log it and return null or nothing instead of throwing.
 */
package com.renmefen.liveapi.utils;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.nio.charset.StandardCharsets;

public class FileUtil {

    public static boolean isFileExist(String path) {
        return new File(path).exists();
    }

    /**
     * A missing asset is logged and skipped.
     */
    public static void copyFileFromAssets(Context context, String name, String dest) {
        // The asset is opened before the destination, so a missing asset never creates or
        // truncates dest. A failure in the middle of the copy can leave dest partly written.
        try (InputStream in = context.getAssets().open(name);
             OutputStream out = new FileOutputStream(dest)) {
            copy(in, out);
        } catch (IOException e) {
            LogUtils.e("copy asset " + name + " skipped: " + e);
        }
    }

    public static String getFromAssets(Context context, String name) {
        try (InputStream in = context.getAssets().open(name)) {
            return read(in);
        } catch (IOException e) {
            LogUtils.e("read asset " + name + " failed: " + e);
            return null;
        }
    }

    public static void write(String path, String content) {
        // Overwrites any existing file. A null content throws NullPointerException, which the
        // catch does not take.
        try (OutputStream out = new FileOutputStream(path)) {
            out.write(content.getBytes(StandardCharsets.UTF_8));
        } catch (IOException e) {
            LogUtils.e("write " + path + " failed: " + e);
        }
    }

    /**
     * Returns null when the file cannot be read.
     */
    public static String getFileContent(String path) {
        try (InputStream in = new FileInputStream(path)) {
            return read(in);
        } catch (IOException e) {
            LogUtils.e("read " + path + " failed: " + e);
            return null;
        }
    }

    public static String read(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        copy(in, out);
        // All bytes are gathered before decoding, so a multi-byte character split across reads
        // stays intact.
        return out.toString("UTF-8");
    }

    public static void copy(InputStream in, OutputStream out) throws IOException {
        byte[] buffer = new byte[8192];
        int len;
        // Copies in 8192-byte chunks until read returns -1, and leaves both streams open for the
        // caller to close.
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
    }
}
