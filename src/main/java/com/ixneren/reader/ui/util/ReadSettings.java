/*
 * Stores the reader's settings in one shared-preferences file and maps the chosen background theme
 * to its colors, asset paths and bookmark drawable. The preference helpers fetch the file again on
 * every call and write through apply(). Text size, line spacing and page animation are not stored
 * in that file; they go to the rendering engine's own option objects. Every theme getter resolves
 * its key through getCurrentWallpaperKey. That method returns the night key in night mode and
 * otherwise the stored theme, falling back to the default key when the stored value is absent or
 * unknown. Subsidy entries are kept per user by appending the current user id to each key prefix.
 */
package com.ixneren.reader.ui.util;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

import org.geometerplus.fbreader.fbreader.ScrollingPreferences;
import org.geometerplus.zlibrary.core.util.ZLColor;
import org.geometerplus.zlibrary.core.view.ZLView;
import org.geometerplus.zlibrary.text.view.ZLTextTitleElement;
import org.geometerplus.zlibrary.text.view.style.ZLTextBaseStyle;
import org.geometerplus.zlibrary.text.view.style.ZLTextStyleCollection;
import org.geometerplus.zlibrary.ui.android.util.ZLAndroidColorUtil;

import com.common.libraries.log.Logger;
import com.mianfei.book.R;

/**
 * 阅读配置保存
 *
 */
public class ReadSettings {

	/**
	 * Keys inside the readsettings preferences file. They are private, so only this class's
	 * accessors use them, unless a caller passes the same literal to the public int or string
	 * helpers.
	 */
	private final static String KEY_EYE_MODE = "eye_mode_read_setting";// 护眼模式
	private final static String KEY_AUTO_LIGHT = "auto_read_light";// 自动亮度
	private final static String KEY_ORIENTATION = "orientation";// 方向
	private final static String KEY_IS_KEY_FLIP = "iskeyflip";// 是否开启按键翻页
	private final static String KEY_SLEEP_TIME = "sleeptime";// 屏幕休眠时间
	private final static String KEY_COMMENT_GUIDE = "comment_guide";// 阅读完图书提示评论弹窗
	private final static String KEY_READ_VIP_COUNT = "read_vip_count";//阅读VIP计数
	private final static String KEY_SMOOTH_VIP_COUNT = "smooth_vip_count";//流畅阅读VIP计数

	/**
	 * Created lazily by getInstance. The object keeps no fields of its own; all state lives in
	 * preferences, the static tables or engine options.
	 */
	private static ReadSettings instance;
	public static final String KEY_SCREEN_STATUS = "screenstatus";// 日夜间状态
	/**
	 * getSleepTime treats any stored value below this as unset and returns Integer.MAX_VALUE
	 * instead.
	 */
	public static final int MIN_SLEEP_TIME_MS = 60 * 1000;// 最小休眠时间
	public static final String KEY_FONT_FAMILY = "fontfamily";// 字体样式
	// 补贴阅读特权
	public final static String KEY_SUBSIDY_TIME = "subsidization_privilege_time";// 补贴特权时间

	/**
	 * This and the other subsidy keys are prefixes. Each accessor appends the current user id, so
	 * different users on the device keep separate values.
	 */
	public final static String KEY_SUBSIDY_BOOK_ID = "subsidization_privilege_bookId";//补贴特权图书Id

	public final static String KEY_SUBSIDY_CHAPTER_ID = "subsidization_privilege_chapterId";//补贴特权章节Id

	public final static String KEY_SUBSIDY_IS_SHOW = "subsidization_privilege_isShow";//补贴按钮可见性

	public final static String KEY_SUBSIDY_PRICE = "subsidization_privilege_price";//特权价格

	/**
	 * Synchronized so that concurrent first calls cannot create two instances.
	 */
	public synchronized static ReadSettings getInstance() {
		if (instance == null) {
			instance = new ReadSettings();
		}
		return instance;
	}

	private final static String PREFS_NAME = "readsettings";
	/**
	 * MODE_MULTI_PROCESS makes the platform check the file on disk again when getSharedPreferences
	 * is called, so every helper below fetches the preferences anew rather than holding a
	 * reference.
	 */
	private final static int PREFS_MODE = Context.MODE_MULTI_PROCESS;// 多进程方式获取

	public final static String KEY_READ_BACKGROUND = "read_background";// 阅读背景主题

