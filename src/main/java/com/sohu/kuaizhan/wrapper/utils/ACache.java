/*
 * Disk cache that stores each JSONObject as UTF-8 text in a file named by its key inside one
 * directory, and reads it back. Failures are logged or returned as null rather than thrown.
 */
package com.sohu.kuaizhan.wrapper.utils;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A small disk cache: one file a key in one directory.
 */
public class ACache {
    private final File mDir;

    private ACache(File dir) {
        mDir = dir;
    }

    public static ACache get(File dir) {
        // Creates the directory if needed so that put can open files inside it.
        dir.mkdirs();
        return new ACache(dir);
    }

    public void put(String key, JSONObject value) {
        // The key is used directly as a file name, so it must be a valid name without path
        // separators. A put overwrites any earlier value for the same key.
        try (OutputStream out = new FileOutputStream(new File(mDir, key))) {
            out.write(value.toString().getBytes("UTF-8"));
        } catch (IOException e) {
            LogUtils.d("ACache put " + key + " failed: " + e);
        }
    }

    /**
     * Null when the key is absent or its file is unreadable.
     */
    public JSONObject getAsJSONObject(String key) {
        File file = new File(mDir, key);
        if (!file.isFile()) {
            return null;
        }
        try (InputStream in = new FileInputStream(file)) {
            ByteArrayOutputStream bytes = new ByteArrayOutputStream();
            byte[] buf = new byte[4096];
            int n;
            // Reads in 4 KB chunks until read returns -1, so the whole file is gathered before
            // parsing, whatever its size.
            while ((n = in.read(buf)) != -1) {
                bytes.write(buf, 0, n);
            }
            return new JSONObject(bytes.toString("UTF-8"));
        } catch (IOException | JSONException e) {
            return null;
        }
    }
}
