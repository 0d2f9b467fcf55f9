/*
 * Holds the ad configuration as a map from network key to ADBean, where each bean carries an app
 * key and a map from ad position string to ad ID. loadConfig fills the map: it first deletes the
 * saved JSON file when the app version has changed, then parses that file, or builds defaults from
 * string resources when the read is empty or throws ErrorMsgException. mergeConfig folds a
 * downloaded AdConfigBean into the live map and queues the whole result for writing to the same
 * file on one background thread, so the next loadConfig starts from the merged state. Calling
 * mergeConfig before loadConfig merges into the initial empty map, and a later loadConfig replaces
 * that map either way.
 */
package com.ixneren.ads;

import android.text.TextUtils;

import com.ixneren.ads.bean.ADBean;
import com.ixneren.ads.bean.AdConfigBean;
import com.ixneren.dbservice.Exception.ErrorMsgException;
import com.ixneren.dbservice.common.AidlServiceHelper;
import com.ixneren.dbservice.common.BookFileChecker;
import com.ixneren.reader.ui.util.AppPrefs;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.readerapi.common.GlobalConstants;
import com.common.libraries.log.Logger;
import com.google.gson.reflect.TypeToken;
import com.mianfei.book.R;

import java.io.File;
import java.lang.reflect.Type;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class AdManager {

    /**
     * The single shared instance, created on the first getInstance call.
     */
    private static AdManager instance = null;

    /**
     * Returns the shared manager and builds it on first use; building it also captures
     * AppPrefs.getInstance() into configStore.
     */
    public static AdManager getInstance(){
        if (instance == null) {
            instance = new AdManager();
        }

        return instance;
    }

    /**
     * Log tag used when mergeConfig catches an exception.
     */
    private final String tag = AdManager.class.getSimpleName();

    /**
     * One worker thread, so queued config writes run one at a time in the order saveConfigAsync
     * submitted them, and a later write always lands after an earlier one.
     */
    private final ExecutorService saveExecutor = Executors.newSingleThreadExecutor();

    /**
     * The live configuration: the outer key is a network key such as "GDT" or "TT_SDK", and the
     * value is an ADBean whose ads map goes from a position string such as "GG-30" to that
     * network's ad ID. It stays empty until loadConfig runs; loadConfig's parse branch replaces
     * the map object, while the default branch refills it in place.
     */
    private Map<String, ADBean> adBeans = new HashMap<>();

    /**
     * Returns the live map itself, so callers see later in-place edits by mergeConfig or
     * initDefaultAds, but they keep the old map if loadConfig's parse branch or setAdBeans swaps
     * in a new one.
     */
    public Map<String, ADBean> getAdBeans() {
        return adBeans;
    }

    /**
     * Swaps the whole map without writing it to the configuration file; within this class only
     * mergeConfig queues a write.
     */
    public void setAdBeans(Map<String, ADBean> adBeans) {
        this.adBeans = adBeans;
    }

    /**
     * Preferences that hold the app version code the saved ad file belongs to;
     * checkVersionAndClearCache reads and updates it.
     */
    private AppPrefs configStore = AppPrefs.getInstance();

    /**
     * Each call discards whatever the map held before, on both the parse path and the default
     * path.
     */
    public void loadConfig(){
        try {
            // Must run before the read: after an app update it deletes the saved file, so the read
            // below cannot parse a configuration written by the old version.
            checkVersionAndClearCache();

            // Reads the JSON that saveConfigAsync writes to this same path.
            String cnf = BookFileChecker.readFile(GlobalConstants.AD_ID_CONF_PATH, "UTF-8");
            // An empty result falls back to the defaults built from string resources.
            if (cnf.isEmpty()) {
                initDefaultAds();
            }else {
                // The anonymous TypeToken subclass keeps the generic type HashMap<String, ADBean>
                // at runtime, so Gson parses the values as ADBean objects rather than as untyped
                // maps.
                Type t = new TypeToken<HashMap<String, ADBean>>(){}.getType();
                // Replaces the map reference with the parsed map, so only the networks present in
                // the file exist; defaults are not merged in.
                adBeans = (Map<String, ADBean>) AidlServiceHelper.fromJsonByType(cnf, t);
            }

        } catch (ErrorMsgException e) {
            // An ErrorMsgException from the block is treated like an empty file: the stack trace
            // is printed and the defaults are rebuilt.
            e.printStackTrace();
            initDefaultAds();
        }
    }

    /**
     * 假如当前版本更新，则删除本地所有，使用内置
     */
    private void checkVersionAndClearCache(){
        // Any difference in version code counts as a change, whether upgrade or downgrade.
        // Example: with 12 stored and 13 running, the file is deleted and 13 is stored, so the
        // next launch compares 13 with 13 and keeps the file.
        if (configStore.getAdConfigVersionCode() != GlobalApp.getInstance().getVersionCode()) {
            File cnf = new File(GlobalConstants.AD_ID_CONF_PATH);
            // Deletion is only tried for an existing regular file; when the file is missing, the
            // version code is still updated below.
            if (cnf.exists() && cnf.isFile()) {
                cnf.delete();
            }

            // Recorded even when nothing was deleted, so the clear happens once per version
            // change.
            configStore.setAdConfigVersionCode(GlobalApp.getInstance().getVersionCode());
        }

    }

    /**
     * Resets the map to the built-in defaults: 24 network keys, each mapped to a freshly built
     * bean.
     */
    private void initDefaultAds(){
        // Guards against a null map, which setAdBeans(null) would leave.
        if (adBeans == null) {
            adBeans = new HashMap<>();
        }

        // Cleared rather than replaced, so references obtained through getAdBeans see the defaults
        // too.
        adBeans.clear();

        // Keys are stored exactly as written here; mergeConfig matches downloaded keys against
        // them, so renaming a key here makes a merge add a separate entry instead of patching this
        // one.
        adBeans.put("TT_SDK", buildTtSdkBean());
        adBeans.put("TT_API", buildTtBean());
        adBeans.put("TT_API_02", buildTt02Bean());
        adBeans.put("TT_API_03", buildTt03Bean());
        adBeans.put("TT_FEED", buildTtFeedBean());
        adBeans.put("TT_VIDEO_SDK", buildTtVideoBean());
        adBeans.put("GDT", buildGdtBean());
        adBeans.put("GDT_MD", buildGdtMdBean());
        adBeans.put("GDT_MDWT", buildGdtMdwtBean());
        adBeans.put("GDT_MD_BIG", buildGdtMdBigBean());
        adBeans.put("GDT_MD_VIDEO", buildGdtMdVideoBean());
        adBeans.put("GDT_FEEDS_BANNER_ID", buildGdtFeedsBannerBean());
        adBeans.put("DIAN_GUAN", buildDianGuanBean());
        adBeans.put("DIAN_GUAN_2", buildDianGuan2Bean());
        adBeans.put("DIAN_GUAN_3", buildDianGuan3Bean());
        adBeans.put("JUXIAO", buildJuxiaoBean());
        adBeans.put("BAI_DU", buildBaiduBean());
        adBeans.put("BAI_DU_BIG", buildBaiduBigBean());
        adBeans.put("BAI_DU_URL", buildBaiduUrlBean());
        adBeans.put("BAI_DU_FEEDS", buildBaiduFeedsBean());
        adBeans.put("BD_FEEDS", buildBdFeedsBean());

        adBeans.put("LY_SDK_ID", buildLySdkBean());
        adBeans.put("SIGMOB_SDK", buildSigmobBean());
        adBeans.put("ADX_SDK", buildAdxBean());
    }

    /** sigmob**/
    private ADBean buildSigmobBean(){
        // Only position GG-80 is configured; TT_VIDEO_SDK also maps GG-80, from a different
        // resource.
        ADBean adBean = new ADBean();
        Map<String, String> adIds = new HashMap<>();
        adBean.setAppKey(getResString(R.string.sigmob_app_id));
        adIds.put("GG-80", getResString(R.string.sigmob_reward_video_id));
        adBean.setAds(adIds);
        return adBean;
    }


    /**   adx **/
    private static ADBean buildAdxBean(){
        // Each builder creates a fresh bean and a fresh ads map per call, so no two default beans
        // share a map, and mergeConfig edits to one network never reach another. IDs are resolved
        // to strings at build time, not kept as resource references.
        ADBean result = new ADBean();
        Map<String, String> adIds = new HashMap<>();
        result.setAppKey(getResString(R.string.adx_appid));

        adIds.put("GG-1", getResString(R.string.adx_spread_id));//闪屏
        adIds.put("GG-62", getResString(R.string.adx_board_carousel_banner1_id));//	精品_排行榜_轮播后
        adIds.put("GG-64", getResString(R.string.adx_board_carousel_banner4_id));//精品_排行榜_轮播后
        adIds.put("GG-55", getResString(R.string.adx_makemoney_banner_id));//赚钱
        adIds.put("GG-46", getResString(R.string.adx_competitive_float_id));//竞技书库全局浮窗
        adIds.put("GG-45", getResString(R.string.adx_competitive_board_banner_id));//精品_一索引
        adIds.put("GG-43", getResString(R.string.adx_bookshelf_float_id));//书架全局浮窗
        adIds.put("GG-40", getResString(R.string.adx_EarnIntegral_banner_id));//赚积分
        adIds.put("GG-32", getResString(R.string.adx_book_shelf_id));//书架_插屏
        adIds.put("GG-17", getResString(R.string.adx_search_top_banner_id));//搜索
        adIds.put("GG-14", getResString(R.string.adx_book_detail_banner_id));//书籍详情
        adIds.put("GG-6", getResString(R.string.adx_board_top_banner_id));//精品_排行榜
        adIds.put("GG-3", getResString(R.string.adx_book_shelf_banner_id));
        adIds.put("GG-69", getResString(R.string.adx_board_banner_id));//精品_排行榜_头部
        adIds.put("GG-74", getResString(R.string.adx_store_feeds_id_1));//精品_头部小
        adIds.put("GG-75", getResString(R.string.adx_store_feeds_id_2));//精品_上面第一刀刀
        adIds.put("GG-76", getResString(R.string.adx_store_feeds_id_3));//精品第二刀刀
        adIds.put("GG-77", getResString(R.string.adx_store_feeds_id_4));//精品第五本网大图
        adIds.put("GG-31", getResString(R.string.adx_read_insert_id));//阅读页返回
        adIds.put("GG-30", getResString(R.string.adx_read_banner_id));//阅读页头部
        adIds.put("GG-78", getResString(R.string.adx_read_chapterend_id));// 阅读页_章节结束广告id  ad_pos=GG-78
        result.setAds(adIds);
        return result;
    }


    /**
     --------------------------------------------------
     ------------------- 穿山甲 ---------------------
     --------------------------------------------------
     **/
    private static ADBean buildTtSdkBean(){
        // This bean covers the splash, reading-page, shelf and store-feed positions; GG-78 is the
        // chapter-end position, as the inline comment notes.
        ADBean result = new ADBean();
        Map<String, String> adIds = new HashMap<>();
        result.setAppKey(getResString(R.string.ttsdk_app_id));

        adIds.put("GG-1", getResString(R.string.ttsdk_spread_id));
        adIds.put("GG-30", getResString(R.string.ttsdk_read_banner_id));
        adIds.put("GG-31", getResString(R.string.ttsdk_read_page_id));
        adIds.put("GG-32", getResString(R.string.ttsdk_bookshelf_id));
        adIds.put("GG-69", getResString(R.string.ttsdk_board_banner_id));
        adIds.put("GG-74", getResString(R.string.ttsdk_store_feeds_id_1));
        adIds.put("GG-75", getResString(R.string.ttsdk_store_feeds_id_2));
        adIds.put("GG-76", getResString(R.string.ttsdk_store_feeds_id_3));
        adIds.put("GG-77", getResString(R.string.ttsdk_store_feeds_id_4));
        adIds.put("GG-78", getResString(R.string.ttsdk_chapter_end_id)); // 阅读页_章节结束广告id  ad_pos=GG-78

        result.setAds(adIds);

        return result;
    }

    /**
     * Several positions reuse one resource: tt_banner_id backs GG-6, GG-10, GG-14, GG-17, GG-27,
     * GG-40, GG-55 and GG-56; tt_pagecontent_id backs GG-26 and GG-31; tt_board_first and
     * tt_board_second alternate over GG-45 and GG-57 to GG-61. Changing one resource therefore
     * changes every position that shares it.
     */
    private static ADBean buildTtBean(){
        ADBean result = new ADBean();
        Map<String, String> adIds = new HashMap<>();
        result.setAppKey(getResString(R.string.tt_app_id));

        adIds.put("GG-1", getResString(R.string.tt_spread_id));
        adIds.put("GG-3", getResString(R.string.tt_shelf_banner_id));
        adIds.put("GG-6", getResString(R.string.tt_banner_id));
        adIds.put("GG-10", getResString(R.string.tt_banner_id));
        adIds.put("GG-14", getResString(R.string.tt_banner_id));
        adIds.put("GG-17", getResString(R.string.tt_banner_id));
        adIds.put("GG-26", getResString(R.string.tt_pagecontent_id));
        adIds.put("GG-27", getResString(R.string.tt_banner_id));
        adIds.put("GG-30", getResString(R.string.tt_read_banner_id));
        adIds.put("GG-31", getResString(R.string.tt_pagecontent_id));
        adIds.put("GG-40", getResString(R.string.tt_banner_id));
        adIds.put("GG-45", getResString(R.string.tt_board_first));
        adIds.put("GG-55", getResString(R.string.tt_banner_id));
        adIds.put("GG-56", getResString(R.string.tt_banner_id));
        adIds.put("GG-57", getResString(R.string.tt_board_second));
        adIds.put("GG-58", getResString(R.string.tt_board_first));
        adIds.put("GG-59", getResString(R.string.tt_board_second));
        adIds.put("GG-60", getResString(R.string.tt_board_first));
        adIds.put("GG-61", getResString(R.string.tt_board_second));
        adIds.put("GG-62", getResString(R.string.tt_board_carousel_banner_1));
        adIds.put("GG-63", getResString(R.string.tt_board_carousel_banner_2));
        adIds.put("GG-64", getResString(R.string.tt_board_carousel_banner_3));

        result.setAds(adIds);

        return result;
    }

    /**
     * TT_API_02 and TT_API_03 each have their own app key and cover only GG-30 and GG-31.
     */
    private static ADBean buildTt02Bean(){
        ADBean result = new ADBean();
        Map<String, String> adIds = new HashMap<>();
        result.setAppKey(getResString(R.string.tt02_app_id));

        adIds.put("GG-30", getResString(R.string.tt02_read_banner_id));
        adIds.put("GG-31", getResString(R.string.tt02_pagecontent_id));

        result.setAds(adIds);

        return result;
    }

    private static ADBean buildTt03Bean(){
        ADBean result = new ADBean();
        Map<String, String> adIds = new HashMap<>();
        result.setAppKey(getResString(R.string.tt03_app_id));

        adIds.put("GG-30", getResString(R.string.tt03_read_banner_id));
        adIds.put("GG-31", getResString(R.string.tt03_pagecontent_id));

        result.setAds(adIds);

        return result;
    }

    /**
     * Uses tt_app_id, the same app key as TT_API, but with ttsdk_feed resources for its three
     * positions.
     */
    private static ADBean buildTtFeedBean(){
        ADBean result = new ADBean();
        Map<String, String> adIds = new HashMap<>();
        result.setAppKey(getResString(R.string.tt_app_id));

        adIds.put("GG-30", getResString(R.string.ttsdk_feed_read_banner_id));
        adIds.put("GG-14", getResString(R.string.ttsdk_feed_book_detail_banner_id));
        adIds.put("GG-81", getResString(R.string.ttsdk_bookshelf_mz_id));
        result.setAds(adIds);

        return result;
    }

    /**
     * Also uses tt_app_id; it holds only GG-72 and GG-80.
     */
    private static ADBean buildTtVideoBean(){
        ADBean result = new ADBean();
        Map<String, String> adIds = new HashMap<>();
        result.setAppKey(getResString(R.string.tt_app_id));

        adIds.put("GG-72", getResString(R.string.ttsdk_read_video_id));
        adIds.put("GG-80", getResString(R.string.ttsdk_reward_ad_id));
        result.setAds(adIds);

        return result;
    }



    /**
    --------------------------------------------------
    ------------------- 广点通 ---------------------
    --------------------------------------------------
    **/
    private static ADBean buildGdtBean(){
        // Follows buildTtBean's position layout with gdt resources and adds GG-32, GG-37 and
        // GG-39; gdt_banner_id alone backs ten positions.
        ADBean result = new ADBean();
        Map<String, String> adIds = new HashMap<>();
        result.setAppKey(getResString(R.string.gdt_app_id));

        adIds.put("GG-1", getResString(R.string.gdt_spread_id));
        adIds.put("GG-3", getResString(R.string.gdt_banner_id));
        adIds.put("GG-6", getResString(R.string.gdt_banner_id));
        adIds.put("GG-10", getResString(R.string.gdt_banner_id));
        adIds.put("GG-14", getResString(R.string.gdt_banner_id));
        adIds.put("GG-17", getResString(R.string.gdt_banner_id));
        adIds.put("GG-26", getResString(R.string.gdt_pagecontent_id));
        adIds.put("GG-27", getResString(R.string.gdt_banner_id));
        adIds.put("GG-30", getResString(R.string.gdt_banner_id));
        adIds.put("GG-31", getResString(R.string.gdt_pagecontent_id));
        adIds.put("GG-32", getResString(R.string.gdt_feed_id));
        adIds.put("GG-37", getResString(R.string.gdt_detail_h5_id));//详情页关联自拉H5Banner
        adIds.put("GG-39", getResString(R.string.gdt_feeds_h5_id));//精品自拉H5小矩形
        adIds.put("GG-40", getResString(R.string.gdt_banner_id));
        adIds.put("GG-45", getResString(R.string.gdt_board_first));
        adIds.put("GG-55", getResString(R.string.gdt_banner_id));
        adIds.put("GG-56", getResString(R.string.gdt_banner_id));
        adIds.put("GG-57", getResString(R.string.gdt_board_second));
        adIds.put("GG-58", getResString(R.string.gdt_board_first));
        adIds.put("GG-59", getResString(R.string.gdt_board_second));
        adIds.put("GG-60", getResString(R.string.gdt_board_first));
        adIds.put("GG-61", getResString(R.string.gdt_board_second));
        adIds.put("GG-62", getResString(R.string.gdt_board_carousel_banner_1));
        adIds.put("GG-63", getResString(R.string.gdt_board_carousel_banner_2));
        adIds.put("GG-64", getResString(R.string.gdt_board_carousel_banner_3));

        result.setAds(adIds);

        return result;
    }

    /**
     * Every GDT_* bean reads gdt_app_id, but each is stored under its own key, so a merged app key
     * for "GDT" does not reach them; mergeConfig patches each key's bean separately.
     */
    private static ADBean buildGdtMdBean(){
        ADBean result = new ADBean();
        Map<String, String> adIds = new HashMap<>();
        result.setAppKey(getResString(R.string.gdt_app_id));

        adIds.put("GG-31", getResString(R.string.gdt_md_pagecontent_id));
        adIds.put("GG-74", getResString(R.string.gdt_md_store_feeds_id_1));
        adIds.put("GG-75", getResString(R.string.gdt_md_store_feeds_id_2));
        adIds.put("GG-76", getResString(R.string.gdt_md_store_feeds_id_3));
        adIds.put("GG-77", getResString(R.string.gdt_md_store_feeds_id_4));
        adIds.put("GG-78", getResString(R.string.gdt_chapter_end_id)); // 阅读页_章节结束广告id  ad_pos=GG-78
        adIds.put("GG-81", getResString(R.string.gdt_bookshelf_mz_id));
        result.setAds(adIds);

        return result;
    }

    /**
     * GDT_MDWT, GDT_MD_BIG and GDT_MD_VIDEO each hold only GG-31, each from its own resource.
     */
    private static ADBean buildGdtMdwtBean(){
        ADBean result = new ADBean();
        Map<String, String> adIds = new HashMap<>();
        result.setAppKey(getResString(R.string.gdt_app_id));

        adIds.put("GG-31", getResString(R.string.gdt_mdwt_pagecontent_id));
        result.setAds(adIds);

        return result;
    }

    private static ADBean buildGdtMdBigBean(){
        ADBean result = new ADBean();
        Map<String, String> adIds = new HashMap<>();
        result.setAppKey(getResString(R.string.gdt_app_id));

        adIds.put("GG-31", getResString(R.string.gdt_mdlarge_pagecontent_id));
        result.setAds(adIds);

        return result;
    }

    private static ADBean buildGdtMdVideoBean(){
        ADBean result = new ADBean();
        Map<String, String> adIds = new HashMap<>();
        result.setAppKey(getResString(R.string.gdt_app_id));

        adIds.put("GG-31", getResString(R.string.gdt_insertpage_video_id));
        result.setAds(adIds);

        return result;
    }

    /**
     * 广点通 Feeds  小广告
     */
    private static ADBean buildGdtFeedsBannerBean(){
        // GG-1 reads gdt_spread_id, the same resource GDT uses for GG-1; GG-3 and GG-4 share the
        // shelf resource, and gdt_feeds_banner_id backs six positions.
        ADBean result = new ADBean();
        Map<String, String> adIds = new HashMap<>();
        result.setAppKey(getResString(R.string.gdt_app_id));

        adIds.put("GG-1", getResString(R.string.gdt_spread_id));//开屏
        adIds.put("GG-3", getResString(R.string.gdt_shelf_feeds_banner_id));//书架
        adIds.put("GG-4", getResString(R.string.gdt_shelf_feeds_banner_id));//书架
        adIds.put("GG-6", getResString(R.string.gdt_feeds_banner_id));//精品-头部+索引
        adIds.put("GG-10", getResString(R.string.gdt_feeds_banner_id));//书城
        adIds.put("GG-14", getResString(R.string.gdt_book_detail_feeds_banner_id));//书籍详情
        adIds.put("GG-17", getResString(R.string.gdt_feeds_banner_id));//搜索
        adIds.put("GG-27", getResString(R.string.gdt_feeds_banner_id));//搜狗书城
        adIds.put("GG-30", getResString(R.string.gdt_read_feeds_banner_id));//阅读页
        adIds.put("GG-40", getResString(R.string.gdt_feeds_banner_id));//积分墙
        adIds.put("GG-55", getResString(R.string.gdt_feeds_banner_id));//赚钱测试
        adIds.put("GG-56", getResString(R.string.gdt_feeds_banner_id));//红包广场

        result.setAds(adIds);

        return result;
    }

    /**
    --------------------------------------------------
    ------------------- 巨消 ---------------------
    --------------------------------------------------
    **/

    private static ADBean buildJuxiaoBean(){
        ADBean result = new ADBean();
        Map<String, String> adIds = new HashMap<>();
        // An empty app key is stored here, as in the Baidu, LY_SDK_ID and DIAN_GUAN builders;
        // mergeConfig replaces it only with a non-empty downloaded value.
        result.setAppKey("");

        adIds.put("GG-31", getResString(R.string.jx_page_id));
        adIds.put("GG-32", getResString(R.string.jx_shelf_id));
        adIds.put("GG-43", getResString(R.string.jx_bookshelf_float_id)); // 书架-》全局浮窗

        result.setAds(adIds);

        return result;
    }

    /**
    --------------------------------------------------
    ------------------- 百度大屏 ---------------------
    --------------------------------------------------
     */

    private static ADBean buildBaiduBigBean(){
        // Holds only GG-31, from a different resource than BAI_DU's GG-31.
        ADBean result = new ADBean();
        Map<String, String> adIds = new HashMap<>();
        result.setAppKey("");

        adIds.put("GG-31", getResString(R.string.baidu_read_large_Insert_id));

        result.setAds(adIds);

        return result;
    }

    /**
     --------------------------------------------------
     ------------------- 百度 ---------------------
     --------------------------------------------------
     */
    private static ADBean buildBaiduBean(){
        ADBean result = new ADBean();
        Map<String, String> adIds = new HashMap<>();
        result.setAppKey("");

        // GG-3 and GG-30 both read baidu_read_banner_id.
        adIds.put("GG-1", getResString(R.string.baidu_spread_id));
        adIds.put("GG-3", getResString(R.string.baidu_read_banner_id));//书架头部
        adIds.put("GG-30", getResString(R.string.baidu_read_banner_id));//阅读页
        adIds.put("GG-31", getResString(R.string.baidu_read_Insert_id));//阅读页
        adIds.put("GG-32", getResString(R.string.baidu_book_shelf_id));//书架
        adIds.put("GG-69", getResString(R.string.baidu_board_banner_id));
        adIds.put("GG-74", getResString(R.string.baidu_store_feeds_id_1));
        adIds.put("GG-75", getResString(R.string.baidu_store_feeds_id_2));
        adIds.put("GG-76", getResString(R.string.baidu_store_feeds_id_3));
        adIds.put("GG-77", getResString(R.string.baidu_store_feeds_id_4));
        adIds.put("GG-78", getResString(R.string.baidu_chapter_end_id)); // 阅读页_章节结束广告id  ad_pos=GG-78
        adIds.put("GG-14", getResString(R.string.baidu_book_detail_banner_id)); // 书籍详情

        result.setAds(adIds);

        return result;
    }

    /**
     * 百度特殊样式信息流
     */
    private static ADBean buildBaiduFeedsBean(){
        // BAI_DU_FEEDS and BD_FEEDS each hold a single position, GG-30 and GG-81 respectively,
        // under separate map keys.
        ADBean result = new ADBean();
        Map<String, String> adIds = new HashMap<>();
        result.setAppKey("");

        adIds.put("GG-30", getResString(R.string.baidu_read_feed_banner_id));
        result.setAds(adIds);
        return result;
    }

    /**
     * 百度特殊样式信息流
     */
    private static ADBean buildBdFeedsBean(){
        ADBean result = new ADBean();
        Map<String, String> adIds = new HashMap<>();
        result.setAppKey("");

        adIds.put("GG-81", getResString(R.string.baidu_bookshelf_mz_id));
        result.setAds(adIds);
        return result;
    }

    /**
     --------------------------------------------------
     ------------------- 百度URL ---------------------
     --------------------------------------------------
     */
    private static ADBean buildBaiduUrlBean(){
        // A single GG-30 entry, separate from BAI_DU's GG-30.
        ADBean result = new ADBean();
        Map<String, String> adIds = new HashMap<>();
        result.setAppKey("");

        adIds.put("GG-30", getResString(R.string.baidu_url_read_banner_id));
        result.setAds(adIds);
        return result;
    }

    /**
     --------------------------------------------------
     ------------------- 乐游SDK ---------------------
     --------------------------------------------------
     */
    private static ADBean buildLySdkBean(){
        ADBean result = new ADBean();
        Map<String, String> adIds = new HashMap<>();
        result.setAppKey("");

        // GG-3 and GG-30 share lysdk_read_banner_id.
        adIds.put("GG-1", getResString(R.string.lysdk_spread_id));
        adIds.put("GG-3", getResString(R.string.lysdk_read_banner_id));
        adIds.put("GG-30", getResString(R.string.lysdk_read_banner_id));
        adIds.put("GG-31", getResString(R.string.lysdk_read_insert_id));
        result.setAds(adIds);

        return result;
    }

    /**
    --------------------------------------------------
    ------------------- 点冠 ---------------------
    --------------------------------------------------
     */
    private static ADBean buildDianGuanBean(){
        // DIAN_GUAN holds five positions; DIAN_GUAN_2 and DIAN_GUAN_3 below each hold only GG-30,
        // each from its own resource.
        ADBean result = new ADBean();
        Map<String, String> adIds = new HashMap<>();
        result.setAppKey("");
        adIds.put("GG-30", getResString(R.string.dg_read_banner_new_id));
        adIds.put("GG-31", getResString(R.string.dg_pagecontent_id));
        adIds.put("GG-62", getResString(R.string.dg_board_carousel_banner_1));
        adIds.put("GG-63", getResString(R.string.dg_board_carousel_banner_2));
        adIds.put("GG-64", getResString(R.string.dg_board_carousel_banner_3));
        result.setAds(adIds);

        return result;
    }

    private static ADBean buildDianGuan2Bean(){
        ADBean result = new ADBean();
        Map<String, String> adIds = new HashMap<>();
        result.setAppKey("");
        adIds.put("GG-30", getResString(R.string.dg_read_banner_new_id_2));
        result.setAds(adIds);

        return result;
    }

    private static ADBean buildDianGuan3Bean(){
        ADBean result = new ADBean();
        Map<String, String> adIds = new HashMap<>();
        result.setAppKey("");
        adIds.put("GG-30", getResString(R.string.dg_read_banner_new_id_3));
        result.setAds(adIds);

        return result;
    }


    /**
     * Resolves through the application's Resources, so every builder needs GlobalApp.getInstance()
     * to already hold the running application.
     */
    private static String getResString(int id){
        return GlobalApp.getInstance().getResources().getString(id);
    }

    /**
     * Null or empty content is ignored and nothing is queued.
     */
    public void saveConfigAsync( final String content){
        if (!TextUtils.isEmpty(content)){
            // The file write runs on a single background thread, in call order, so the caller is
            // not blocked. The JSON string is built before the task is queued, so later map
            // changes are not in this write.
            saveExecutor.execute(new Runnable() {
                @Override
                public void run() {
                    // Locks the map object that adBeans refers to when the task runs, so the write
                    // does not overlap other code that synchronizes on the same map.
                    synchronized (adBeans){
                        // 存储
                        BookFileChecker.writeFile(GlobalConstants.AD_ID_CONF_PATH, content, 0);
                    }
                }
            });
        }
    }

    /**
     * A null config is ignored. Known network keys are patched field by field, unknown ones are
     * added whole, and the merged map is then queued for saving.
     */
    public void mergeConfig(AdConfigBean config){
        if (config != null){

            try {
                // A null getData() or any other exception in the loop jumps to the catch: entries
                // merged before that point stay in memory, but nothing is saved.
                for (Map.Entry<String, ADBean> entry : config.getData().entrySet()) {

                    ADBean newAdBean = entry.getValue();
                    String key = entry.getKey();

                    // Null beans in the download are skipped, so they can neither remove nor blank
                    // an existing network.
                    if (newAdBean != null) {
                        // Known keys are patched rather than replaced, so positions missing from
                        // the download keep their current IDs.
                        if (adBeans.containsKey(key)) {
                            // app id
                            if (newAdBean.getAppKey() != null && !newAdBean.getAppKey().isEmpty()) {
                                adBeans.get(key).setAppKey(newAdBean.getAppKey());
                            }

                            // ad ids
                            for (Map.Entry<String, String> ads : newAdBean.getAds().entrySet()) {

                                String pos = ads.getValue();
                                if (pos != null && !pos.isEmpty()) {
                                    adBeans.get(key).getAds().put(ads.getKey(), pos);
                                }
                            }
                        } else {//不存在，直接添加
                            // Unknown keys take the downloaded bean object as it is, empty app key
                            // or empty IDs included, because the non-empty checks apply only to
                            // patched entries.
                            adBeans.put(entry.getKey(), newAdBean);
                        }
                    }
                }

                // Serializes the whole merged map, defaults and patches alike, and queues it; the
                // next loadConfig parses this file instead of rebuilding defaults, unless the app
                // version has changed.
                if (adBeans != null && adBeans.size() > 0) {
                    saveConfigAsync(AidlServiceHelper.toJson(adBeans));
                }
            }catch (Exception e){
                // Failures are only logged at debug level with their message; the caller gets no
                // signal.
                Logger.d(tag, "异常: " + e.getMessage());
            }
        }
    }
}
