package com.ixneren.readerapi.network;

import android.app.ActivityThread;
import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Pair;

import com.ixneren.dbservice.common.BookCoverUrls;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.util.encrypt.DeviceInfo;
import com.mianfei.book.R;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.ArrayList;
import java.util.List;

/**
 * The app's URL table. Every address is built on one base URL (R.string.api_base_url).
 * A getter getXxxUrl(a, b) gives base + "/xxx?a=..&b=..": its name without "get" and "Url",
 * first letter lower-case, its parameters as query parameters named like the Java parameters.
 * ApiEndpoint.getXxx() gives domain = base, request address = "/xxx"; the request adds its
 * own query (callers' "?bookid=..", RequestManager's parameters named like its Java ones).
 * Where callers join the parts themselves: getMainUrl() + getDailySignUrl() (relative
 * "/dailySign"), getImgServerUrl() + logo ("/imgServer/"), getReportUrl() + "&bookId=..",
 * getUrl(key) = base + "/" + key, and getBooksUpdateUrl(books) starts with
 * getUrl("update_chapter_count"). Web pages and ad addresses carry the common parameter
 * appname=mfxs (getUrlForMoreParams).
 */
public class UrlManager {

	private static String baseUrl;
	private static String liveUrl = "http://zb.live.example";

	/** Reads the base URL from the running application's resources. */
	public static void init() {
		init(ActivityThread.currentApplication());
	}

	public static void init(Context context) {
		init(context.getString(R.string.api_base_url));
	}

	public static void init(String base) {
		baseUrl = base;
		BookCoverUrls.host = base + "/book_covers/";
	}

	private static String url(String name, String... params) {
		StringBuilder sb = new StringBuilder(baseUrl).append('/').append(name);
		for (int i = 0; i < params.length; i += 2) {
			sb.append(i == 0 ? '?' : '&').append(params[i]).append('=').append(encode(params[i + 1]));
		}
		return sb.toString();
	}