	/**
	 * The eight theme tables are filled once in the static block. Each holds the same sixteen
	 * wallpaper keys, which are the keys getCurrentWallpaperKey can return. A new theme needs an
	 * entry in every table; otherwise that table's getter returns null, and getBookmarkIcon throws
	 * when unboxing.
	 */
	private static HashMap<String, ZLColor> BACKGROUND_COLORS = new HashMap<String, ZLColor>();
	private static HashMap<String, ZLColor> BACKGROUND_RGB_COLORS = new HashMap<String, ZLColor>();
	private static HashMap<String, ZLColor> SECONDARY_COLORS = new HashMap<String, ZLColor>();
	/**
	 * Values are either a ZLColor or a String path, so any caller of getWallpaper must check the
	 * runtime type before using the result.
	 */
	private static HashMap<String, Object> WALLPAPERS = new HashMap<String, Object>();// 保存背景主题的颜色或文件名，文件从assets目录下读取
	private static HashMap<String, String> BATTERY_FRAMES = new HashMap<String, String>();// 电池样式
	private static HashMap<String, Integer> BOOKMARK_ICONS = new HashMap<String, Integer>();// 书签样式
	private static HashMap<String, ZLColor> SHADOW_COLORS = new HashMap<String, ZLColor>();
	private static HashMap<String, ZLColor> HIGHLIGHT_COLORS = new HashMap<String, ZLColor>();

	public static final String WALLPAPER_BLUEGRAY = "READWALLPAPER_BLUEGRAY";// 蓝灰
	public static final String WALLPAPER_EYESHELT = "READWALLPAPER_EYESHELT";// 护眼豆沙
	public static final String WALLPAPER_NIGHT = "READWALLPAPER_NIGHT";// 夜间
	public static final String WALLPAPER_PAPER = "READWALLPAPER_PAPER";// 浅纹
	public static final String WALLPAPER_PINK = "READWALLPAPER_PINK";// 甜美粉
	public static final String WALLPAPER_RICE = "READWALLPAPER_RICE";// 细米黄
	public static final String WALLPAPER_WOOD = "READWALLPAPER_WOOD";// 清素木
	public static final String WALLPAPER_XUAN = "READWALLPAPER_XUAN";// 宣纸
	public static final String WALLPAPER_YANGPI = "READWALLPAPER_YANGPI";// 牛仔羊皮

	public static final String WALLPAPER_DEFAULT = "READWALLPAPER_DEFAULT";//清素
	public static final String WALLPAPER_HUANG = "READWALLPAPER_HUANG";//怀旧
	public static final String WALLPAPER_FENSE = "READWALLPAPER_FENSE";//桃花
	public static final String WALLPAPER_LANSE = "READWALLPAPER_LANSE";//宁静
	public static final String WALLPAPER_LVSE = "READWALLPAPER_LVSE";//舒适
	public static final String WALLPAPER_BAISE = "READWALLPAPER_BAISE";//白色
	public static final String WALLPAPER_QLVSE = "READWALLPAPER_QLVSE";//浅绿色

