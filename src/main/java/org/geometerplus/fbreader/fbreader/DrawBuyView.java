/*
 * Holds one shared set of drawing inputs and renders through DrawBuy either a chapter title with
 * body text or the network-error page. Callers chain the setters on the singleton returned by
 * with(), then call builder(), fill in the text on the returned DrawBuyChapterTips and call
 * draw(). The inner builder reads the outer fields only when draw() runs, so the context, view,
 * topY, pay flag and zone map must be set first. Because the instance is shared, those values
 * persist from one draw to the next.
 */
package org.geometerplus.fbreader.fbreader;

import java.util.HashMap;

import org.geometerplus.zlibrary.ui.android.view.ZLAndroidPaintContext;

public class DrawBuyView {

    private FBView mFBView;
    private boolean mNeedPay;
    private int topY;
    private ZLAndroidPaintContext contexts;
    private HashMap<DrawBuy, TapZoneMap.RectangleZone> drawBuyRectangleZoneHashMap;
    /**
     * volatile makes the double-checked creation in with() publish a fully built instance.
     */
    private static volatile DrawBuyView mDrawBuyView;

    private DrawBuyView() {

    }

    /**
     * Creates the single instance lazily; once it exists, the outer null check skips locking.
     */
    public static DrawBuyView with() {
        if (mDrawBuyView == null) {
            synchronized (DrawBuyView.class) {
                if (mDrawBuyView == null) {
                    mDrawBuyView = new DrawBuyView();
                }
            }
        }
        return mDrawBuyView;
    }

    /**
     * Each setter returns the shared instance, which is this same object, so the calls can be
     * chained.
     */
    public DrawBuyView setZLAndroidPaintContext(ZLAndroidPaintContext contexts) {
        this.contexts = contexts;
        return mDrawBuyView;
    }

    public DrawBuyView setFBView(FBView mFBView) {
        this.mFBView = mFBView;
        return mDrawBuyView;
    }

    public DrawBuyView setNeedPay(boolean mNeedPay) {
        this.mNeedPay = mNeedPay;
        return mDrawBuyView;
    }

    public DrawBuyView setTopY(int topY) {
        this.topY = topY;
        return mDrawBuyView;
    }

    /**
     * Map from each DrawBuy to the zone it should fill. It must be non-null before the
     * network-error page is drawn, because get is called on it there.
     */
    public DrawBuyView setRectangleZone(HashMap<DrawBuy, TapZoneMap.RectangleZone> rectangleZoneHashMap) {
        this.drawBuyRectangleZoneHashMap = rectangleZoneHashMap;
        return mDrawBuyView;
    }

    /**
     * Each call returns a fresh builder that draws with the shared outer state.
     */
    public DrawBuyChapterTips builder(){
        return new DrawBuyChapterTips();
    }


    class DrawBuyChapterTips {

        private String currTopName;
        private String mTitle;
        private String subFontSize;
        private String hint;
        /**
         * Fixed hint shown on the network-error page in place of mTitle.
         */
        private String noWorkHint = "网络异常，请检查网络设备";
        private int payType;
        private String mPrice;
        private String mByBook;
        private String mPre;
        private String openVip;
        private byte [] desc;

        public DrawBuyChapterTips() {
        }

        public String getmTitle() {
            return mTitle;
        }

        public DrawBuyChapterTips setmTitle(String mTitle) {
            this.mTitle = mTitle;
            return this;
        }

        public String getCurrTopName() {
            return currTopName;
        }

        public DrawBuyChapterTips setCurrTopName(String currTopName) {
            this.currTopName = currTopName;
            return this;
        }

        public String getmPrice() {
            return mPrice;
        }

        public DrawBuyChapterTips setmPrice(String curr_price, String source_price) {
            return this;
        }

        public String getmByBook() {
            return mByBook;
        }

        public String getmPre() {
            return mPre;
        }

        public void setmPre(String mPre) {
            this.mPre = mPre;
        }

        public String getOpenVip() {
            return openVip;
        }

        public int getPayType() {
            return payType;
        }

        public DrawBuyChapterTips setPayType(int payType) {
            this.payType = payType;
            return this;
        }

        public String getSubFontSize() {
            return subFontSize;
        }

        public DrawBuyChapterTips setSubFontSize(String subFontSize) {
            this.subFontSize = subFontSize;
            return this;
        }

        public void setOpenVip(String openVip) {
            this.openVip = openVip;
        }

        public byte[] getDesc() {
            return desc;
        }

        public void setDesc(byte[] desc) {
            this.desc = desc;
        }

        /**
         * Uses the outer pay flag as it stands when draw() is called.
         */
        public void draw() {
            draw(mNeedPay);
        }

        private void draw(boolean mNeedPay) {
            // True draws the title and text; false draws the network-error page.
            if (mNeedPay) {
                drawNetwork();
            } else {
                drawNoNetwork();
            }
        }

        private void drawNoNetwork() {
            // A map with no entry for this constant yields a null zone, which DrawBuy skips.
            DrawBuy.NO_NET_WORK_REFRESH.draw(mFBView, contexts, topY, currTopName, noWorkHint, subFontSize, drawBuyRectangleZoneHashMap.get(DrawBuy.NO_NET_WORK_REFRESH));
        }

        private void drawNetwork() {
            // Both parts receive the same topY, and DRAW_CONTENT offsets itself below the title.
            // No tap zone is recorded for this page.
            DrawBuy.DRAW_TITLE.draw(mFBView, contexts, topY, currTopName, currTopName, subFontSize, null);
            DrawBuy.DRAW_CONTENT.draw(mFBView, contexts, topY, currTopName, mTitle, subFontSize, null);
        }
    }
}
