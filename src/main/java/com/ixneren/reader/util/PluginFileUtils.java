/*
 * Finds, checks, installs, deletes and moves plugin package files kept in the app's private
 * "_plugin" directory and in shared directories. Validation compares a file's md5 first in the
 * private directory and then in the download directory. Lookup, deletion and moving use the
 * private directory and GlobalConstants.PLUGIN_DIR, and movePluginFile brings a file from the
 * latter into the former. installPlugin hands the located path to the droidplugin PluginManager.
 */
package com.ixneren.reader.util;

import android.content.Context;
import android.os.RemoteException;

import com.ixneren.dbservice.common.BookFileChecker;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.readerapi.common.GlobalConstants;
import com.common.libraries.log.Logger;
import com.morgoo.droidplugin.pm.PluginManager;
import com.ygzhang.multithread.config.DownloadConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

public class PluginFileUtils {
    static private final String TAG = PluginFileUtils.class.getSimpleName();

    public static boolean isValidPluginFile(String fileName, String md5) {
        return validateFile(getPluginDirPath(), fileName, md5) || validateFile(DownloadConfig.DOWNLOAD_DIR, fileName, md5);
    }

    public static boolean isValidInStaticDir(String fileName, String md5) {
        return validateFile(DownloadConfig.DOWNLOAD_DIR, fileName, md5);
    }

    private static String getPluginDirPath() {
        // Context.getDir creates the directory when absent and prefixes its name with "app_".
        return GlobalApp.getInstance().getDir("_plugin", Context.MODE_PRIVATE).getAbsolutePath();
    }

    /**
     * The private directory is checked first; the result is null when the file is in neither
     * place.
     */
    public static String getExistingFilePath(String fileName) {
        String existingFilePath = null;
        if (fileExists(getPluginDirPath(), fileName)) {
            existingFilePath = getPluginDirPath() + "/" + fileName;
        } else if (fileExists(GlobalConstants.PLUGIN_DIR, fileName)) {
            existingFilePath = GlobalConstants.PLUGIN_DIR + "/" + fileName;
        }
        return existingFilePath;
    }

    public static boolean installPlugin(String fileName) {
        boolean success = true;
        try {
            // If the file exists nowhere, a null path is passed. Only a return value of 1 counts
            // as success; any other value or a RemoteException gives false.
            int pluginInstalled = PluginManager.getInstance().installPackage(getExistingFilePath(fileName), 2);
            if (pluginInstalled != 1) {
                success = false;
            }
        } catch (RemoteException e) {
            e.printStackTrace();
            success = false;
        }
        return success;
    }

    private static boolean validateFile(String dirPath, String fileName, String md5) {
        File file = new File(dirPath, fileName);

        // A directory with that name does not count. The md5 result is logged and then computed
        // again for the return value, so the file is hashed twice.
        boolean exist = file.exists() && file.isFile();
        Logger.debug(TAG, file.getAbsolutePath() + " exist is " + exist);

        if (exist) {
            boolean validate = BookFileChecker.checkMd5(file, md5);
            Logger.debug(TAG, file.getAbsolutePath() + " validate is " + validate);

            if (BookFileChecker.checkMd5(file, md5)) {
                return true;
            }
        }
        return false;
    }

    public static boolean existsAnywhere(String pluginFileName) {
        return fileExists(getPluginDirPath(), pluginFileName) || fileExists(GlobalConstants.PLUGIN_DIR, pluginFileName);
    }

    private static boolean fileExists(String dirPath, String fileName) {
        File file = new File(dirPath, fileName);
        return file.exists() && file.isFile();
    }

    public static void deleteFileEverywhere(String fileName) {
        File file = new File(getPluginDirPath(), fileName);
        if (file.exists() && file.isFile()) {
            // Delete results are ignored in both directories.
            file.delete();
        }
        file = new File(GlobalConstants.PLUGIN_DIR, fileName);
        if (file.exists() && file.isFile()) {
            file.delete();
        }
    }

    public static void movePluginFile(String fileName) {
        File sourceFile = new File(GlobalConstants.PLUGIN_DIR, fileName);
        if (!(sourceFile.exists() && sourceFile.isFile())) {
            return;
        }

        // Each regular file in the private directory is deleted before copying, so only the moved
        // file stays there; subdirectories are left alone. If the copy then fails, the directory
        // holds no plugin file.
        File dir = new File(getPluginDirPath());
        if (dir.exists() && dir.isDirectory()) {
            File[] files = dir.listFiles();
            if (files != null && files.length > 0) {
                for (File file : files) {
                    if (file.isFile()) {
                        file.delete();
                    }
                }
            }
        }

        File targetFile = new File(getPluginDirPath(), fileName);
        FileInputStream fis = null;
        FileOutputStream fos = null;
        try {
            fis = new FileInputStream(sourceFile);
            fos = new FileOutputStream(targetFile);

            // Copies in 1 MiB chunks; read returns -1 at end of stream, which ends the loop.
            byte[] buf = new byte[1024*1024];
            int len;
            while((len = fis.read(buf)) > 0) {
                fos.write(buf, 0, len);
            }

            // The source is removed only after the whole copy succeeded. On an I/O error it stays,
            // and the partial target is removed.
            sourceFile.delete();
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
            targetFile.delete();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fis != null) {
                try {
                    fis.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }
}