	// 背景图和各主题颜色
	static {
		// These keys are string literals that must stay equal to the WALLPAPER_* constants,
		// because lookups use the constants. Six themes map to a ZLColor and ten map to an image
		// path.
		WALLPAPERS.put("READWALLPAPER_BLUEGRAY", new ZLColor(14409450));
		WALLPAPERS.put("READWALLPAPER_EYESHELT", new ZLColor(13754837));
		WALLPAPERS.put("READWALLPAPER_NIGHT", new ZLColor(0));
		WALLPAPERS.put("READWALLPAPER_PINK", new ZLColor(15914967));
		WALLPAPERS.put("READWALLPAPER_RICE", new ZLColor(15854817));
		WALLPAPERS.put("READWALLPAPER_PAPER", "wallpapers/read_bg_paper.png");
		WALLPAPERS.put("READWALLPAPER_WOOD", "wallpapers/read_bg_wood.png");
		WALLPAPERS.put("READWALLPAPER_XUAN", "wallpapers/read_bg_xuan.png");
		WALLPAPERS.put("READWALLPAPER_YANGPI", "wallpapers/read_bg_yangpi.png");
		WALLPAPERS.put("READWALLPAPER_DEFAULT","wallpapers/read_default_610.png"); //清素
		WALLPAPERS.put("READWALLPAPER_HUANG","wallpapers/read_nostalgia_bg.png"); //怀旧
		WALLPAPERS.put("READWALLPAPER_FENSE","wallpapers/read_peachblossom_bg.png"); //桃花
		WALLPAPERS.put("READWALLPAPER_LANSE","wallpapers/read_quiet_bg.png"); //宁静
		WALLPAPERS.put("READWALLPAPER_LVSE","wallpapers/read_comfort_bg.png"); //舒适
		WALLPAPERS.put("READWALLPAPER_QLVSE","wallpapers/read_qian_comfort_bg.png"); //浅绿色
		WALLPAPERS.put("READWALLPAPER_BAISE", new ZLColor(16250871));//白色


		// These four colors are read from app resources while the class is being initialized, so
		// GlobalApp.getInstance() must already return the application. Any exception thrown here
		// surfaces as ExceptionInInitializerError on the first use of the class.
		BACKGROUND_COLORS.put("READWALLPAPER_HUANG",new ZLColor(GlobalApp.getInstance().getResources().getColor(R.color.battery_fill_color_nostalgia)));
		BACKGROUND_COLORS.put("READWALLPAPER_FENSE",new ZLColor(GlobalApp.getInstance().getResources().getColor(R.color.battery_fill_color_peachblossom)));
		BACKGROUND_COLORS.put("READWALLPAPER_LANSE",new ZLColor(GlobalApp.getInstance().getResources().getColor(R.color.battery_fill_color_quiet)));
		BACKGROUND_COLORS.put("READWALLPAPER_LVSE",new ZLColor(GlobalApp.getInstance().getResources().getColor(R.color.battery_fill_color_comfort)));
		BACKGROUND_COLORS.put("READWALLPAPER_DEFAULT",new ZLColor(0xFF5C3916));//清素
		BACKGROUND_COLORS.put("READWALLPAPER_BAISE",new ZLColor(0xFF24292F));//白色
		BACKGROUND_COLORS.put("READWALLPAPER_QLVSE",new ZLColor(0xFF042B25));//浅绿色
		BACKGROUND_COLORS.put("READWALLPAPER_BLUEGRAY", new ZLColor(0x2D303A));

		BACKGROUND_COLORS.put("READWALLPAPER_EYESHELT", new ZLColor(0x28332B));
		BACKGROUND_COLORS.put("READWALLPAPER_NIGHT", new ZLColor(0xFF7F7F7F));
		BACKGROUND_COLORS.put("READWALLPAPER_PAPER", new ZLColor(0x3D3A33));
		BACKGROUND_COLORS.put("READWALLPAPER_PINK", new ZLColor(0x513939));
		BACKGROUND_COLORS.put("READWALLPAPER_RICE", new ZLColor(0x3D3A33));
		BACKGROUND_COLORS.put("READWALLPAPER_WOOD", new ZLColor(0x605134));
		BACKGROUND_COLORS.put("READWALLPAPER_XUAN", new ZLColor(0x3E3E3E));
		BACKGROUND_COLORS.put("READWALLPAPER_YANGPI", new ZLColor(0x563C22));
		

		BATTERY_FRAMES.put("READWALLPAPER_BLUEGRAY",
				"batterys/battery_frame_bluegray.png");
		BATTERY_FRAMES.put("READWALLPAPER_EYESHELT",
				"batterys/battery_frame_eyeshelt.png");
		BATTERY_FRAMES.put("READWALLPAPER_NIGHT",
				"batterys/battery_frame_night.png");
		BATTERY_FRAMES.put("READWALLPAPER_PAPER",
				"batterys/battery_frame_paper.png");
		BATTERY_FRAMES.put("READWALLPAPER_PINK",
				"batterys/battery_frame_pink.png");
		BATTERY_FRAMES.put("READWALLPAPER_RICE",
				"batterys/battery_frame_rice.png");
		BATTERY_FRAMES.put("READWALLPAPER_WOOD",
				"batterys/battery_frame_wood.png");
		BATTERY_FRAMES.put("READWALLPAPER_XUAN",
				"batterys/battery_frame_xuan.png");
		BATTERY_FRAMES.put("READWALLPAPER_YANGPI",
				"batterys/battery_frame_yangpi.png");

		BATTERY_FRAMES.put("READWALLPAPER_HUANG","batterys/icon_battery_bg_nostalgia.png"); //怀旧
		BATTERY_FRAMES.put("READWALLPAPER_FENSE","batterys/icon_battery_bg_peachblossom.png"); //桃花
		BATTERY_FRAMES.put("READWALLPAPER_LANSE","batterys/icon_battery_bg_quiet.png"); //宁静
		BATTERY_FRAMES.put("READWALLPAPER_LVSE","batterys/icon_battery_bg_comfort.png"); //舒适
		BATTERY_FRAMES.put("READWALLPAPER_DEFAULT","batterys/icon_battery_bg_white.png");//清素
		BATTERY_FRAMES.put("READWALLPAPER_BAISE","batterys/icon_battery_bg_white.png");//白色
		BATTERY_FRAMES.put("READWALLPAPER_QLVSE","batterys/icon_battery_bg_white.png");//浅绿色



		// A solid RGB color for every theme, read by getBackgroundRgb. Themes whose wallpaper is
		// an image path also have an entry here.
		BACKGROUND_RGB_COLORS.put("READWALLPAPER_BLUEGRAY", new ZLColor(0xDBDEEA));
		BACKGROUND_RGB_COLORS.put("READWALLPAPER_EYESHELT", new ZLColor(0xD1E1D5));
		BACKGROUND_RGB_COLORS.put("READWALLPAPER_NIGHT", new ZLColor(0x000000));
		BACKGROUND_RGB_COLORS.put("READWALLPAPER_PAPER", new ZLColor(0xE2E1DE));
		BACKGROUND_RGB_COLORS.put("READWALLPAPER_PINK", new ZLColor(0xF2D7D7));
		BACKGROUND_RGB_COLORS.put("READWALLPAPER_RICE", new ZLColor(0xF1ECE1));
		BACKGROUND_RGB_COLORS.put("READWALLPAPER_WOOD", new ZLColor(0xE8E3D6));
		BACKGROUND_RGB_COLORS.put("READWALLPAPER_XUAN", new ZLColor(0xE7E6E5));
		BACKGROUND_RGB_COLORS.put("READWALLPAPER_YANGPI", new ZLColor(0xD1AD7B));
		BACKGROUND_RGB_COLORS.put("READWALLPAPER_DEFAULT", new ZLColor(0xD0B789));//清素
		BACKGROUND_RGB_COLORS.put("READWALLPAPER_HUANG", new ZLColor(0xE4C395));//怀旧
		BACKGROUND_RGB_COLORS.put("READWALLPAPER_FENSE", new ZLColor(0xFDDFE2));//桃花
		BACKGROUND_RGB_COLORS.put("READWALLPAPER_LANSE", new ZLColor(0xB7D6F4));//宁静
		BACKGROUND_RGB_COLORS.put("READWALLPAPER_LVSE", new ZLColor(0xBDE3BF));//舒适
		BACKGROUND_RGB_COLORS.put("READWALLPAPER_BAISE", new ZLColor(0xE7E6E5));//白色
		BACKGROUND_RGB_COLORS.put("READWALLPAPER_QLVSE", new ZLColor(0xEAF3F3));//浅绿色

		// Several themes reuse another theme's drawable. For example, DEFAULT uses the rice
		// bookmark, HUANG the yangpi one, and LVSE, BAISE and QLVSE all use the eyeshelt one.
		BOOKMARK_ICONS.put("READWALLPAPER_BLUEGRAY", R.drawable.book_mark_bluegray);
		BOOKMARK_ICONS.put("READWALLPAPER_EYESHELT", R.drawable.book_mark_eyeshelt);
		BOOKMARK_ICONS.put("READWALLPAPER_NIGHT", R.drawable.book_mark_night_check);
		BOOKMARK_ICONS.put("READWALLPAPER_PAPER", R.drawable.book_mark_paper);
		BOOKMARK_ICONS.put("READWALLPAPER_PINK", R.drawable.book_mark_pink);
		BOOKMARK_ICONS.put("READWALLPAPER_RICE", R.drawable.book_mark_rice);
		BOOKMARK_ICONS.put("READWALLPAPER_WOOD", R.drawable.book_mark_wood);
		BOOKMARK_ICONS.put("READWALLPAPER_XUAN", R.drawable.book_mark_xuan);
		BOOKMARK_ICONS.put("READWALLPAPER_YANGPI", R.drawable.book_mark_yangpi);
		BOOKMARK_ICONS.put("READWALLPAPER_DEFAULT", R.drawable.book_mark_rice);
		BOOKMARK_ICONS.put("READWALLPAPER_HUANG", R.drawable.book_mark_yangpi);
		BOOKMARK_ICONS.put("READWALLPAPER_FENSE", R.drawable.book_mark_pink);
		BOOKMARK_ICONS.put("READWALLPAPER_LANSE", R.drawable.book_mark_bluegray);
		BOOKMARK_ICONS.put("READWALLPAPER_LVSE", R.drawable.book_mark_eyeshelt);
		BOOKMARK_ICONS.put("READWALLPAPER_BAISE", R.drawable.book_mark_eyeshelt);
		BOOKMARK_ICONS.put("READWALLPAPER_QLVSE", R.drawable.book_mark_eyeshelt);

		SECONDARY_COLORS.put("READWALLPAPER_BLUEGRAY", new ZLColor(0xFE815F));
		SECONDARY_COLORS.put("READWALLPAPER_EYESHELT", new ZLColor(0x03C688));
		SECONDARY_COLORS.put("READWALLPAPER_NIGHT", new ZLColor(0xFF7F7F7F));
		SECONDARY_COLORS.put("READWALLPAPER_PAPER", new ZLColor(0x7C6029));
		SECONDARY_COLORS.put("READWALLPAPER_PINK", new ZLColor(0xFE4949));
		SECONDARY_COLORS.put("READWALLPAPER_RICE", new ZLColor(0xFF7500));
		SECONDARY_COLORS.put("READWALLPAPER_WOOD", new ZLColor(0xFD9613));
		SECONDARY_COLORS.put("READWALLPAPER_XUAN", new ZLColor(0xF1BB01));
		SECONDARY_COLORS.put("READWALLPAPER_YANGPI", new ZLColor(0x7E460E));
		SECONDARY_COLORS.put("READWALLPAPER_DEFAULT",new ZLColor(0xFF64381A));//清素
		SECONDARY_COLORS.put("READWALLPAPER_HUANG",new  ZLColor(0xFF4A321D));//怀旧
		SECONDARY_COLORS.put("READWALLPAPER_BAISE",new  ZLColor(0xFF24292F));//白色
		SECONDARY_COLORS.put("READWALLPAPER_FENSE", new ZLColor(0xFF3F0707));//桃花
		SECONDARY_COLORS.put("READWALLPAPER_LANSE",new ZLColor(0xFF032231));//宁静
		SECONDARY_COLORS.put("READWALLPAPER_LVSE",new ZLColor(0xFF012D1D));//舒适
		SECONDARY_COLORS.put("READWALLPAPER_QLVSE",new ZLColor(0xFF042B25));//浅绿色






		SHADOW_COLORS.put("READWALLPAPER_BLUEGRAY",new ZLColor(0, 0, 0, 125));
		SHADOW_COLORS.put("READWALLPAPER_EYESHELT",new ZLColor(0, 0, 0, 125));
		SHADOW_COLORS.put("READWALLPAPER_NIGHT",new ZLColor(46, 46, 46, 125));
		SHADOW_COLORS.put("READWALLPAPER_PAPER",new ZLColor(0, 0, 0, 125));
		SHADOW_COLORS.put("READWALLPAPER_PINK",new ZLColor(0, 0, 0, 125));
		SHADOW_COLORS.put("READWALLPAPER_RICE",new ZLColor(0, 0, 0, 125));
		SHADOW_COLORS.put("READWALLPAPER_WOOD",new ZLColor(0, 0, 0, 125));
		SHADOW_COLORS.put("READWALLPAPER_XUAN",new ZLColor(0, 0, 0, 125));
		SHADOW_COLORS.put("READWALLPAPER_YANGPI",new ZLColor(0, 0, 0, 125));
		SHADOW_COLORS.put("READWALLPAPER_DEFAULT",new ZLColor(0xFF713F1C));//清素
		SHADOW_COLORS.put("READWALLPAPER_HUANG",new ZLColor(0xFF64361F));//怀旧
		SHADOW_COLORS.put("READWALLPAPER_BAISE",new ZLColor(0xFF909599));//白色
		SHADOW_COLORS.put("READWALLPAPER_FENSE",new ZLColor(0xFF7A2D2D));//桃花
		SHADOW_COLORS.put("READWALLPAPER_LANSE",new ZLColor(0xFF174155));//宁静
		SHADOW_COLORS.put("READWALLPAPER_LVSE",new ZLColor(0xFF186348));//舒适
		SHADOW_COLORS.put("READWALLPAPER_QLVSE",new ZLColor(0xFF205D54));//浅绿色


		HIGHLIGHT_COLORS.put("READWALLPAPER_BLUEGRAY",new ZLColor(0xFFFFFF));
		HIGHLIGHT_COLORS.put("READWALLPAPER_EYESHELT",new ZLColor(0xFFFFFF));
		HIGHLIGHT_COLORS.put("READWALLPAPER_NIGHT",new ZLColor(0x2E2E2E));
		HIGHLIGHT_COLORS.put("READWALLPAPER_PAPER",new ZLColor(0xFFFFFF));
		HIGHLIGHT_COLORS.put("READWALLPAPER_PINK",new ZLColor(0xFFFFFF));
		HIGHLIGHT_COLORS.put("READWALLPAPER_RICE",new ZLColor(0xFFFFFF));
		HIGHLIGHT_COLORS.put("READWALLPAPER_WOOD",new ZLColor(0xFFFFFF));
		HIGHLIGHT_COLORS.put("READWALLPAPER_XUAN",new ZLColor(0xFFFFFF));
		HIGHLIGHT_COLORS.put("READWALLPAPER_YANGPI",new ZLColor(0xFFFFFF));
		HIGHLIGHT_COLORS.put("READWALLPAPER_DEFAULT",new ZLColor(0xFFFFFF));
		HIGHLIGHT_COLORS.put("READWALLPAPER_HUANG",new ZLColor(0xFFFFFF));
		HIGHLIGHT_COLORS.put("READWALLPAPER_BAISE",new ZLColor(0xFFFFFF));
		HIGHLIGHT_COLORS.put("READWALLPAPER_FENSE",new ZLColor(0xFFFFFF));
		HIGHLIGHT_COLORS.put("READWALLPAPER_LANSE",new ZLColor(0xFFFFFF));
		HIGHLIGHT_COLORS.put("READWALLPAPER_LVSE",new ZLColor(0xFFFFFF));
		HIGHLIGHT_COLORS.put("READWALLPAPER_QLVSE",new ZLColor(0xFFFFFF));
	}

