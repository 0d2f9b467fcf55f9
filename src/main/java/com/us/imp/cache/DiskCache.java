package com.us.imp.cache;

import android.content.Context;

import com.us.imp.MaterialLoader.MaterialCallback;
import com.us.imp.VastHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * The store of parsed VAST models: one file a key (its MD5) in the app's cache folder. init must
 * run first; until then get finds nothing and put stores nothing.
 */
public class DiskCache {

    public static volatile boolean initialized = false;
    private static File dir;

    public static synchronized void init(Context context) {
        if (!initialized && context != null) {
            dir = new File(context.getCacheDir(), "us_vast");
            dir.mkdirs();
            initialized = true;
        }
    }

    private static File file(String key) {
        return initialized ? new File(dir, VastHandler.md5(key)) : null;
    }

    /**
     * Hands the stored object's stream, or null, to cb.onDataReady.
     */
    public static void get(String key, MaterialCallback cb) {
        File f = file(key);
        FileInputStream is = null;
        try {
            if (f != null && f.isFile()) {
                is = new FileInputStream(f);
            }
        } catch (Exception e) {
            is = null;
        }
        cb.onDataReady(key, is);
    }

    public static void remove(String key) {
        File f = file(key);
        if (f != null) {
            f.delete();
        }
    }

    /**
     * cb.onKeyEvent gets 1 when stored, 0 when not.
     */
    public static void put(String key, Serializable value, MaterialCallback cb) {
        File f = file(key);
        int state = 0;
        if (f != null) {
            ObjectOutputStream os = null;
            FileOutputStream fos = null;
            try {
                fos = new FileOutputStream(f);
                os = new ObjectOutputStream(fos);
                os.writeObject(value);
                state = 1;
            } catch (Exception e) {
                f.delete();
            } finally {
                VastHandler.closeQuietly(os);
                VastHandler.closeQuietly(fos);
            }
        }
        if (cb != null) {
            cb.onKeyEvent(key, state);
        }
    }
}
