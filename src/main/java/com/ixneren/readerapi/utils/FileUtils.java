package com.ixneren.readerapi.utils;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** Whole-file reads and writes of the content client; failures give null. */
public class FileUtils {

	public static boolean exists(String path) {
		return new File(path).exists();
	}

	/** The file's text, or null when it can't be read. */
	public static String readText(String path, String charsetName) {
		try {
			InputStream in = new FileInputStream(path);
			try {
				ByteArrayOutputStream data = new ByteArrayOutputStream();
				byte[] buffer = new byte[8192];
				for (int n; (n = in.read(buffer)) > 0; ) {
					data.write(buffer, 0, n);
				}
				return new String(data.toByteArray(), charsetName);
			} finally {
				in.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Writes the file (making its folders); the file, or null when it can't be written. */
	public static File writeBytes(String path, byte[] data) {
		File file = new File(path);
		file.getParentFile().mkdirs();
		try {
			OutputStream out = new FileOutputStream(file);
			try {
				out.write(data);
			} finally {
				out.close();
			}
			return file;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	/** Renames the file, replacing one at the new path. */
	public static boolean rename(String from, String to) {
		File target = new File(to);
		target.delete();
		return new File(from).renameTo(target);
	}
}