	private static String encode(String value) {
		try {
			return value == null ? "" : URLEncoder.encode(value, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			return value;
		}
	}

	public static String getUrl(String key) {
		return baseUrl + "/" + key;
	}

	public static String getMainUrl() {
		return url("main");
	}

	/** Adds the app's common query parameters. */
	public static String getUrlForMoreParams(String url) {
		return url + (url.contains("?") ? "&" : "?") + "appname=mfxs";
	}

	/** A relative path is taken under getMainUrl(). */
	public static String getCommonUrl(String path) {
		return getUrlForMoreParams(path.startsWith("http") ? path : getMainUrl() + "/" + path);
	}

	/** Carries the app's versionCode, which the server compares with the newest. */
	public static String getVersionInfoUrl() {
		return url("versionInfo", "versionCode", String.valueOf(GlobalApp.getInstance().getVersionCode()));
	}

	public static String getBooksUpdateUrl(String books) {
		return getUrl("update_chapter_count") + "?books=" + encode(books);
	}

	public static String getLBSDelLocationUrl() {
		return url("lBSDelLocation");
	}

	public static String getClientDataUrl() {
		return url("clientData");
	}

	/** The server address this client talks to, as a record of the client-data upload. */
	public static DeviceInfo getTestDeviceInfo() {
		return new DeviceInfo("server", baseUrl);
	}

	public static String getReportDatasUrl() {
		return url("reportDatas");
	}

	public static String getReportAdsUrl() {
		return url("reportAds");
	}

	public static String getReportErrorUrl(Context context) {
		return url("reportError");
	}

	public static String getBookInfo(String bookId) {
		return url("bookInfo", "bookId", bookId);
	}

	public static String getVolumeUrl(String bookId) {
		return url("volume", "bookId", bookId);
	}

	public static String getVolumeWithChargeUrl(String bookId) {
		return url("volumeWithCharge", "bookId", bookId);
	}

	public static String getChapterUrl(String chapterId) {
		return url("chapter", "chapterId", chapterId);
	}

	public static String getChapterInfoUrl(String bookId, String chapterId) {
		return url("chapterInfo", "bookId", bookId, "chapterId", chapterId);
	}

	/**
	 * The chapters' binary content address and its sign: the MD5 (hex) of the URL's query.
	 * Null slots (chapters the preloader already has) are left out.
	 */
	public static Pair<String, String> getChapterContentUrl(String bookId, String[] chapterIds) {
		List<String> ids = new ArrayList<String>();
		for (String id : chapterIds) {
			if (id != null) {
				ids.add(id);
			}
		}
		String url = url("chapterContent", "bookId", bookId, "chapterIds", TextUtils.join(",", ids));
		return new Pair<String, String>(url, md5(url.substring(url.indexOf('?') + 1)));
	}

	static String md5(String text) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException | UnsupportedEncodingException e) {
			throw new IllegalStateException(e);
		}
	}

	public static String getAdvertiseDataUrl() {
		return url("advertiseData");
	}

	public static String getAdvertUrl(String advertId, int bookType, int downType) {
		return getUrlForMoreParams(url("advert", "advertId", advertId, "bookType", String.valueOf(bookType),
				"downType", String.valueOf(downType)));
	}

	public static String getDefaultRecommendUrl(String advertId, int bookType) {
		return getUrlForMoreParams(url("defaultRecommend", "advertId", advertId, "bookType", String.valueOf(bookType)));
	}

	public static String getAdvertReportUrl(int type, String advertId, int bookType, int downType) {
		return getUrlForMoreParams(url("advertReport", "type", String.valueOf(type), "advertId", advertId,
				"bookType", String.valueOf(bookType), "downType", String.valueOf(downType)));
	}

	public static String getDomainAdx() {
		return url("domainAdx");
	}

	public static String getPushUrl(String link) {
		return link.contains("://") ? link : url("push", "link", link);
	}

	public static String getLiveUrl() {
		return liveUrl;
	}

	public static void setLiveUrl(String url) {
		liveUrl = url;
	}

	public static boolean isMyVipUrl(String url) {
		return url != null && url.toLowerCase().contains("myvip");
	}

	/** The book id of a book detail page address (getDetailUrl), else null. */
	public static String isBookDetailUrl(String url) {
		if (url == null || !url.startsWith(url("detail"))) {
			return null;
		}
		return Uri.parse(url).getQueryParameter("bookId");
	}

	public static String getDetailUrl(String bookId) {
		return getUrlForMoreParams(url("detail", "bookId", bookId));
	}

	public static String getAuthorIndexUrl(String id) {
		return getUrlForMoreParams(url("authorIndex", "id", id));
	}

	public static String getCategoryUrl(String id) {
		return getUrlForMoreParams(url("category", "id", id));
	}

	public static String getBoardUrl(String id) {
		return getUrlForMoreParams(url("board", "id", id));
	}

	public static String getReportUrl() {
		return getUrlForMoreParams(url("report"));
	}

	public static String getShareLandingUrl(String bookId) {
		return url("shareLanding", "bookId", bookId);
	}

	public static String getShareImgUrl() {
		return url("shareImg");
	}

	public static String getShareContentUrl() {
		return url("shareContent");
	}

	public static String getWXShareContentUrl() {
		return url("wXShareContent");
	}

	public static String getImgServerUrl() {
		return url("imgServer") + "/";
	}

	public static String getShelfAdImageUrl(String path) {
		return url("shelfAdImage", "path", path);
	}

	public static String getDailySignUrl() {
		return "/dailySign";
	}

	public static String getNewMyCenterUrl() {
		return getUrlForMoreParams(url("newMyCenter"));
	}

	public static String getNewBindMobileNumberUrl() {
		return getUrlForMoreParams(url("newBindMobileNumber"));
	}

	public static String getBindThidWxUrl() {
		return getUrlForMoreParams(url("bindThidWx"));
	}

	public static String getNewAboutUs() {
		return getUrlForMoreParams(url("newAboutUs"));
	}

	public static String geteedbackUrl() {
		return getUrlForMoreParams(url("eedback"));
	}

	public static String getNewChangePassUrl() {
		return getUrlForMoreParams(url("newChangePass"));
	}

	public static String getChangeAccountUrl() {
		return getUrlForMoreParams(url("changeAccount"));
	}

	public static String getIntegralRulesUrl() {
		return url("integralRules");
	}

	public static String getIntegralShopUrl() {
		return url("integralShop");
	}

	public static String getQuestionnaire() {
		return getUrlForMoreParams(url("questionnaire"));
	}

	public static String getSearchHostUrl() {
		return getUrlForMoreParams(url("searchHost"));
	}

	/** A JSON endpoint: the host and the request address are joined by the request. */
	public static class ApiEndpoint {
		private final String requestAddress;

		private ApiEndpoint(String name) {
			this.requestAddress = "/" + name;
		}

		public String getDomainName() {
			return baseUrl;
		}

		public String getRequestAddress() {
			return requestAddress;
		}

		public static ApiEndpoint getPushEndpoint() {
			return new ApiEndpoint("pushEndpoint");
		}

		public static ApiEndpoint getBookInfo() {
			return new ApiEndpoint("bookInfo");
		}

		public static ApiEndpoint getBookInfoUrl() {
			return getBookInfo();
		}

		public static ApiEndpoint getCurrent() {
			return getBookInfo();
		}

		public static ApiEndpoint getUserIntegral() {
			return new ApiEndpoint("userIntegral");
		}

		public static ApiEndpoint getTaskAward() {
			return new ApiEndpoint("taskAward");
		}

		public static ApiEndpoint getDownloadEndpoint() {
			return new ApiEndpoint("downloadEndpoint");
		}

		public static ApiEndpoint getBuyEndpoint() {
			return new ApiEndpoint("buyEndpoint");
		}

		public static ApiEndpoint integralChangeRecord() {
			return new ApiEndpoint("integralChangeRecord");
		}

		public static ApiEndpoint integralBookRecord() {
			return new ApiEndpoint("integralBookRecord");
		}

		public static ApiEndpoint getSearch() {
			return new ApiEndpoint("search");
		}

		public static ApiEndpoint integralGotRecord() {
			return new ApiEndpoint("integralGotRecord");
		}

		public static ApiEndpoint getContendAppList() {
			return new ApiEndpoint("contendAppList");
		}

		public static ApiEndpoint getReportContendApps() {
			return new ApiEndpoint("reportContendApps");
		}

		public static ApiEndpoint adShield() {
			return new ApiEndpoint("adShield");
		}

		// RequestManager's typed requests (query parameters named like its methods' parameters)
		public static ApiEndpoint getTaskList() {
			return new ApiEndpoint("taskList");
		}

		public static ApiEndpoint getSliderData() {
			return new ApiEndpoint("sliderData");
		}

		public static ApiEndpoint getValidTasks() {
			return new ApiEndpoint("validTasks");
		}

		public static ApiEndpoint getAdConfig() {
			return new ApiEndpoint("adConfig");
		}

		public static ApiEndpoint getBoards() {
			return new ApiEndpoint("boards");
		}

		public static ApiEndpoint getBookList() {
			return new ApiEndpoint("bookList");
		}

		public static ApiEndpoint getRankItems() {
			return new ApiEndpoint("rankItems");
		}

		public static ApiEndpoint getBookEndRecommend() {
			return new ApiEndpoint("bookEndRecommend");
		}

		public static ApiEndpoint getVolumeUpdate() {
			return new ApiEndpoint("volumeUpdate");
		}

		// CommentManager's and CommentThumbupManager's requests
		public static ApiEndpoint getComments() {
			return new ApiEndpoint("comments");
		}

		public static ApiEndpoint getPostComment() {
			return new ApiEndpoint("postComment");
		}

		public static ApiEndpoint getThumbUp() {
			return new ApiEndpoint("thumbUp");
		}
	}
}
