package com.ixneren.readerapi.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

/**
 * The app's object cache (ACache style): each value is kept serialized in a file named after its
 * key, under the app's cache folder. All the read and write names reach the same store.
 */
public class CacheHelper {
	private static CacheHelper instance;
	private final File dir;

	private CacheHelper(Context context) {
		dir = new File(context.getCacheDir(), "ACache");
		dir.mkdirs();
	}

	public static synchronized CacheHelper getInstance(Context context) {
		if (instance == null) {
			instance = new CacheHelper(context.getApplicationContext());
		}
		return instance;
	}

	public static CacheHelper get(Context context) {
		return getInstance(context);
	}

	private File file(String key) {
		return new File(dir, String.valueOf(key.hashCode()));
	}

	/** Keeps a Serializable value under the key. */
	public void put(String key, Object value) {
		File file = file(key);
		ObjectOutputStream out = null;
		FileOutputStream fileOut = null;
		try {
			fileOut = new FileOutputStream(file);
			out = new ObjectOutputStream(fileOut);
			out.writeObject(value);
		} catch (IOException e) {
			e.printStackTrace();
			file.delete();
		} finally {
			close(out);
			close(fileOut);
		}
	}

	public void writeObject(String key, Object value) {
		put(key, value);
	}

	public void putObject(String key, Object value) {
		put(key, value);
	}

	public void saveObject(Object value, String key) {
		put(key, value);
	}

	/** The value kept under the key, or null. */
	public Object getAsObject(String key) {
		File file = file(key);
		if (!file.exists()) {
			return null;
		}
		ObjectInputStream in = null;
		try {
			in = new ObjectInputStream(new FileInputStream(file));
			return in.readObject();
		} catch (IOException | ClassNotFoundException e) {
			e.printStackTrace();
			return null;
		} finally {
			close(in);
		}
	}

	/** A text kept under the key (put as a String), or null. */
	public String getAsString(String key) {
		return (String) getAsObject(key);
	}

	public Object get(String key) {
		return getAsObject(key);
	}

	public Object readObject(String key) {
		return getAsObject(key);
	}

	public Object getObject(String key) {
		return getAsObject(key);
	}

	@SuppressWarnings("unchecked")
	public <T> List<T> getChapterList(String key) throws IllegalAccessException, InstantiationException {
		return (List<T>) getAsObject(key);
	}

	public <T> List<T> loadChapters(String key) throws IllegalAccessException, InstantiationException {
		return getChapterList(key);
	}

	public <T> List<T> getCachedList(String key) throws IllegalAccessException, InstantiationException {
		return getChapterList(key);
	}

	public boolean remove(String key) {
		return file(key).delete();
	}

	private static void close(java.io.Closeable c) {
		if (c != null) {
			try {
				c.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}
}