	private ReadSettings() {
	}

	/**
	 * Writes with apply(): the in-memory value changes at once and the disk write happens in the
	 * background, so no result or failure reaches the caller.
	 */
	private void setBooleanPref(String key, Boolean value) {
		GlobalApp.getInstance()
				.getSharedPreferences(PREFS_NAME, PREFS_MODE).edit()
				.putBoolean(key, value).apply();
	}

	private boolean getBooleanPref(String key, boolean defValue) {
		return GlobalApp.getInstance()
				.getSharedPreferences(PREFS_NAME, PREFS_MODE)
				.getBoolean(key, defValue);
	}

	private void setStringPref(String key, String value) {
		GlobalApp.getInstance()
				.getSharedPreferences(PREFS_NAME, PREFS_MODE).edit()
				.putString(key, value).apply();
	}

	/**
	 * Returns an empty string for an absent key. The method is public, so code elsewhere can read
	 * any key in this file.
	 */
	public String getStringPref(String key) {
		return GlobalApp.getInstance()
				.getSharedPreferences(PREFS_NAME, PREFS_MODE)
				.getString(key, "");
	}
	
	public void setIntPref(String key,int value){
		GlobalApp.getInstance().getSharedPreferences(PREFS_NAME, PREFS_MODE).edit().putInt(key, value).apply();
	}
	
