/*
 * Picks an image from the gallery or the camera, can pass it through a crop screen, and returns a
 * file path. A start method launches the system screen, and the calling Activity must hand its
 * result to handleActivityResult, which returns the path or, in crop mode, launches the crop
 * screen and later handles that result too. The capture file, its Uri and the crop output Uri live
 * in static fields written when a screen is launched and read when its result arrives, so only one
 * pick flow can be in progress at a time.
 */
package com.ixneren.reader.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.content.FileProvider;
import android.widget.Toast;

import java.io.File;

/**
 * 图片拾取类
 */
public class PictureSelector {
    public static final String DIR_NAME = "PictureSelector";
    private static final String PROVIDER_SUFFIX = ".header.provider";

    // 图片选择模式
    public static final int MODE_DEFAULT = 0;
    public static final int MODE_FIRST = 1;
    public static final int MODE_SECOND = 2;

    // 前缀：相关文件路径
    public static final String PICTURE_DIR_SUFFIX = DIR_NAME + File.separator;
    /**
     * Computed once at class load, so the storage root chosen here stays fixed even if the card
     * state changes later.
     */
    public static final String PICTURE_DIR_PATH = getStorageRoot()
            + File.separator + PICTURE_DIR_SUFFIX;

    // 请求码：打开系统相册，系统相机，系统裁剪图片界面
    public static final int REQUEST_PICK_IMAGE = 0x11;
    public static final int REQUEST_CAPTURE_IMAGE = 0x12;
    public static final int REQUEST_CROP_IMAGE = 0x13;

    /**
     * Written by createCaptureUri together with captureFile and read back for
     * REQUEST_CAPTURE_IMAGE results.
     */
    private static Uri pendingCaptureUri;
    /**
     * Written by buildCropIntent and read back for REQUEST_CROP_IMAGE results.
     */
    private static Uri cropOutputUri;
    private static File captureFile;

    public static void startPickImage(Activity activity) {
        Intent intent = new Intent(Intent.ACTION_PICK,
                MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        intent.setType("image/*");
        activity.startActivityForResult(intent, REQUEST_PICK_IMAGE);
    }

    public static void startCaptureImage(Activity activity) {
        pendingCaptureUri = createCaptureUri(activity);
        if (pendingCaptureUri != null) {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, pendingCaptureUri);
            activity.startActivityForResult(intent, REQUEST_CAPTURE_IMAGE);
        } else {
            Toast.makeText(activity,"无法保存到相册",Toast.LENGTH_LONG).show();
        }
    }

