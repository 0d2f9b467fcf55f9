/*
 * Draws reader pages onto a ZLAndroidPaintContext: either a chapter name with its text laid out
 * one character at a time, or a network-error page with a themed logo, a hint and a framed retry
 * label. Each constant overrides the abstract draw, and DrawBuyView chooses which ones to call and
 * passes in its shared state. Colours and the logo come from parallel arrays indexed through
 * getResourceIdByStyle by the wallpaper key read from ReadSettings. Because that key is read on
 * every lookup, each draw follows the setting current at that moment.
 */
package org.geometerplus.fbreader.fbreader;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.support.annotation.ColorInt;

import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.ReadSettings;
import com.ixneren.readerapi.utils.NetworkUtil;
import com.mianfei.book.R;

import org.geometerplus.zlibrary.core.util.ZLColor;
import org.geometerplus.zlibrary.ui.android.view.ZLAndroidPaintContext;

public enum DrawBuy {

    /**
     * Draws only currTopName, truncated to one line; mTitle and zone are not used here.
     */
    DRAW_TITLE() {
        @Override
        public void draw(FBView mFBView, ZLAndroidPaintContext contexts, int topY, String currTopName, String mTitle, String subFontSize, TapZoneMap.RectangleZone zone) {
            // The heading uses the reader font size plus 5 dp, with the first style flag on, where
            // DRAW_CONTENT leaves it off.
            contexts.setFont(subFontSize, NetworkUtil.dpToPx(ReadSettings.getInstance().getFontSize() + 5), true, false, false, false);
            int mLeft = mFBView.getLeftMargin() + 10;

            // Usable width is the view width less the indented left edge and one more margin; with
            // width 1080 and margin 40 that is 1080 - 50 - 40 = 990.
            int _Right = contexts.getWidth() - mLeft - mFBView.getLeftMargin();
            int oneStr = contexts.getStringWidth("列");
            // Characters per line assume every glyph is as wide as one CJK character: at 60 px
            // each, 990 / 60 + 1 gives 17.
            int line = _Right / oneStr + 1;

            // Shorter names are kept whole, so substring never runs past the end of the string.
            line = currTopName.length() <= line ? currTopName.length() : line;
            currTopName = currTopName.substring(0, line);
            contexts.getStringWidth(currTopName);
            // The baseline sits three text heights below topY; DRAW_CONTENT skips that same band
            // before starting its body.
            contexts.drawString(mLeft, topY + contexts.getStringHeight() * 3, currTopName);
        }
    }, DRAW_CONTENT() {
        @Override
        public void draw(FBView mFBView, ZLAndroidPaintContext contexts, int topY, String currTopName, String mTitle, String subFontSize, TapZoneMap.RectangleZone zone) {
            contexts.setFont(subFontSize, NetworkUtil.dpToPx(ReadSettings.getInstance().getFontSize()), false, false, false, false);
            // Body starts below the three-line title band plus an 81 dp gap.
            topY += contexts.getStringHeight() * 3 + NetworkUtil.dpToPx(81);
            // Step for a forced break on a carriage return; unlike wrapping, it adds no configured
            // line spacing.
            int bodyHeight = contexts.getStringHeight() + contexts.getDescent();
            int _OneStrW = contexts.getStringWidth("列");
            // Right limit for the pen position. With width 1080, margin 40 and 60 px glyphs, x
            // runs 40, 100, …, 1000, and the next step to 1060 wraps, giving 17 characters a line.
            int _Right = contexts.getWidth() - mFBView.getLeftMargin() * 2;

            char[] chars = mTitle.toCharArray();
            StringBuffer lineStr = new StringBuffer();

            int oriLeft = mFBView.getLeftMargin();
            int mLeft = oriLeft;

            // Each character is drawn on its own at a fixed advance, so the text is treated as
            // monospaced rather than measured.
            for (char _Char : chars) {
                // A carriage return starts a new line before the character is drawn.
                if (_Char == '\r') {
                    lineStr = new StringBuffer();
                    topY += bodyHeight;
                    mLeft = oriLeft;
                }
                contexts.drawString(mLeft, topY, _Char + "");
                mLeft += _OneStrW;
                lineStr.append(_Char);
                // Wrapping happens after drawing; the step is the text height plus twice the
                // descent plus the configured line space in dp.
                if (mLeft > _Right) {
                    lineStr = new StringBuffer();
                    int i = contexts.getStringHeight() + contexts.getDescent() * 2;
                    topY += i + NetworkUtil.dpToPx(ReadSettings.getInstance().getLineSpace());
                    mLeft = oriLeft;
                }
            }
        }
    },
    NO_NET_WORK_REFRESH() {
        @Override
        public void draw(FBView mFBView, ZLAndroidPaintContext contexts, int topY, String currTopName, String mTitle, String subFontSize, TapZoneMap.RectangleZone zone) {
            // The logo's bottom edge lands at the vertical centre, and the returned centre y
            // anchors the text below it.
            int i = onDrawBitmap(contexts, 0, 0);
            contexts.setFont(subFontSize, NetworkUtil.dpToPx(14), false, false, false, false);
            int x = (contexts.getWidth() - contexts.getStringWidth(mTitle)) / 2;
            // Hint baseline sits 50 dp plus one text height under the logo.
            int y = NetworkUtil.dpToPx(50) + contexts.getStringHeight() + i;
            contexts.setTextColor(new ZLColor(getCurrentNoWorkColor()));
            contexts.drawString(x, y, mTitle);

            // The retry label and its frame share one colour, set for both text and line drawing.
            ZLColor cacheContent = new ZLColor(getCurrentNoWorkRefreshColor());

            contexts.setTextColor(cacheContent);
            contexts.setLineColor(cacheContent);
            // The retry label goes 50 dp below the hint, centred horizontally.
            y += NetworkUtil.dpToPx(50);
            String text = "重试";
            int x1 = (contexts.getWidth() - contexts.getStringWidth(text)) / 2;
            contexts.drawString(x1, y, text);

            // The 1 dp outline is 100 dp wide and centred. It spans from 22 dp above to 12 dp
            // below the label baseline, with a 20 dp corner radius.
            int mStrokeWidth = NetworkUtil.dpToPx(1);
            contexts.setLineWidth(mStrokeWidth);
            int frameWidth = NetworkUtil.dpToPx(100);
            int x2 = (contexts.getWidth() - frameWidth) / 2;
            int frameRight = x2 + NetworkUtil.dpToPx(100);
            int frameTop = y - NetworkUtil.dpToPx(22);
            contexts.drawRoundRectangle(x2, frameTop, frameRight, y + NetworkUtil.dpToPx(12), NetworkUtil.dpToPx(20));
            // The tap zone is a little taller than the frame (27 dp above and 23 dp below the
            // baseline) over the same x span; a null zone is skipped.
            if (zone != null)
                zone.setRect(x2, y - NetworkUtil.dpToPx(27), NetworkUtil.dpToPx(100) + x2, y + NetworkUtil.dpToPx(23));
        }

        // scaleBitmap narrows the width used for centring, and draw passes 0. The method returns
        // the logo bottom, which is half the canvas height.
        private int onDrawBitmap(ZLAndroidPaintContext contexts, int scaleBitmap, int start) {
            Bitmap notWorkLogo = getNotWorkLogo();
            int logoBottom = contexts.getHeight() / 2;
            int logoLeft = (contexts.getWidth() - notWorkLogo.getWidth() - scaleBitmap) / 2;
            Rect rect = new Rect(logoLeft, logoBottom - notWorkLogo.getHeight(), notWorkLogo.getWidth() + logoLeft, logoBottom);
            contexts.drawBitmap(rect, notWorkLogo);
            // The bitmap is recycled right after drawing, so each call decodes a fresh one from
            // resources.
            notWorkLogo.recycle();
            return logoBottom;
        }
    },