	public int getIntPref(String key,int defValue){
		return GlobalApp.getInstance().getSharedPreferences(PREFS_NAME, PREFS_MODE).getInt(key, defValue);
	}

	/**
	 * Pushes four sizes into the engine's base style. resetFlag is set only after all four calls
	 * succeed. An exception is printed and swallowed, so any options set before the failing one
	 * keep their new values.
	 */
	public void applyTextStyle(int fontSize, int titleSize, int paddingSize, int marginSize) {
		try {
			ZLTextStyleCollection.Instance().getBaseStyle().FontSizeOption
					.setValue(fontSize);
			ZLTextStyleCollection.Instance().getBaseStyle().TitleSizeOption
					.setValue(titleSize);
			ZLTextStyleCollection.Instance().getBaseStyle().CommonParagraphMarginOption.setValue(marginSize);
			ZLTextStyleCollection.Instance().getBaseStyle().CommonParagraphROWPaddingOption.setValue(paddingSize);
			ZLTextTitleElement.resetFlag = true;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Reads the engine's font size. If it lies outside the
	 * read_para_textsize_min..read_para_textsize_max dimension range, it is replaced with the
	 * read_para_textsize dimension. The value is written back on every call, so any read repairs
	 * an out-of-range stored size.
	 */
	public int getFontSize() {
		ZLTextBaseStyle baseStyle = ZLTextStyleCollection.Instance().getBaseStyle();
		int fontSize = baseStyle.FontSizeOption.getValue();
		int minFontSize = GlobalApp.getInstance().getResources().getDimensionPixelSize(R.dimen.read_para_textsize_min);
		int maxFontSize = GlobalApp.getInstance().getResources().getDimensionPixelSize(R.dimen.read_para_textsize_max);

		// Both bounds are inclusive: a size exactly equal to the minimum or maximum is kept.
		if (fontSize < minFontSize || fontSize > maxFontSize) {
			fontSize = GlobalApp.getInstance().getResources().getDimensionPixelSize(R.dimen.read_para_textsize);
		}

		baseStyle.FontSizeOption.setValue(fontSize);
		return fontSize;
	}

	/**
	 * Unlike getFontSize, returns the stored title size with no range check.
	 */
	public int getTitleSize() {
		return ZLTextStyleCollection.Instance().getBaseStyle().TitleSizeOption.getValue();
	}

	public void setAutoLight(boolean mBool) {
		setBooleanPref(KEY_AUTO_LIGHT, mBool);
	}

	public boolean isAutoLight() {
		return getBooleanPref(KEY_AUTO_LIGHT, false);
	}

	/**
	 * 设置阅读壁纸
	 *
	 */
	public void saveReadTheme(String theme) {
		Logger.debug("LEO", "SAVEREADTHEME ------------->" + theme);
		setStringPref(KEY_READ_BACKGROUND, theme);
		// Forces day mode, because getCurrentWallpaperKey ignores the stored theme in night mode.
		// Without this, a theme chosen at night would not appear.
		setScreenStatus(true);
	}

	public ZLColor getBackgroundColor() {
		return BACKGROUND_COLORS.get(getCurrentWallpaperKey());
	}

	public Object getWallpaper() {
		return WALLPAPERS.get(getCurrentWallpaperKey());
	}

	//获取白天黑夜模式的默认阅读样式
	public Object getWallpaperForMode() {
		// Ignores the stored theme. Day mode gives the BAISE entry and night mode the NIGHT entry,
		// and both are ZLColor values.
		return isDayMode() ? WALLPAPERS.get(WALLPAPER_BAISE) : WALLPAPERS.get(WALLPAPER_NIGHT);
	}

	/**
	 * Acts only in day mode. An absent value reads as an empty string, which is not a key, so a
	 * theme that was never set is also rewritten to WALLPAPER_DEFAULT. saveReadTheme then sets day
	 * mode again, which is already on.
	 */
	public void resetInvalidWallpaper() {
		if(isDayMode()){
			String wallpaper = getStringPref(KEY_READ_BACKGROUND);
			//没有找到壁纸, 已经无效，重新保存默认
			if (!WALLPAPERS.containsKey(wallpaper)) {
				saveReadTheme(WALLPAPER_DEFAULT);
			}
		}
	}

	public void setEyeMode(boolean mBool) {
		setBooleanPref(KEY_EYE_MODE, mBool);
	}
	
	public boolean isEyeMode() {
		return getBooleanPref(KEY_EYE_MODE, false);
	}

	public void setScreenStatus(boolean isDay) {
		setBooleanPref(KEY_SCREEN_STATUS, isDay);
	}

	public boolean isDayMode() {
		// Defaults to true, so before any value is stored the reader is in day mode and uses the
		// stored or default theme.
		return getBooleanPref(KEY_SCREEN_STATUS, true);
	}

	public void setOrientation(String orientation) {
		setStringPref(KEY_ORIENTATION, orientation);
	}

	public String getOrientation() {
		return getStringPref(KEY_ORIENTATION);
	}

	/**
	 * Page animation is kept in the engine's ScrollingPreferences, not in this class's preferences
	 * file.
	 */
	public void setAnimation(ZLView.Animation ani) {
		ScrollingPreferences.Instance().AnimationOption.setValue(ani);
	}

	/**
	 * Static, unlike most members, because it touches only the engine's base style and no
	 * preferences.
	 */
	public static void setLineSpace(int value) {
		ZLTextStyleCollection.Instance().getBaseStyle().LineSpaceOption
				.setValue(value);
	}

	public static int getLineSpace() {
		return ZLTextStyleCollection.Instance().getBaseStyle().LineSpaceOption.getValue();
	}

	public ZLView.Animation getAnimation() {
		return ScrollingPreferences.Instance().AnimationOption.getValue();
	}

	public void setKeyFlip(boolean mBool) {
		setBooleanPref(KEY_IS_KEY_FLIP, mBool);
	}
	
	public boolean isKeyFlip() {
		// Defaults to true when no value was ever stored.
		return getBooleanPref(KEY_IS_KEY_FLIP, true);
	}
	
	/**
	 * An absent value defaults to Integer.MAX_VALUE. Example: a stored 30000 is below
	 * MIN_SLEEP_TIME_MS (60000), so the method returns Integer.MAX_VALUE; a stored 120000 passes
	 * the check and is returned unchanged.
	 */
	public int getSleepTime() {
		int sleepTime = getIntPref(KEY_SLEEP_TIME, Integer.MAX_VALUE);
		return sleepTime >= MIN_SLEEP_TIME_MS ? sleepTime : Integer.MAX_VALUE;
	}
	
	public void setFontFamily(String fontfamily) {
		setStringPref(KEY_FONT_FAMILY, fontfamily);
	}

	public String getFontFamily() {
		return getStringPref(KEY_FONT_FAMILY);
	}

    public static ZLColor getBackgroundColorFor(String wallpaper) {
    	return BACKGROUND_COLORS.get(wallpaper);
    }

	/**
	 * 获取电池框架图片路径
	 */
	public String getBatteryFrame() {
		// Every resolvable key has a frame entry. DEFAULT, BAISE and QLVSE share the same image.
		String wallpaper = getCurrentWallpaperKey();
		String battery = BATTERY_FRAMES.get(wallpaper);
		return battery;
	}

	/**
	 * The key resolver behind every theme getter. Night mode always gives WALLPAPER_NIGHT,
	 * whatever theme is stored. In day mode, a stored key not found in WALLPAPERS becomes
	 * WALLPAPER_DEFAULT; this includes the empty string returned for an absent key. The result is
	 * therefore always a key of WALLPAPERS.
	 */
	public String getCurrentWallpaperKey() {
		String wallpaper;

		if (!isDayMode()) {
			wallpaper = WALLPAPER_NIGHT;
		} else {
			wallpaper = getStringPref(KEY_READ_BACKGROUND);
			// 找不到，返回默认的壁纸名
			if (!WALLPAPERS.containsKey(wallpaper)) {
				wallpaper = WALLPAPER_DEFAULT;
			}
		}

		return wallpaper;
	}

	/**
	 * Converts the table entry to an Android color int. In night mode the NIGHT key is used
	 * directly, which is the same key getCurrentWallpaperKey would return there, so both branches
	 * read the same entry.
	 */
	public int getBackgroundRgb() {
		String wallpaper;

		if (isDayMode()) {
			wallpaper = getCurrentWallpaperKey();
			return ZLAndroidColorUtil.rgb(BACKGROUND_RGB_COLORS.get(wallpaper));
		} else {
			wallpaper = WALLPAPER_NIGHT;
		}
		return ZLAndroidColorUtil.rgb(BACKGROUND_RGB_COLORS.get(wallpaper));
	}

	/**
	 * 获取书签样式
	 */
	public int getBookmarkIcon() {
		// The map holds Integer values, so the return statement unboxes the result. A key missing
		// from BOOKMARK_ICONS would throw NullPointerException here.
		return BOOKMARK_ICONS.get(getCurrentWallpaperKey());
	}

	public ZLColor getSecondaryColor() {
		return SECONDARY_COLORS.get(getCurrentWallpaperKey());
	}

	public ZLColor getShadowColor() {
		return SHADOW_COLORS.get(getCurrentWallpaperKey());
	}

	public ZLColor getHighlightColor() {
		return HIGHLIGHT_COLORS.get(getCurrentWallpaperKey());
	}

	/**
	 * 阅读完图书发表评论弹窗
	 */
	public boolean isCommentGuide() {
		// Returns true when the flag was never stored.
		return getBooleanPref(KEY_COMMENT_GUIDE, true);
	}
	
	public void setCommentGuideShown() {
		setBooleanPref(KEY_COMMENT_GUIDE, true);
	}

	/**
	 * Reads the count and then writes it back. An absent count reads as 0, so the first call
	 * stores 1.
	 */
	public void incrementReadVipCount(){
		setIntPref(KEY_READ_VIP_COUNT, getIntPref(KEY_READ_VIP_COUNT,0) + 1);
	}



	/**
	 * Sets the read count to 0 and the smooth count to 5. Until this or another write stores a
	 * smooth count, getSmoothVipCount returns its default of 40.
	 */
	public void resetVipCounts(){
		setIntPref(KEY_READ_VIP_COUNT,0);
		setIntPref(KEY_SMOOTH_VIP_COUNT,5);
	}

	public void resetReadVipCount(){
		setIntPref(KEY_READ_VIP_COUNT,0);
	}

	public int getReadVipCount(){
		return getIntPref(KEY_READ_VIP_COUNT,0);
	}

	/**
	 * The default of 40 applies only while no smooth count is stored.
	 */
	public int getSmoothVipCount(){
		return getIntPref(KEY_SMOOTH_VIP_COUNT,40);
	}

	/***点击补贴特权发回的信息***/
	public void setSubsidyTime(Long time){
		// 保存传入时间加30天后的时间
		setStringPref(KEY_SUBSIDY_TIME + GlobalApp.getInstance().getMyUserId(), time +30L*24*60*60*1000 +"");
	}

	/**
	 * The stored value is the time passed to setSubsidyTime plus 30 days in milliseconds
	 * (2592000000). That product exceeds the int range, so the long literal is needed; for a time
	 * of 1000 this reads back 2592001000. The method returns 0 when no value or an empty one is
	 * stored. Otherwise it parses the string, so a non-numeric value throws NumberFormatException.
	 * The preference is read twice, once for the check and once to parse.
	 */
	public Long getSubsidyTime(){
		return !TextUtils.isEmpty(getStringPref(KEY_SUBSIDY_TIME+GlobalApp.getInstance().getMyUserId()))?Long.parseLong(getStringPref(KEY_SUBSIDY_TIME + GlobalApp.getInstance().getMyUserId())):0L;
	}

	/**
	 * Both ids are stored under the current user's keys. If the user id changes between this call
	 * and the getters, the getters read a different pair.
	 */
	public void setSubsidyBookAndChapter(String bookId,String chapterId){
		setStringPref(KEY_SUBSIDY_BOOK_ID+GlobalApp.getInstance().getMyUserId(),bookId);
		setStringPref(KEY_SUBSIDY_CHAPTER_ID+GlobalApp.getInstance().getMyUserId(),chapterId);
	}

	/**
	 * Writes empty strings instead of removing the entries, so the getters return the same empty
	 * string they give for ids that were never set.
	 */
	public void clearSubsidyBookAndChapter(){
		setStringPref(KEY_SUBSIDY_BOOK_ID+GlobalApp.getInstance().getMyUserId(),"");
		setStringPref(KEY_SUBSIDY_CHAPTER_ID+GlobalApp.getInstance().getMyUserId(),"");
	}

	public String getSubsidyBookId(){
		return getStringPref(KEY_SUBSIDY_BOOK_ID+GlobalApp.getInstance().getMyUserId());
	}

	public String getSubsidyChapterId(){
		return getStringPref(KEY_SUBSIDY_CHAPTER_ID+GlobalApp.getInstance().getMyUserId());
	}

	/**
	 * Defaults to false for a user with no stored flag.
	 */
	public boolean isSubsidyShown(){
		return getBooleanPref(KEY_SUBSIDY_IS_SHOW+GlobalApp.getInstance().getMyUserId(),false);
	}

	public void setSubsidyShown(){
		setBooleanPref(KEY_SUBSIDY_IS_SHOW+GlobalApp.getInstance().getMyUserId(),true);
	}

	public void setSubsidyHidden(){
		setBooleanPref(KEY_SUBSIDY_IS_SHOW+GlobalApp.getInstance().getMyUserId(),false);
	}

	/**
	 * Returns 0 both when no price was ever set and after clearSubsidyPrice, so a caller cannot
	 * tell those two cases apart.
	 */
	public int getSubsidyPrice(){
		return getIntPref(KEY_SUBSIDY_PRICE+GlobalApp.getInstance().getMyUserId(),0);
	}

	public void setSubsidyPrice(int price){
		setIntPref(KEY_SUBSIDY_PRICE+GlobalApp.getInstance().getMyUserId(),price);
	}

	public void clearSubsidyPrice(){
		setIntPref(KEY_SUBSIDY_PRICE+GlobalApp.getInstance().getMyUserId(),0);
	}

}
