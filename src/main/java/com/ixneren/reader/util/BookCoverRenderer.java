/*
 * Composes shelf cover bitmaps at one fixed size derived from the screen width. A scaled shadow
 * background is drawn first, then the book image is scaled into a mask and drawn inset on top.
 * Finished covers go into a shared LruCache keyed by image URL or resource id, and getCachedBitmap
 * drops recycled entries. Group covers tile up to four sorted book thumbnails taken from the image
 * loader's disk cache; a missing thumbnail is fetched in the background and a message is
 * dispatched when it arrives. Each build overwrites the static offsets and inset, so the getters
 * report the layout of the most recent build.
 */
package com.ixneren.reader.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Message;
import android.support.v4.util.LruCache;
import android.text.TextUtils;
import android.view.View;

import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.dbservice.aidl.ShelfBookGroup;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.ShelfBookHelper;
import com.ixneren.readerapi.utils.NetworkUtil;
import com.mianfei.book.R;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

public class BookCoverRenderer {
    /**
     * Layout values written by buildCover and buildGroupCover and read back through the getters.
     * They hold whatever the last build produced and are zero before any build.
     */
    private static int cellWidth;
    private static int titleHeight;
    private static int rightInset = 0;
    private static int offsetX = 0;
    private static int offsetY;

    /**
     * Shared cache of finished covers; both the capacity and the entry sizes are measured in
     * kilobytes.
     */
    private static LruCache<String, Bitmap> bitmapCache;
    private static int coverWidth;
    private static int coverHeight;
    public static int loadFlag = 0x01;

    static {
        // Capacity is 80% of the heap's current total, in KB; a 64 MB total gives 65536 × 0.8 =
        // 52428 KB. totalMemory is read only once here, so later heap growth does not resize the
        // cache.
        int cacheMemory = (int) ((int) (Runtime.getRuntime().totalMemory() / 1024) * 0.8);
        bitmapCache = new LruCache<String, Bitmap>(cacheMemory) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return entrySize(key, bitmap);
            }