    // 创建一个路径，用于保存图片
    public static Uri createCaptureUri(Activity activity) {
        try {
            if (!ensureDirectory(PICTURE_DIR_PATH)) {
                pendingCaptureUri = null;
                return null;
            }
            // The name is the directory path plus "PictureSelector.<current millis>.jpg", so each
            // capture gets its own file.
            final StringBuffer fn = new StringBuffer(PICTURE_DIR_PATH);
            fn.append(DIR_NAME).append('.').append(System.currentTimeMillis())
                    .append(".jpg");
            captureFile = new File(fn.toString());
            if (Build.VERSION.SDK_INT >= 24) {
                pendingCaptureUri = FileProvider.getUriForFile(activity,
                        activity.getPackageName() + PROVIDER_SUFFIX,
                        captureFile);
            } else {
                pendingCaptureUri = Uri.fromFile(captureFile);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(activity, "无法保存到相册", Toast.LENGTH_LONG).show();
        }
        return pendingCaptureUri;
    }

    /**
     * Returns null for a non-OK result, an unknown request code, or when a crop screen is
     * launched; in that case the path comes from the later REQUEST_CROP_IMAGE call. pl and pt are
     * the crop aspect ratio passed on to buildCropIntent.
     */
    public static String handleActivityResult(Activity activity, int requestCode, int resultCode, Intent intent, boolean cropMode, int width,
                                              int height, int pl, int pt) {
        String result = null;
        if (resultCode == Activity.RESULT_OK) {
            switch (requestCode) {
                case REQUEST_PICK_IMAGE:
                    Uri uri = intent.getData();
                    if (cropMode) {
                        activity.startActivityForResult(buildCropIntent(uri, width, height, pl, pt), REQUEST_CROP_IMAGE);
                    } else {
                        result = getPathFromUri(activity, uri);
                    }
                    break;
                case REQUEST_CAPTURE_IMAGE:
                    uri = pendingCaptureUri;
                    if (cropMode) {
                        activity.startActivityForResult(buildCropIntent(uri, width, height, pl, pt), REQUEST_CROP_IMAGE);
                    } else {
                        // The camera writes to the Uri given in EXTRA_OUTPUT, so the path is the
                        // file created in createCaptureUri, not anything in the returned intent.
                        result = captureFile.getAbsolutePath();
                    }
                    break;
                case REQUEST_CROP_IMAGE:
                    File file = new File(cropOutputUri.getPath());
                    if (file != null) {
                        result = file.getAbsolutePath();
                    }
                    break;
            }
        }
        return result;
    }

    public static Intent buildCropIntent(Uri uri, int width, int height, int pl, int pt) {
        // Example: width 0 with height 300 becomes 480 by 480; pl 3 with pt 0 becomes aspect 1:1.
        if (width == 0 || height == 0) {
            width = 480;
            height = 480;
        }
        if (pl == 0 || pt == 0) {
            pl = 1;
            pt = 1;
        }
        Intent intent = new Intent("com.android.camera.action.CROP");
        intent.setDataAndType(uri, "image/*");
        intent.putExtra("crop", "true");
        intent.putExtra("aspectX", pl);
        intent.putExtra("aspectY", pt);
        intent.putExtra("outputX", width);
        intent.putExtra("outputY", height);
        intent.putExtra("scale", true);
        intent.putExtra("scaleUpIfNeeded", true);
        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
        // Each crop writes to the same "PictureSelector.temp.jpg" directly under the storage root,
        // not in PICTURE_DIR_PATH, so a new crop overwrites the last one. With "return-data"
        // false, the result is read from this file rather than from the intent.
        StringBuffer fn = new StringBuffer("file:///");
        fn.append(getStorageRoot()).append(File.separator)
                .append(PictureSelector.DIR_NAME).append(".temp.jpg");
        cropOutputUri = Uri.parse(fn.toString());
        intent.putExtra("output", cropOutputUri);
        intent.putExtra("outputFormat", Bitmap.CompressFormat.JPEG.toString());
        intent.putExtra("noFaceDetection", true);
        intent.putExtra("return-data", false);
        return intent;
    }

    public static File getStorageRoot() {
        return isSdCardMounted() ? Environment.getExternalStorageDirectory()
                : Environment.getDataDirectory();
    }

    /**
     * Counts as mounted only when the state is MEDIA_MOUNTED and the directory is writable;
     * otherwise getStorageRoot falls back to the data directory.
     */
    public static boolean isSdCardMounted() {
        boolean installed = Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED);
        if (installed) {
            File sd = new File(Environment.getExternalStorageDirectory()
                    .getPath());
            return sd.canWrite();
        }
        return false;
    }

    public static boolean ensureDirectory(String path) {
        return ensureDirectory(toFileOrNull(path));
    }

    public static boolean ensureDirectory(File f) {
        // True when the path already is a directory or mkdirs creates it; a null file or an
        // existing regular file gives false.
        return f != null && (f.exists() ? f.isDirectory() : f.mkdirs());
    }

    public static File toFileOrNull(String path) {
        return isBlank(path) ? null : new File(path);
    }

    public static Bitmap decodeBitmap(String path) {
        return isBlank(path) ? null : BitmapFactory.decodeFile(path);
    }

    /**
     * Null, empty and whitespace-only strings all count as blank.
     */
    private static boolean isBlank(String target) {
        if (target != null) {
            for (int i = 0, s = target.length(); i < s; i++) {
                if (!Character.isWhitespace(target.charAt(i))) {
                    return false;
                }
            }
            return true;
        }
        return true;
    }

    /**
     * Reads the DATA column of the first row, and the finally block closes the cursor whether or
     * not the read succeeds.
     */
    public static String getPathFromUri(Context context, Uri contentUri) {
        Cursor cursor = null;
        try {
            String[] proj = {MediaStore.Images.Media.DATA};
            cursor = context.getContentResolver().query(contentUri, proj, null,
                    null, null);
            int column_index = cursor
                    .getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            return cursor.getString(column_index);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }

    }
}
