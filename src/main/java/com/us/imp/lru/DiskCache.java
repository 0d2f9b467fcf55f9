package com.us.imp.lru;

import android.content.Context;

import com.us.imp.MaterialLoader.MaterialCallback;
import com.us.imp.VastHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Comparator;

/**
 * The media file cache: one file a URL (its MD5), at most MAX_SIZE bytes in all; the files used
 * longest ago go first.
 */
public class DiskCache {

    static final long MAX_SIZE = 30L * 1024 * 1024;
    private File dir;

    public synchronized boolean init(Context context) {
        if (dir == null && context != null) {
            File d = new File(context.getCacheDir(), "us_media");
            if (d.isDirectory() || d.mkdirs()) {
                dir = d;
            }
        }
        return dir != null;
    }

    public File getCacheDir() {
        return dir;
    }

    private File file(String url) {
        return new File(dir, VastHandler.md5(url));
    }

    public boolean contains(String url) {
        return dir != null && file(url).isFile();
    }

    /**
     * The cached file's path; reading it counts as a use.
     */
    public String getFilePath(String url) {
        File f = file(url);
        f.setLastModified(System.currentTimeMillis());
        return f.getAbsolutePath();
    }

    /**
     * Copies the file in under the URL, then trims the cache; cb.onKeyEvent gets 1 when stored,
     * 0 when not.
     */
    public synchronized void put(String url, File source, MaterialCallback cb) {
        int state = 0;
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(source);
            out = new FileOutputStream(file(url));
            VastHandler.copyStream(in, out);
            state = 1;
        } catch (Exception e) {
            file(url).delete();
        } finally {
            VastHandler.closeQuietly(in);
            VastHandler.closeQuietly(out);
        }
        trim(file(url));
        cb.onKeyEvent(url, state);
    }

    private void trim(File keep) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        Arrays.sort(files, new Comparator<File>() {
            @Override
            public int compare(File a, File b) {
                return Long.compare(a.lastModified(), b.lastModified());
            }
        });
        long total = 0;
        for (File f : files) {
            total += f.length();
        }
        for (int i = 0; i < files.length && total > MAX_SIZE; i++) {
            if (!files[i].equals(keep)) {
                total -= files[i].length();
                files[i].delete();
            }
        }
    }
}