            protected int entrySize(String key, Bitmap bitmap) {
                // Returns the size in KB to match the capacity unit; a 280×392 ARGB_4444 bitmap
                // has 560 bytes per row, so 560 × 392 / 1024 = 214.
                return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
            }
        };
        // Fixed once at class load; a 1080-pixel-wide screen gives (int) 280.8 = 280 wide and
        // (int)(280 × 1.4) = 392 high.
        coverWidth = (int) (NetworkUtil.getScreenSize().first * 0.26f);
        coverHeight = (int) (coverWidth * 1.4);
    }

    /**
     * Returns null for an empty key or a miss. A recycled entry is removed so it can't be drawn,
     * and the caller then rebuilds it.
     */
    public static Bitmap getCachedBitmap(String url) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(url)) {
            bitmap = bitmapCache.get(url);
            if (null == bitmap || bitmap.isRecycled()) {
                bitmapCache.remove(url);
                bitmap = null;
            }
        }

        return bitmap;
    }

    public static Bitmap getDefaultCover() {
        // The drawable's resource id as a decimal string is the cache key, so the default cover is
        // composed once and reused until it is evicted.
        String key = R.drawable.default_book_bg_small + "";
        Bitmap cover = getCachedBitmap(key);
        if (null == cover) {
            cover = BitmapFactory.decodeResource(GlobalApp.getInstance().getResources(), R.drawable.default_book_bg_small);
            // buildCover stores the composed result under key, which is why the next call finds it
            // in the cache.
            cover = buildCover(key, cover);
        }
        return cover;
    }

    /**
     * Returns null for a null or recycled resource and caches nothing in that case; otherwise it
     * returns a new coverWidth × coverHeight bitmap, cached when url is non-empty.
     */
    public static Bitmap buildCover(String url, Bitmap resource) {
        Bitmap result = null;

        if (resource != null && !resource.isRecycled()) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setFilterBitmap(true);

            // ARGB_4444 uses 2 bytes per pixel, which is what entrySize counts.
            result = Bitmap.createBitmap(coverWidth, coverHeight, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(result);

            Bitmap bgCover = null;
            try {
                bgCover = decodeAsset("res/shadow_book_cover.png");
            } catch (IOException e) {
                e.printStackTrace();
            }
            // fall back to the bundled drawable when the asset cannot be read
            if (null == bgCover)
                bgCover = BitmapFactory.decodeResource(GlobalApp.getInstance().getResources(), R.drawable.shadow_book_cover);
            int bgWidth = bgCover.getWidth();
            int bgHeight = bgCover.getHeight();
            // The scale factors map pixel measurements on the shadow image to the cover size, so
            // the insets below follow the background whatever size it decodes at.
            float scaleWidth = coverWidth * 1.0f / bgWidth;
            float scaleHeight = coverHeight * 1.0f / bgHeight;
            // 绘制书籍背景图
            Bitmap scaledBg = Bitmap.createScaledBitmap(bgCover, coverWidth, coverHeight, false);
            canvas.drawBitmap(scaledBg, 0f, 0f, paint);
            // Both bitmaps are recycled only after drawing. recycleBitmap skips a bitmap that is
            // already recycled, so this still works when createScaledBitmap hands back bgCover
            // itself.
            recycleBitmap(bgCover);
            recycleBitmap(scaledBg);

            // 绘制书籍封面图
            offsetX = 0;
            // Worked example with a 140×196 background and a 280×392 cover (both scales 2):
            // offsetY = 4, rightInset = 12, bottomInset = round(55.5) = 56, so the image is
            // 268×332, drawn at (0, 4).
            offsetY = Math.round(2 * scaleHeight);
            rightInset = Math.round(6 * scaleWidth);
            int bottomInset = Math.round(28 * scaleHeight - 0.5f);
            int imageWidth = coverWidth - offsetX - rightInset;
            int imageHeight = coverHeight - offsetY - bottomInset;
            int cornerRadius = 0;
            int bottomCornerRadius = 0;
            // maskBitmap's mask covers the full rectangle, so the image is scaled into it without
            // rounded corners.
            Bitmap cover = maskBitmap(resource, imageWidth, imageHeight, cornerRadius, bottomCornerRadius, true);
            canvas.drawBitmap(cover, offsetX, offsetY, paint);

            // 回收位图
            recycleBitmap(cover);

            // 缓存图片
            if (!TextUtils.isEmpty(url)) {
                // If a caller later recycles this bitmap, getCachedBitmap drops the entry on its
                // next lookup.
                bitmapCache.put(url, result);
            }
        }

        return result;
    }

    public static int getRightInset() {
        return rightInset;
    }

    /**
     * Set only when buildGroupCover draws a non-empty group: the marker size plus 5.
     */
    public static int getTitleHeight() {
        return titleHeight;
    }

    /**
     * Width of one thumbnail cell in the last non-empty group cover.
     */
    public static int getCellWidth() {
        return cellWidth;
    }

    public static int getOffsetX() {
        return offsetX;
    }

    public static int getOffsetY() {
        return offsetY;
    }

    /**
     * The size parameters hide the static cover size. Returns null for a null or recycled
     * resource, and never caches.
     */
    private static Bitmap buildSmallCover(Bitmap resource, int coverWidth, int coverHeight) {
        Bitmap result = null;
        if (resource != null && !resource.isRecycled()) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setFilterBitmap(true);

            result = Bitmap.createBitmap(coverWidth, coverHeight, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(result);

            Bitmap bgCover = null;
            try {
                bgCover = decodeAsset("res/shadow_book_cover_small.png");
            } catch (IOException e) {
                e.printStackTrace();
            }
            // fall back to the bundled drawable when the asset cannot be read
            if (null == bgCover)
                bgCover = BitmapFactory.decodeResource(GlobalApp.getInstance().getResources(), R.drawable.shadow_book_cover_small);
            int bgWidth = bgCover.getWidth();
            int bgHeight = bgCover.getHeight();
            float scaleWidth = coverWidth * 1.0f / bgWidth;
            float scaleHeight = coverHeight * 1.0f / bgHeight;
            // 绘制书籍背景图
            Bitmap scaledBg = Bitmap.createScaledBitmap(bgCover, coverWidth, coverHeight, false);
            canvas.drawBitmap(scaledBg, 0f, 0f, paint);
            recycleBitmap(bgCover);
            recycleBitmap(scaledBg);
            // 绘制书籍封面图
            int offX = Math.round(6 * scaleWidth);
            int offY = Math.round(3 * scaleHeight);
            int bottomInset = Math.round(12 * scaleHeight - 0.5f);
            int imageWidth = coverWidth - 2 * offX;
            int imageHeight = coverHeight - offY - bottomInset;
            int cornerRadius = 2;
            int bottomCornerRadius = 10;
            Bitmap cover = maskBitmap(resource, imageWidth, imageHeight, cornerRadius, bottomCornerRadius, false);
            canvas.drawBitmap(cover, offX, offY, paint);

            // 回收位图
            recycleBitmap(cover);
        }
        return result;
    }

    /**
     * Returns null for a null group. Otherwise it draws the group background into a full-size
     * cover and, for a non-empty group, adds up to four thumbnails in a 2×2 grid.
     */
    public static Bitmap buildGroupCover(ShelfBookGroup group) {
        Bitmap result = null;
        if (group == null) {
            return null;
        }

        // 获取需要绘制的封面图
        Bitmap resource = BitmapFactory.decodeResource(GlobalApp.getInstance().getResources(), R.drawable.ic_group_bg);

        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);

        // 创建画板
        result = Bitmap.createBitmap(coverWidth, coverHeight, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(result);

        // 获取分组背景图
        Bitmap bgCover = BitmapFactory.decodeResource(GlobalApp.getInstance().getResources(), R.drawable.shadow_book_cover);
        int bgWidth = bgCover.getWidth();
        int bgHeight = bgCover.getHeight();
        float scaleWidth = coverWidth * 1.0f / bgWidth;
        float scaleHeight = coverHeight * 1.0f / bgHeight;
        // 绘制分组背景图
        Bitmap scaledBg = Bitmap.createScaledBitmap(bgCover, coverWidth, coverHeight, false);
        canvas.drawBitmap(scaledBg, 0f, 0f, paint);
        recycleBitmap(bgCover);
        recycleBitmap(scaledBg);

        // These write the shared static offsets, so after a group build the getters report the
        // group layout.
        offsetX = 0;
        offsetY = Math.round(2 * scaleHeight);
        rightInset = Math.round(6 * scaleWidth);
        // Subtracts 2 rather than the 0.5 used in buildCover, so at scale 2 the inset is 54 and
        // the image 268×334.
        int bottomInset = Math.round(28 * scaleHeight - 2f);
        int imageWidth = coverWidth - offsetX - rightInset;
        int imageHeight = coverHeight - offsetY - bottomInset;
        int cornerRadius = 0;
        int bottomCornerRadius = 0;
        Bitmap cover = maskBitmap(resource, imageWidth, imageHeight, cornerRadius, bottomCornerRadius, false);
        canvas.drawBitmap(cover, offsetX, offsetY, paint);
        // 回收位图
        recycleBitmap(cover);

        boolean isClips = false;
        // Inside this block offsetX and offsetY are locals that shadow the static fields, so the
        // grid maths leaves getOffsetX and getOffsetY unchanged.
        if (!group.isEmpty()) {
            isClips = true;
            int offsetX = Math.round(6 * scaleWidth + 0.5f);
            int offsetY = Math.round(6 * scaleHeight + 0.5f);
            int markerSize = Math.round(26 * scaleHeight + 0.5f);
            titleHeight = markerSize + 5;

            // Two columns share the width less a 5-pixel gap and both margins. At scale 2: offsets
            // round(12.5) = 13, markerSize round(52.5) = 53, titleHeight 58, markerWidth (280 − 5
            // − 26) / 2 = 124, markerHeight (392 − 10 − 13 − 53) / 2 = 158.
            int markerWidth = (coverWidth - 5 - 2 * offsetX) / 2;
            int markerHeight = (coverHeight - 10 - offsetY - markerSize) / 2;

            int index = 0;
            cellWidth = markerWidth;
            List<ShelfBook> books = new ArrayList<ShelfBook>();
            // Sorting a copy leaves the list returned by getBooks in its own order; the first four
            // books after sorting are the ones drawn.
            books.addAll(group.getBooks());
            ShelfBookHelper.getInstance().sortBooks(books);
            // draw at most four book thumbnails in a 2x2 grid
            for (ShelfBook book : books) {
                if (index > 3) {
                    break;
                }
                // Only the image loader's disk cache is consulted, and a hit is decoded
                // synchronously from its file.
                java.io.File cachedCover = com.nostra13.universalimageloader.utils.DiskCacheUtils.findInCache(book.getBookImg(), ImageLoader.getInstance().getDiskCache());
                Bitmap markerBitmap = cachedCover != null ? BitmapFactory.decodeFile(cachedCover.getPath()) : null;
                // On a miss or an undecodable file, the default cover is drawn instead and the
                // result is marked uncacheable. A background load is also started, and its
                // completion is signalled through coverLoadingListener.
                if (null == markerBitmap) {
                    markerBitmap = BitmapFactory.decodeResource(GlobalApp.getInstance().getResources(), R.drawable.default_book_bg_small);
                    isClips = false;
                    ImageLoader.getInstance().loadImage(book.getBookImg(), coverLoadingListener);
                }
                Bitmap smallCover = buildSmallCover(markerBitmap, markerWidth, markerHeight);
                recycleBitmap(markerBitmap);
                if (smallCover != null) {
                    // index % 2 picks the column and index / 2 the row; with the numbers above,
                    // index 0 lands at (13, 18) and index 3 at (13 + 124 + 5, 13 + 163 + 5) =
                    // (142, 181).
                    canvas.drawBitmap(smallCover, offsetX + (index % 2) * markerWidth + (index % 2) * 5, offsetY + (index / 2) * (markerHeight + 5) + 5, paint);
                }
                index++;
            }
        }
        // Cached under the group's image key only if the group has books and every thumbnail came
        // from the image disk cache.
        if (isClips && !TextUtils.isEmpty(group.getBookImg())) {
            bitmapCache.put(group.getBookImg(), result);
        }
        return result;
    }

    /**
     * Shared by every thumbnail load started in buildGroupCover. Only a successful load of an
     * unrecycled bitmap dispatches a MessageCenter message with what = 516; starts, failures and
     * cancellations do nothing.
     */
    private static ImageLoadingListener coverLoadingListener = new ImageLoadingListener() {
        @Override
        public void onLoadingStarted(String imageUri, View view) {

        }

        @Override
        public void onLoadingFailed(String imageUri, View view, FailReason failReason) {

        }

        @Override
        public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
            if (null != loadedImage && !loadedImage.isRecycled()) {
                Message message = Message.obtain();
                message.what = 516;
                MessageCenter.dispatch(message);
            }
        }

        @Override
        public void onLoadingCancelled(String imageUri, View view) {

        }
    };

    /**
     * Takes the fallback when the group is null, empty or has no image key; that fallback is
     * cached under a fixed key. Otherwise it rebuilds through buildGroupCover on every call
     * without consulting the cache. The last cacheable result remains reachable through
     * getCachedBitmap with the group's image key.
     */
    public static Bitmap getGroupCover(ShelfBookGroup group) {
        Bitmap result = null;
        if (null == group || TextUtils.isEmpty(group.getBookImg()) || group.isEmpty()) {
            // 读取缓存策略
            String key = "2130838290";
            result = bitmapCache.get(key);
            if (null == result || result.isRecycled()) {
                // This fallback is the raw drawable at its decoded size, not a cover composed by
                // buildCover.
                result = BitmapFactory.decodeResource(GlobalApp.getInstance().getResources(), R.drawable.shadow_group_cover);
                bitmapCache.put(key, result);
            }
        } else {
            result = buildGroupCover(group);
        }
        return result;
    }

    /**
     * Paints a black mask, then draws the scaled resource with SRC_IN, so image pixels are kept
     * only where the mask is painted.
     */
    private static Bitmap maskBitmap(Bitmap resource, int maskWidth, int maskHeight, int leftCornerRadius, int rightCornerRadius, boolean isNeedShadow) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);

        Bitmap mask = Bitmap.createBitmap(maskWidth, maskHeight, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(mask);

        // 绘制封面遮罩
        drawCornerMask(canvas, maskWidth, maskHeight, 0, 0, paint);

        // 绘制封面图
        resource = Bitmap.createScaledBitmap(resource, maskWidth, maskHeight, false);
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(resource, 0f, 0f, paint);
        // Only the scaled copy is recycled; the returned mask bitmap now holds the image.
        recycleBitmap(resource);

        return mask;
    }

    /**
     * Builds a rounded rectangle from a centre band, two side bands and four circles.
     * leftCornerRadius rounds both left corners and rightCornerRadius both right corners; with
     * radii of 0 the centre band alone covers the whole mask.
     */
    private static void drawCornerMask(Canvas canvas, int maskWidth, int maskHeight, int leftCornerRadius, int rightCornerRadius, Paint paint) {
        // Resets blending so the mask shapes are painted normally before maskBitmap switches the
        // paint to SRC_IN.
        paint.setXfermode(null);
        paint.setColor(Color.BLACK);
        // 绘制中部区域
        Rect middleRect = new Rect(leftCornerRadius, 0, maskWidth - rightCornerRadius, maskHeight);
        canvas.drawRect(middleRect, paint);
        // 绘制左侧矩形边缘区域
        Rect leftRect = new Rect(0, leftCornerRadius, leftCornerRadius, maskHeight - leftCornerRadius);
        canvas.drawRect(leftRect, paint);
        // 绘制右侧矩形边缘区域
        Rect rightRect = new Rect(maskWidth - rightCornerRadius, rightCornerRadius, maskWidth, maskHeight - rightCornerRadius);
        canvas.drawRect(rightRect, paint);
        // 绘制左上角圆角
        canvas.drawCircle(leftCornerRadius, leftCornerRadius, leftCornerRadius, paint); // Left top corner
        // 绘制左下角圆角
        canvas.drawCircle(leftCornerRadius, maskHeight - leftCornerRadius, leftCornerRadius, paint); // Left bottom corner
        // 绘制右上角圆角
        canvas.drawCircle(maskWidth - rightCornerRadius, rightCornerRadius, rightCornerRadius, paint); // right top corner
        // 绘制右下角圆角
        canvas.drawCircle(maskWidth - rightCornerRadius, maskHeight - rightCornerRadius, rightCornerRadius, paint); // right bottom corner
    }

    /**
     * Produces an 8 dp wide strip of translucent grey. The round rect is twice that width, so only
     * its left edge appears rounded and its right half falls outside the bitmap.
     */
    private static Bitmap createSpineShadow(int maskHeight, int maskRadius) {
        int shadowWidth = NetworkUtil.dpToPx(8);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);
        Bitmap shadow = Bitmap.createBitmap(shadowWidth, maskHeight, Bitmap.Config.ARGB_4444);
        paint.setColor(0x1f333333);
        Canvas canvas = new Canvas(shadow);
        canvas.drawARGB(0x00, 0x00, 0x00, 0x00);
        canvas.drawRoundRect(new RectF(0, 0, shadowWidth * 2, maskHeight), maskRadius, maskRadius, paint);
        return shadow;
    }

    /**
     * Throws IOException if the asset can't be opened, and returns null if it opens but doesn't
     * decode. Once opened, the stream is closed whether decoding succeeds or throws.
     */
    private static Bitmap decodeAsset(String path) throws IOException {
        InputStream in = GlobalApp.getInstance().getAssets().open(path);
        try {
            return BitmapFactory.decodeStream(in);
        } finally {
            in.close();
        }
    }

    /**
     * Null-safe and idempotent, so the same bitmap may be passed twice.
     */
    private static void recycleBitmap(Bitmap bitmap) {
        // 回收位图
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    /**
     * Drops the entry without recycling the bitmap, so anyone still holding it can keep drawing
     * it.
     */
    public static void removeCachedBitmap(String url) {
        if (!TextUtils.isEmpty(url)) {
            bitmapCache.remove(url);
        }
    }

    public static void clearCache() {
        // Empties the cache; the evicted bitmaps are not recycled.
        bitmapCache.evictAll();
    }
}