    /**
     * Its body is empty, so choosing it leaves the canvas untouched.
     */
    NOT_NET_WORK_SETTING() {
        @Override
        public void draw(FBView mFBView, ZLAndroidPaintContext contexts, int topY, String currTopName, String mTitle, String subFontSize, TapZoneMap.RectangleZone zone) {

        }
    };

    /**
     * Logos per wallpaper. Positions follow the indices chosen in getResourceIdByStyle, so the
     * slot order must match that mapping.
     */
    private int[] unWorkLogos = new int[]{
            R.drawable.un_night_state_no_read_net,
            R.drawable.un_default_state_no_read_net,
            R.drawable.un_peachblossom_state_no_read_net,
            R.drawable.un_comfort_state_no_read_net,
            R.drawable.un_quiet_state_no_read_net,
            R.drawable.un_nostalgia_state_no_read_net,
            R.drawable.un_white_state_no_read_net,
            R.drawable.un_white_state_no_read_net,
            R.drawable.un_qlvse_state_no_read_net};

    /**
     * Colour tables read through getResourceIdByStyle, where each position stands for one
     * wallpaper key.
     */
    private int[] textColors = new int[]{-16758131, -10209761, -5745574, -13667749, -10209761, -13739399, -13658768, -14407377, -14407377};
    private int[] openVipColors = new int[]{-16758131, -21930, -5040361, -13658768, -15899224, -5286144, -13658768};
    private int[] noWorkTextColors = new int[]{-11184811, -10209761, -5745574, -13667749, -10209761, -13739399, -5611938, -14407377, -11632262};

