/*
 * Composes fixed-size shelf covers: a scaled shadow drawable is drawn first, then the book image
 * is clipped to a mask and drawn inset over it. buildCover keeps square corners and
 * buildCoverWithInset rounds them. getDefaultCover and getAddShelfCover decode a drawable once and
 * cache the composed cover in a private LruCache keyed by URL or resource id. Each build
 * overwrites the static offsets and inset that the getters return.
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
import android.support.v4.util.LruCache;
import android.text.TextUtils;

import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.readerapi.utils.NetworkUtil;
import com.mianfei.book.R;

public class SimpleCoverRenderer {
    /**
     * Layout of the most recent build, read through the getters; zero before any build.
     */
    private static int rightInset = 0;
    private static int offsetX = 0;
    private static int offsetY;

    private static LruCache<String, Bitmap> coverCache;
    private static int coverWidth;
    private static int coverHeight;

    static {
        // One eighth of the heap's current total, in KB; 64 MB gives 8192 KB, room for about 39
        // covers of 280×380 ARGB_4444 at 207 KB each.
        int cacheMemory = (int) (Runtime.getRuntime().totalMemory() / 1024) / 8;
        coverCache = new LruCache<String, Bitmap>(cacheMemory) {
            @Override
            protected int sizeOf(String key, Bitmap bitmap) {
                return entrySize(key, bitmap);
            }

            protected int entrySize(String key, Bitmap bitmap) {
                return bitmap.getRowBytes() * bitmap.getHeight() / 1024;
            }
        };
        coverWidth = (int) (NetworkUtil.getScreenSize().first * 0.26f);
        // A 280-pixel width gives (int)(280 × 1.36) = 380.
        coverHeight = (int) (coverWidth * 1.36);
    }

    /**
     * Returns null for an empty key or a miss, and removes a recycled entry so the caller rebuilds
     * it.
     */
    public static Bitmap getCachedBitmap(String url) {
        Bitmap bitmap = null;
        if (!TextUtils.isEmpty(url)) {
            bitmap = coverCache.get(url);
            if (null == bitmap || bitmap.isRecycled()) {
                coverCache.remove(url);
                bitmap = null;
            }
        }

        return bitmap;
    }

    public static Bitmap getDefaultCover() {
        // Keyed by the drawable's resource id and composed with rounded corners through
        // buildCoverWithInset.
        String key = R.drawable.default_book_bg_small + "";
        Bitmap cover = getCachedBitmap(key);
        if (null == cover) {
            cover = BitmapFactory.decodeResource(GlobalApp.getInstance().getResources(), R.drawable.default_book_bg_small);
            cover = buildCoverWithInset(key, cover);
        }
        return cover;
    }

    public static Bitmap getAddShelfCover() {
        // Keyed by its resource id and composed with square corners through buildCover.
        String key = R.drawable.add_shelf_bg + "";
        Bitmap cover = getCachedBitmap(key);
        if (null == cover) {
            cover = BitmapFactory.decodeResource(GlobalApp.getInstance().getResources(), R.drawable.add_shelf_bg);
            cover = buildCover(key, cover);
        }
        return cover;
    }

    /**
     * Returns null for a null or recycled resource. Otherwise it draws the shadow drawable at
     * cover size, then the image with square corners, and caches the result under a non-empty url.
     */
    public static Bitmap buildCover(String url, Bitmap resource) {
        Bitmap result = null;

        if (resource != null && !resource.isRecycled()) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setFilterBitmap(true);

            result = Bitmap.createBitmap(coverWidth, coverHeight, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(result);

            Bitmap bgCover = BitmapFactory.decodeResource(GlobalApp.getInstance().getResources(), R.drawable.shadow_book_cover);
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
            offsetX = 0;
            // With a 140×190 background and a 280×380 cover (scale 2): offsetY 4, rightInset 12,
            // bottomInset round(54) = 54, giving a 268×322 image drawn at (0, 4).
            offsetY = Math.round(2 * scaleHeight);
            rightInset = Math.round(6 * scaleWidth);
            int bottomInset = Math.round(28 * scaleHeight - 2f);
            int imageWidth = coverWidth - offsetX - rightInset;
            int imageHeight = coverHeight - offsetY - bottomInset;
            int cornerRadius = 0;
            int bottomCornerRadius = 0;
            Bitmap cover = maskBitmap(resource, imageWidth, imageHeight, cornerRadius, bottomCornerRadius);
            canvas.drawBitmap(cover, offsetX, offsetY, paint);

            // 回收位图
            recycleBitmap(cover);

            // 缓存图片
            if (!TextUtils.isEmpty(url)) {
                coverCache.put(url, result);
            }
        }

        return result;
    }

    /**
     * Same layout as buildCover, but the mask is rounded: drawCornerMask applies its first radius
     * to both left corners and its second to both right corners, so the left corners get 3 dp and
     * the right corners 7 dp.
     */
    public static Bitmap buildCoverWithInset(String url, Bitmap resource) {
        Bitmap result = null;

        if (resource != null && !resource.isRecycled()) {
            Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
            paint.setFilterBitmap(true);

            result = Bitmap.createBitmap(coverWidth, coverHeight, Bitmap.Config.ARGB_4444);
            Canvas canvas = new Canvas(result);

            Bitmap bgCover = BitmapFactory.decodeResource(GlobalApp.getInstance().getResources(), R.drawable.shadow_book_cover);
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
            offsetX = 0;
            offsetY = Math.round(2 * scaleHeight);
            rightInset = Math.round(6 * scaleWidth);
            int bottomInset = Math.round(28 * scaleHeight - 2f);
            int imageWidth = coverWidth - offsetX - rightInset;
            int imageHeight = coverHeight - offsetY - bottomInset;
            int cornerRadius = NetworkUtil.dpToPx(3);
            int bottomCornerRadius = NetworkUtil.dpToPx(7);
            Bitmap cover = maskBitmap(resource, imageWidth, imageHeight, cornerRadius, bottomCornerRadius);
            canvas.drawBitmap(cover, offsetX, offsetY, paint);

            // 回收位图
            recycleBitmap(cover);

            // 缓存图片
            if (!TextUtils.isEmpty(url)) {
                coverCache.put(url, result);
            }
        }

        return result;
    }

    public static int getRightInset() {
        return rightInset;
    }

    public static int getOffsetX() {
        return offsetX;
    }

    public static int getOffsetY() {
        return offsetY;
    }

    /**
     * Pixels outside the painted mask, such as cut-off corners, stay transparent, so the shadow
     * background shows through them when the result is drawn onto the cover.
     */
    private static Bitmap maskBitmap(Bitmap resource, int maskWidth, int maskHeight, int leftCornerRadius, int rightCornerRadius) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setFilterBitmap(true);

        Bitmap mask = Bitmap.createBitmap(maskWidth, maskHeight, Bitmap.Config.ARGB_4444);
        Canvas canvas = new Canvas(mask);

        // 绘制封面遮罩
        drawCornerMask(canvas, maskWidth, maskHeight, leftCornerRadius, rightCornerRadius, paint);

        // 绘制封面图
        resource = Bitmap.createScaledBitmap(resource, maskWidth, maskHeight, false);
        // Set only after the mask is drawn, because SRC_IN keeps source pixels only where the
        // destination already has coverage.
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(resource, 0f, 0f, paint);
        recycleBitmap(resource);

        return mask;
    }

    /**
     * Fills the centre band between the corner radii, the two side bands, and a circle at each
     * corner, producing a rectangle rounded by the left radius on its left side and the right
     * radius on its right side.
     */
    private static void drawCornerMask(Canvas canvas, int maskWidth, int maskHeight, int leftCornerRadius, int rightCornerRadius, Paint paint) {
        paint.setXfermode(null);
        paint.setColor(Color.BLACK);
        // 绘制中部区域
        Rect middleRect = new Rect(leftCornerRadius, 0, maskWidth - rightCornerRadius, maskHeight);
        canvas.drawRect(middleRect, paint);
        // 绘制左侧矩形边缘区域
        Rect leftRect = new Rect(0, leftCornerRadius, leftCornerRadius, maskHeight - leftCornerRadius);
        canvas.drawRect(leftRect, paint);
        // 绘制右侧矩形边缘区域
        Rect rightRect = new Rect(maskWidth - rightCornerRadius, rightCornerRadius, maskWidth, maskHeight
                - rightCornerRadius);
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
     * Null-safe and idempotent, so a bitmap already recycled is skipped.
     */
    private static void recycleBitmap(Bitmap bitmap) {
        // 回收位图
        if (bitmap != null && !bitmap.isRecycled()) {
            bitmap.recycle();
        }
    }

    public static void clearCache() {
        // Empties the cache; the evicted bitmaps are not recycled.
        coverCache.evictAll();
    }
}
