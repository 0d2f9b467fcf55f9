// Shared by the ad networks' stand-ins in stubs/: the plain ad each of them delivers, a title and
// a text naming the network and the slot, and a local placeholder image (a solid PNG written once
// into the app's cache folder, loaded through a file:// address). Nothing is fetched or paid.
package adstandin;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public final class PlainAd {

    private static Context appContext;

    private PlainAd() {
    }

    public static void remember(Context context) {
        if (context != null) {
            appContext = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        }
    }

    public static String title(String network, String slot) {
        return network + " 广告 " + slot;
    }

    public static String text(String network) {
        return network + " 的一条示例广告，点击查看";
    }

    /** A solid placeholder picture, orange with a lighter band, as an ad creative. */
    public static Bitmap bitmap(int width, int height) {
        Bitmap b = Bitmap.createBitmap(Math.max(width, 1), Math.max(height, 1), Bitmap.Config.ARGB_8888);
        b.eraseColor(Color.rgb(0xF5, 0xA6, 0x23));
        for (int y = height / 3; y < height / 2; y++) {
            for (int x = width / 8; x < width * 7 / 8; x++) {
                b.setPixel(x, y, Color.rgb(0xFF, 0xE0, 0xA0));
            }
        }
        return b;
    }

    /** The placeholder image's address, a file:// URL in the cache folder; null before any context. */
    public static String imageUrl() {
        if (appContext == null) {
            return null;
        }
        File f = new File(appContext.getCacheDir(), "plain_ad.png");
        if (!f.exists()) {
            try (FileOutputStream out = new FileOutputStream(f)) {
                bitmap(240, 160).compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                return null;
            }
        }
        return "file://" + f.getAbsolutePath();
    }

    /** Runs a network's callback on the main thread, as the SDKs answer. */
    public static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