    /**
     * Colours the retry label and its frame, while noWorkTextColors colours the hint above it.
     */
    private int[] noWorkTextRefreshColors = new int[]{-11184811, -10209761, -5745574, -13667749, -10209761, -13739399, -5611938, -14437501, -11632262};

    private int[] hLine = new int[]{-13421773, -1118482, -4754573, -5979226, -9137215, -4754573, -5286144, -13658768, -13658768};

    private int[] proTextColor = new int[]{-11184811, -13421773, -11918819, -15184069, -15517867, -11914723, -11914723};


    /**
     * Canvas height minus 246 dp plus 41 dp, i.e. a point 205 dp above the bottom edge.
     */
    protected int getNewTopY(ZLAndroidPaintContext contexts) {
        return contexts.getHeight() - NetworkUtil.dpToPx(246) + NetworkUtil.dpToPx(41);
    }

    @ColorInt
    protected int getCurrentColor() {
        String currentWallpaperKey = ReadSettings.getInstance().getCurrentWallpaperKey();
        return getResourceIdByStyle(textColors, currentWallpaperKey);
    }

    @ColorInt
    protected int getCurrentNoWorkColor() {
        String currentWallpaperKey = ReadSettings.getInstance().getCurrentWallpaperKey();
        return getResourceIdByStyle(noWorkTextColors, currentWallpaperKey);
    }

    @ColorInt
    protected int getCurrentNoWorkRefreshColor() {
        String currentWallpaperKey = ReadSettings.getInstance().getCurrentWallpaperKey();
        return getResourceIdByStyle(noWorkTextRefreshColors, currentWallpaperKey);
    }

    /**
     * Decodes the logo for the current wallpaper on every call; onDrawBitmap recycles it after
     * use.
     */
    protected Bitmap getNotWorkLogo() {
        String currentWallpaperKey = ReadSettings.getInstance().getCurrentWallpaperKey();
        return BitmapFactory.decodeResource(GlobalApp.getInstance().getResources(), getResourceIdByStyle(unWorkLogos, currentWallpaperKey));
    }


    /**
     * Maps a wallpaper key to an index: READWALLPAPER_NIGHT 0, _FENSE 2, _LVSE 3, _HUANG 4, _LANSE
     * 5, _BAISE 7, _QLVSE 8, and any other key 1, so index 6 is never picked. A null array returns
     * 0. style must be non-null because equals is called on it.
     */
    public static int getResourceIdByStyle(int[] resourceId, String style) {
        int resultId = 0;
        if (resourceId == null) {
            return resultId;
        }
        if (style.equals("READWALLPAPER_NIGHT")) {
            resultId = resourceId[0];
        } else if (style.equals("READWALLPAPER_FENSE")) {
            resultId = resourceId[2];
        } else if (style.equals("READWALLPAPER_LVSE")) {
            resultId = resourceId[3];
        } else if (style.equals("READWALLPAPER_HUANG")) {
            resultId = resourceId[4];
        } else if (style.equals("READWALLPAPER_LANSE")) {
            resultId = resourceId[5];
        } else if (style.equals("READWALLPAPER_BAISE")) {
            resultId = resourceId[7];
        } else if (style.equals("READWALLPAPER_QLVSE")) {
            resultId = resourceId[8];
        } else {
            resultId = resourceId[1];
        }
        return resultId;
    }

    /**
     * topY is the starting height, currTopName the chapter name, mTitle the body or hint text, and
     * subFontSize the first argument to setFont. zone, when non-null, receives the tappable
     * rectangle.
     */
    public abstract void draw(FBView mFBView, ZLAndroidPaintContext contexts, int topY, String currTopName, String mTitle, String subFontSize, TapZoneMap.RectangleZone zone);
}
