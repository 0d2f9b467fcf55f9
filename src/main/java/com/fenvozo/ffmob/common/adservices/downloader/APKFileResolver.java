package com.fenvozo.ffmob.common.adservices.downloader;

import android.content.Context;

import java.io.File;

/**
 * Where the downloaded installer of a package lies: apk/PACKAGE.apk in the app's files.
 */
public class APKFileResolver {

    public static File resolve(Context context, String pkgName) {
        return new File(new File(context.getFilesDir(), "apk"), pkgName + ".apk");
    }
}
