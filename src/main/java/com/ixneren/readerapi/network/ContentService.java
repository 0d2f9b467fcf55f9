/*
 * Wraps the reader client's server calls: uploading operation, crash and task logs; fetching book
 * info, volume lists, chapter text and ads; and downloading installer packages. Volume lists are
 * read first from a per-book dir.ski cache and fetched over the network when the cache is missing
 * or unparsable, and each successful download rewrites that cache through a temporary file.
 * Batched chapter content arrives as a binary stream of big-endian ints and longs, and each
 * chapter is stored through Chapter and pushed into the reading preloader cache. Most network and
 * parse failures become ErrorMsgException with a short Chinese message. The Context given to the
 * constructor is kept for connections, preferences, receivers and intents.
 */
package com.ixneren.readerapi.network;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.util.Pair;

import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.util.PreferenceUtils;
import com.ixneren.reader.util.encrypt.CipherUtils;
import com.ixneren.reader.util.encrypt.DataWriter;
import com.ixneren.dbservice.aidl.CrashLog;
import com.ixneren.dbservice.aidl.LogItem;
import com.ixneren.dbservice.common.Constants;
import com.ixneren.readerapi.entity.AdvertisementBean;
import com.ixneren.readerapi.entity.Chapter;
import com.ixneren.readerapi.entity.ChapterContentV220;
import com.ixneren.readerapi.entity.ClientLog;
import com.ixneren.readerapi.entity.EarnTaskLog;
import com.ixneren.readerapi.entity.IntroductionBook;
import com.ixneren.readerapi.entity.VolumeBean;
import com.ixneren.readerapi.utils.FileUtils;
import com.ixneren.readerapi.utils.Logger;
import com.google.gson.Gson;

import java.io.BufferedInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.Socket;
import java.net.SocketException;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.UnrecoverableKeyException;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;
import java.util.zip.GZIPInputStream;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSession;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.conn.scheme.PlainSocketFactory;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.geometerplus.fbreader.formats.m17k.ChapterReader;
import org.geometerplus.fbreader.formats.m17k.ChapterReadingPreloader;
import org.json.JSONException;
import org.json.JSONObject;

public class ContentService {
	/**
	 * Preference key under which enqueueDownload stores the DownloadManager id, so the id is still
	 * available after this object is gone.
	 */
	public static final String downloadIdKey = "downloadId";
	private Context context;
	/**
	 * Shared connection helper used for the log uploads; the fetch methods below build a fresh
	 * ConnectUtil on each call instead.
	 */
	private ConnectUtil connectUtil;
	// 上报日志加密用的公钥，随机选用其一
	public static final String[] publicKeys = {
			"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCM44DcChTzIuqJik2a9Ep+4syIHXYTh/9ySeCGDFLePPiXD/b3+QBmUeQoRMXS5OujqA6/Aqt9W9RP73rHEE300wI7u+rRG9MsBBi2lcY6O+f7dqhBFGG1KVdpzbYNS/JXYnyfv9gOSsVe345T7T9IMPweIsL+2UI3FMpmqekERwIDAQAB",
			"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCJLJ8UakatVi+xapfywMd7Jkptpnmd8OSWgbUkQ9WW6gDGQBdwfTYAURjASDD8ZvoFqx2Ti1pTpxERcv0KsCdMm0LpzZjHOPR7va13mxCJ23kRGoBoKHjN7xhsyfVZJJCIdDEggtofOG+4khVUIBFQ4JRoudYDdTyozMdmhD3gPwIDAQAB",
			"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCx01+nlWCVrsoA4yUmtanbCqPtmWrizTcSnL9y245b/zB+35cfjBY7Qc9ltrOqItoW4ABFQmZbGOWGDwlO5uL/NJQG268J8UIGIFuLWYhrSzwvauJi3F83QIxSfavyBOALqUkL3he4Ku6+aKTYEdh4etPNlgdP/XJlhV0U0xgmwwIDAQAB",
			"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCPzyNmdREbttZy14rvx9bdo3/tNWzuDbDOEbOBPgmPmgdPNcga4pmByidpiOEbWFHkWnwdaU/upEue87pnIpzrTm2e549MZnCNHf1Fko9gnb+OOyDfVgG8OzQAKKbjX8OOz/8j1UOaCl/52A+sa4AFSZXTxUw+YD6Nkvko7y0+bQIDAQAB",
			"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCHeWnYHz8efyh9mfmmgWmJPen9yXgR/IsnAAJlsp5tCGjwT/mJfY+FnMoulckmOcGIBVbtHLRPC02gZfE32fx/39unzhAtBRrEawPP94iUREmgxGibqjbXf0cDpEvyPd9JSKMC1t1vbxTJZLKuidoP4u1SF1Bop4gr3Wsf6c/tKwIDAQAB" };
	// 赚钱任务日志加密用的公钥
	public static final String[] earnPublicKeys = {
			"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQClpfcCIqPIvhE06jcihrMPrOBUFeQrnyrIC1uVk8w3VGfzLGQNbWFWtGb/WvD1Xec6JzywD8gUeIQYw4lEcf9Qhpn+SjPq0aYQf9sx30xIqIwRxbAkg9ZuCWAkIBxHcFzsA9kjs7wpvZVE8IzGXIPwyXy1IDtKi8IOjcfUbQ/ouQIDAQAB",
			"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCt8uG49LqnnJOUjHr+iv/m0EnjRbBtQvj0loZzzlBf4y04Vh4KQAd+LSw+VGMcPwOSo8sNAUs05Cse0wXrmJN1oaJa3WdK+ISDL8qLXCNKWNhiPkq6Np9nPNDnxV0JARo5NlkIAqPR4JBZI/r95Hs1PYHgf3gAU8SUHAOgivzH/QIDAQAB",
			"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCf6+HwVSA6dnZzILz6D52ibTyY1HAdappFOwz17DvUJr3gy2RtZdYFTMCiaW//pTSzUZazMXnqbd/4NAHpTFJhzj8J0BskS7HfBKwbeKk9/eYg+z4t3QwdecRRBypCvVtwy724csyFlx1dijsLZZmMykkQ6x0NQO8wPuhAk/xy9wIDAQAB",
			"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQCYynZ0nPqd7TFMoXzmczblYpSyVGfo27xqaHa5lqWzeg9gSWHTz306axRier2Bh+z/5oMDDk4VzuXDeCZ80lXhel26S3ukVXVu03CzWlNk/cp+DSrNTSkq0WGr9UPVnSJ5pxilhuVGhR8VJy73v1/sqKCffxL6fMsJDWeXx3mA+QIDAQAB",
			"MIGfMA0GCSqGSIb3DQEBAQUAA4GNADCBiQKBgQC0XJMVbuvMFKN3A4TBYHF9wWbZ8lKWSNMNaVx6TFdJlEfqf9n5mK72byuLzgovg3jZtzGNp8qBCNh6ciMZyMNaZyOnqQRBRnPB0S02REGa/R5TxkMnkngF7wNWZQvmrbfilWYYXeAoSyW+Gc61Of4xbmF/OBF13jKQQPDkjHyiKwIDAQAB" };

	/**
	 * Id of the last request queued by enqueueDownload; it stays 0 until a request has been
	 * queued.
	 */
	private long downloadId = 0;
	/**
	 * Listens for download-complete broadcasts once enqueueDownload registers it; it is built with
	 * this service as its argument.
	 */
	BroadcastReceiver downloadReceiver = new DownloadReceiver(this);

	public ContentService(Context context) {
		this.context = context;
		connectUtil = new ConnectUtil(context);
	}

	/**
	 * Converts each LogItem into an OperLog through initParse, serializes the whole Clientlog
	 * message and posts the bytes without encryption. Returns true only when postBytes gives a
	 * non-null reply. If serialization yields no bytes, nothing is posted and the result is false.
	 */
	public boolean sendLogs(List<LogItem> logs) throws ErrorMsgException {
		boolean result = false;
		ClientLog.Clientlog.Builder builder = ClientLog.Clientlog.newBuilder();
		for (LogItem log : logs) {
			ClientLog.Clientlog.OperLog.Builder operLogBuilder = ClientLog.Clientlog.OperLog.newBuilder();
			operLogBuilder.initParse(log);
			builder.addOperLog(operLogBuilder);
		}

		byte[] out = builder.build().toByteArray();
		if (out != null && out.length > 0) {
			String url = UrlManager.getReportDatasUrl();
			Logger.debug("LOGG", "sendLogs: + url:" + url);
			String ret = connectUtil.postBytes(url, out);
			if (ret != null) {
				result = true;
			} else {
				result = false;
			}
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Serializes the task log to JSON with Gson, encrypts it with a randomly chosen earn key and
	 * posts it along with the key index. Returns the server reply text, or null when encryption
	 * produced nothing and no request was made.
	 */
	public String sendEarnLog(EarnTaskLog earnTaskLog) throws ErrorMsgException {
		String logs = new Gson().toJson(earnTaskLog);
		Logger.debug("LOGG", "sendLogs:" + logs);

		// The bound must match earnPublicKeys.length: a smaller bound leaves keys unused, and a
		// larger one would index past the array in encryptLogBytes.
		int keyId = new Random().nextInt(5);// 从0~4的随机数
		byte[] out = encryptLogBytes(logs, keyId, "earn");
		Logger.log(this, "this encrypt bytes length = " + (out == null ? 0 : out.length));
		String ret = null;
		if (out != null && out.length > 0) {
			String url = UrlManager.getReportAdsUrl();
			Logger.debug("LOGG", "sendLogs: + url:" + url);
			ret = connectUtil.postEncrypted(url, out, keyId);
		}
		return ret;
	}

	/**
	 * Type "earn" selects earnPublicKeys and any other value selects publicKeys, so keyId must be
	 * 0 to 4 for either array. The UTF-8 bytes are encrypted with CipherUtils, and the ciphertext
	 * is then framed by DataWriter into the same buffer. Any exception is only printed, and null
	 * is returned.
	 */
	private byte[] encryptLogBytes(String logs, int keyId, String type) {
		byte[] out = null;
		String key = null;
		if (type.equals("earn")) {
			key = earnPublicKeys[keyId];
		} else {
			key = publicKeys[keyId];
		}
		try {
			byte[] encryptByteRet = CipherUtils.encrypt(logs.getBytes("utf-8"), key);
			Logger.log(this, "json encrypt data = " + encryptByteRet.length);
			ByteArrayOutputStream write = new ByteArrayOutputStream();
			DataOutputStream out2Server = new DataOutputStream(write);
			out2Server.write(encryptByteRet);
			byte[] temp = write.toByteArray();
			// DataOutputStream writes straight through to the byte buffer, so the raw ciphertext
			// is already in it. Clearing the buffer here means only DataWriter's framed copy ends
			// up in the output.
			write.reset();
			DataWriter.write(temp, out2Server);
			out = write.toByteArray();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return out;
	}

	/**
	 * Serializes the crash list to JSON, URL-encodes it as UTF-8 and posts it as text. Returns
	 * true when the reply is non-null. An encoding failure returns false without sending anything.
	 */
	public boolean sendErrorLogs(List<CrashLog> logs) throws ErrorMsgException {
		boolean result = false;
		Logger.print("LOGG", "sendErrorLogs");
		try {
			String data = new Gson().toJson(logs);
			Logger.print("LOGG", "sendLogs:" + data);
			data = URLEncoder.encode(data, "utf-8");

			String url = UrlManager.getReportErrorUrl(context);
			Logger.print("LOGG", "sendLogs: + url:" + url);
			String ret = connectUtil.postText(url, data);
			if (ret != null) {
				result = true;
			} else {
				result = false;
			}
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return result;
	}

	/**
	 * Fetches the book info JSON for the id and parses it with BookUpdateParser. Returns whatever
	 * the parser yields.
	 */
	public IntroductionBook getBookIntroduction(String BookId)
			throws ErrorMsgException {
		IntroductionBook ret = null;
		String url = UrlManager.getBookInfo(BookId);
		Logger.debug(context, "getBookIntroduction() url = " + url);
		try {
			String JStr = new ConnectUtil(context).fetchText(url);
			Logger.debug(context, "getRemoteBookIntroductionByBookId() JStr = "
					+ JStr);
			ret = BookUpdateParser.parseIntroduction(context, JStr);
		} catch (UnknownHostException e) {
			e.printStackTrace();
			throw new ErrorMsgException("服务器连接超时");
		} catch (IOException e) {
			e.printStackTrace();
			throw new ErrorMsgException("IO错误");
		}
		return ret;
	}

	/**
	 * Appends the chapters of every volume, in volume order, to the caller's list. The cached
	 * dir.ski is used first, and the list is downloaded only when there is no cache file or its
	 * JSON fails to parse. The parse happens before any chapters are added, so a broken cache adds
	 * nothing before the download is tried.
	 */
	public void fillChapters(String bookId, List<Chapter> chapters)
			throws ErrorMsgException {
		boolean bsuccess = false;
		// Same path layout that cacheVolumeList writes to.
		if (FileUtils.exists(Constants.BOOK_DIR + "/" + bookId + "/dir.ski")) {
			String jsonvolume = FileUtils.readText(Constants.BOOK_DIR + "/" + bookId
					+ "/dir.ski", "utf-8");
			try {
				List<VolumeBean> volumeBeanList = BookUpdateParser
						.parseVolumes(jsonvolume);
				for (VolumeBean volumeBean : volumeBeanList) {
					chapters.addAll(volumeBean.getChapters());
				}
				bsuccess = true;
			} catch (JSONException e) {
				bsuccess = false;
				e.printStackTrace();
			}
		}

		// Download failures, including ErrorMsgException, are only printed here, so the caller
		// gets an unchanged list rather than an exception.
		if (!bsuccess) {
			try {
				List<VolumeBean> volumeBeanList = downloadVolumes(bookId);
				if (volumeBeanList != null) {
					for (VolumeBean volumeBean : volumeBeanList) {
						chapters.addAll(volumeBean.getChapters());
					}
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * Unlike fillChapters, a cache that parses to null or to zero volumes also falls through to
	 * the download. Returns the cached list, the downloaded list, or null when the download
	 * throws. Example: a cache file that parses to an empty list leads to a call to
	 * downloadVolumes.
	 */
	public List<VolumeBean> getVolumes(String bookId) throws ErrorMsgException {
		List<VolumeBean> volumeBeanList = new ArrayList<VolumeBean>();
		boolean bsuccess = false;
		if (FileUtils.exists(Constants.BOOK_DIR + "/" + bookId + "/dir.ski")) {
			String jsonvolume = FileUtils.readText(Constants.BOOK_DIR + "/" + bookId + "/dir.ski", "utf-8");
			try {
				volumeBeanList = BookUpdateParser.parseVolumes(jsonvolume);
				if (volumeBeanList != null && !volumeBeanList.isEmpty()) {
					bsuccess = true;
					return volumeBeanList;
				}
			} catch (JSONException e) {
				bsuccess = false;
				e.printStackTrace();
			}
		}

		if (!bsuccess) {
			try {
				volumeBeanList = downloadVolumes(bookId);
			} catch (Exception e) {
				e.printStackTrace();
				volumeBeanList = null;
			}
		}
		return volumeBeanList;
	}

	/**
	 * Fetches the chapter text through fetchChapterText and returns it as UTF-8 bytes.
	 */
	public byte[] getChapterBytes(String bookId, String chapterId) throws ErrorMsgException {
		String text = fetchChapterText(bookId, chapterId);
		byte[] bytes = null;
		try {
			bytes = text.getBytes("utf-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		return bytes;
	}

	/**
	 * Chapter id "0" is never fetched and gives false. Other ids are fetched, written to the
	 * chapter's plain-text path, and reported as true only if that file exists afterwards.
	 */
	public boolean saveChapterToFile(String bookId, String chapterId) throws ErrorMsgException, IOException, JSONException {
		boolean bret = false;
		if (!chapterId.equals("0")) {
			byte[] bytes = getChapterBytes(bookId, chapterId);
			if (bytes != null) {
				File file = FileUtils.writeBytes(Chapter
						.getSaveFilePlainTextPath(bookId, chapterId),
						bytes);
				if (file != null && file.exists()) {
					bret = true;
				}
			}
		}
		return bret;
	}

	/**
	 * Fetches several chapters in one request. The stream holds an int status. Status 0 is
	 * followed by an int count and then, for each chapter, a long id, a long length and that many
	 * bytes. Status -1 is followed by a long length and a UTF-8 message, which is thrown. Any
	 * other status, a non-200 reply, or a count of zero or less returns null. Each stored chapter
	 * is saved, read back, and cached when non-empty.
	 */
	public List<ChapterContentV220> fetchChapterContents(String bookId,
			String[] chapterIds) throws ErrorMsgException {
		List<ChapterContentV220> result = null;
		if (TextUtils.isEmpty(bookId) || chapterIds == null) {
			throw new ErrorMsgException("无效的参数");
		}
		// first is the request URL; second is sent as the "sign" header.
		Pair<String, String> urls = UrlManager.getChapterContentUrl(bookId,
				chapterIds);
		InputStream in = null;
		DataInputStream dis = null;
		ChapterContentV220 contentinfo = null;
		// A client is created per call, and its connection manager is shut down in finally, so all
		// reading must finish inside this method.
		DefaultHttpClient httpClient = ConnectUtil.newHttpClient(urls.first);
		try {
			in = openContentStream(httpClient, urls.first, urls.second);
			if (in != null) {
				dis = new DataInputStream(in);
				int error = dis.readInt();
				switch (error) {
				case 0:
					if (result == null) {
						int count = dis.readInt();
						Logger.log(this, "get chapter content count:" + count);
						if (count > 0) {
							result = new ArrayList<ChapterContentV220>();
							// Worked case: count 2, first record id 1001 with length 0, second id
							// 1002 with length 300. The first record is skipped without reading
							// any body, and 300 bytes are read for the second, so the result holds
							// one entry.
							for (int i = 0; i < count; ++i) {
								String chapterId = String.valueOf(dis
										.readLong());
								Logger.log(this, "get chapter content id:" + chapterId);
								long datalen = dis.readLong();
								Logger.log(this, "get chapter content len:" + datalen);
								if (datalen > 0) {
									contentinfo = new ChapterContentV220();
									contentinfo.setBookId(bookId);
									contentinfo.setChapterId(chapterId);
									byte[] data = readLengthBytes(dis, datalen);
									contentinfo.setContents(data);
									// Saving comes before ChapterReader.readContent, and only
									// non-empty text read back is put into the preloader cache.
									Chapter.saveChapterContent(contentinfo);

									String temp = ChapterReader.readContent(bookId, chapterId);
									if (temp.length() > 0) {
										Logger.log(this, "??>>>>>>>>>>>>>>>>" + temp.length());
										ChapterReadingPreloader.Instance().putChapterContentToCache(chapterId, temp);
									}

									result.add(contentinfo);
								}
							}
						}
					}
					break;
				case -1:
					// readLengthBytes rejects a negative length, or one above Integer.MAX_VALUE,
					// with IOException.
					long msgLen = dis.readLong();
					byte[] msg = readLengthBytes(dis, msgLen);
					String errMsg = new String(msg, "UTF-8");
					if (errMsg == null) {
						errMsg = "未知错误";
					}
					throw new ErrorMsgException(errMsg);
				// An unknown status stops reading at once and leaves the result null.
				default:
					break;
				}
			}
		} catch (IOException e) {
			e.printStackTrace();
			// This includes truncated streams and gzip errors raised while reading.
			throw new ErrorMsgException("网络错误");
		} finally {
			try {
				if (dis != null) {
					dis.close();
				}
				if (in != null) {
					in.close();
				}
			} catch (IOException e) {
				e.printStackTrace();
			}
			// Runs after the streams are closed, releasing the connection whether or not reading
			// succeeded.
			httpClient.getConnectionManager().shutdown();
		}
		return result;
	}

	/**
	 * Reads exactly len bytes, looping because read may return fewer than asked. The initial
	 * buffer capacity is capped at 8192, so a large declared length does not allocate up front.
	 * Example: len 20000 with full reads takes 8192, 8192 and then 3616 bytes. A len of 0 returns
	 * an empty array, and an early end of stream throws IOException.
	 */
	private static byte[] readLengthBytes(DataInputStream dis, long len) throws IOException {
		if (len < 0 || len > Integer.MAX_VALUE) {
			throw new IOException("invalid length: " + len);
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream((int) Math.min(len, 8192));
		byte[] buffer = new byte[8192];
		long remaining = len;
		while (remaining > 0) {
			int n = dis.read(buffer, 0, (int) Math.min(buffer.length, remaining));
			if (n < 0) {
				throw new IOException("unexpected end of stream");
			}
			out.write(buffer, 0, n);
			remaining -= n;
		}
		return out.toByteArray();
	}

	/**
	 * Sends a GET with the sign header and offers gzip. Returns a gunzipping stream when the reply
	 * says gzip, the raw stream otherwise, and null on a non-200 status or a missing entity. The
	 * caller must close the stream and shut down the client's connection manager.
	 */
	private InputStream openContentStream(DefaultHttpClient httpClient, String url, String sign)
			throws ErrorMsgException {
		HttpGet httpGet = null;
		InputStream in = null;
		try {
			httpGet = new HttpGet(url);
			httpGet.addHeader("sign", sign);
			httpGet.addHeader("Accept-Encoding", "gzip");
			HttpResponse response = httpClient.execute(httpGet);
			if (response != null && response.getStatusLine() != null
					&& response.getStatusLine().getStatusCode() == 200) {
				HttpEntity entity = response.getEntity();
				if (entity != null) {
					Header header = response.getFirstHeader("Content-Encoding");
					if (header != null
							&& header.getValue().equalsIgnoreCase("gzip")) {
						Logger.debug(ConnectUtil.class, "it is gzip mode = " + header.getValue().toString());
						in = new GZIPInputStream(entity.getContent());
					} else {
						in = entity.getContent();
					}
				}
			}
		} catch (ClientProtocolException e) {
			e.printStackTrace();
			throw new NetErrorException("网络错误");
		} catch (IOException e) {
			e.printStackTrace();
			throw new ErrorMsgException("网络错误");
		} catch (IllegalArgumentException e) {
			e.printStackTrace();
			throw new ErrorMsgException("网络错误");
		} catch (Exception e) {
			e.printStackTrace();
			throw new ErrorMsgException("网络错误");
		}
		return in;
	}

	/**
	 * Reads the whole file into memory in 1 KB chunks. Returns null if the file is missing or a
	 * read fails.
	 */
	public byte[] readFileBytes(File file) {
		byte data[] = null;
		FileInputStream inStream = null;
		ByteArrayOutputStream outStream = null;
		try {
			byte[] buffer = new byte[1024];
			int len = 0;
			outStream = new ByteArrayOutputStream(1024);
			inStream = new FileInputStream(file);
			while ((len = inStream.read(buffer, 0, buffer.length)) >= 0) {
				outStream.write(buffer, 0, len);
			}
			inStream.close();
			data = outStream.toByteArray();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (inStream != null) {
				try {
					inStream.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
		return data;
	}

	/**
	 * Reads the whole stream into memory in 1 KB chunks and closes it on success. A null stream,
	 * or a read failure, gives null.
	 */
	public byte[] readStreamBytes(InputStream in) {
		byte[] data = null;
		if (in != null) {
			try {
				byte[] buffer = new byte[1024];
				int len = 0;
				ByteArrayOutputStream outStream = new ByteArrayOutputStream(1024);
				while ((len = in.read(buffer, 0, buffer.length)) >= 0) {
					outStream.write(buffer, 0, len);
				}
				in.close();
				data = outStream.toByteArray();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return data;
	}

	// 先写入临时文件，再改名为 dir.ski
	private void cacheVolumeList(String bookId, String data) {
		try {
			// Same dir.ski path that fillChapters and getVolumes read from.
			String tmpFile = Constants.BOOK_DIR + "/" + bookId + "/dir.ski";
			tmpFile += ".tmp";
			FileUtils.writeBytes(tmpFile, data.getBytes("utf-8"));
			FileUtils.rename(tmpFile, Constants.BOOK_DIR + "/"
					+ bookId + "/dir.ski");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Fetches the volume JSON. When error_code is "0", it parses the list and caches the raw text.
	 * Any other code throws with the server's error_msg. A missing error_code key surfaces as the
	 * data-format error. A null or empty body returns an empty list and writes no cache.
	 */
	public List<VolumeBean> downloadVolumes(String bookId) throws Exception {
		List<VolumeBean> volumeBeanList = new ArrayList<VolumeBean>();

		String url = UrlManager.getVolumeUrl(bookId);
		Logger.debug("zx", "DownLoad url：" + url);
		try {
			String jsonData = new ConnectUtil(context).fetchText(url);
			if (jsonData != null && !TextUtils.isEmpty(jsonData)) {
				Log.e("zx", "download content:" + jsonData);
				JSONObject jsStr = new JSONObject(jsonData);
				if (jsStr.getString("error_code").equals("0")) {
					volumeBeanList = BookUpdateParser
							.parseVolumes(jsonData);

					// Caching comes after a successful parse, so text that fails to parse is never
					// written to dir.ski.
					cacheVolumeList(bookId, jsonData);
				} else {
					String errormsg = jsStr.getString("error_msg");
					throw new ErrorMsgException(errormsg);
				}
			}
		} catch (UnknownHostException ex) {
			throw new ErrorMsgException("服务器不可用");
		} catch (IOException e) {
			throw new ErrorMsgException("IO错误");
		} catch (JSONException e) {
			throw new ErrorMsgException("数据格式错误");
		}

		return volumeBeanList;
	}

	/**
	 * Same as downloadVolumes but uses the charged URL and does not check error_code: any reply
	 * the parser accepts is returned and cached.
	 */
	public List<VolumeBean> downloadVolumesWithCharge(String bookId)
			throws Exception {
		List<VolumeBean> volumeBeanList = new ArrayList<VolumeBean>();

		String url = UrlManager.getVolumeWithChargeUrl(bookId);
		try {
			String jsonData = new ConnectUtil(context).fetchText(url);
			volumeBeanList = BookUpdateParser.parseVolumes(jsonData);

			cacheVolumeList(bookId, jsonData);
		} catch (UnknownHostException ex) {
			throw new ErrorMsgException("服务器不可用");
		} catch (IOException e) {
			throw new ErrorMsgException("IO错误");
		} catch (JSONException e) {
			throw new ErrorMsgException("数据格式错误");
		}

		return volumeBeanList;
	}

	/**
	 * Builds the request from the chapter id alone and returns the text extracted by parseChapter.
	 * Lookup and IO failures become ErrorMsgException.
	 */
	public String fetchChapterText(String bookId, String chapterId) throws ErrorMsgException {
		String chapter = null;
		String url = UrlManager.getChapterUrl(chapterId);
		try {
			String jsonData = new ConnectUtil(context).fetchText(url);
			chapter = BookUpdateParser.parseChapter(jsonData);
		} catch (UnknownHostException ex) {
			throw new ErrorMsgException("服务器不可用");
		} catch (IOException e) {
			throw new ErrorMsgException("IO错误");
		} catch (JSONException e) {
			throw new ErrorMsgException("数据格式错误");
		}
		return chapter;
	}

	// 消息码：-20 下载完成，-21 下载失败，-22 下载进度
	public void downloadApk(Handler handler, String apkUrl) throws IOException {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			apkUrl = apkUrl.trim();
			HttpParams httpParameters = new BasicHttpParams();
			// 10 s to connect, 30 s allowed between reads.
			HttpConnectionParams.setConnectionTimeout(httpParameters, 10000);
			HttpConnectionParams.setSoTimeout(httpParameters, 30000);
			HttpClient httpClient = createHttpClient(httpParameters);
			HttpGet httpGet = new HttpGet(apkUrl);
			InputStream in = null;
			int length = 0;
			try {

				HttpResponse resp = httpClient.execute(httpGet);
				int statusCode = resp.getStatusLine().getStatusCode();
				if (statusCode == 200) {
					// getContentLength returns -1 when the server sends no length, and that value
					// flows into the checks below.
					length = (int) resp.getEntity().getContentLength();
					// hashCode can be negative, giving names such as "-123.apk". The same URL
					// always maps to the same file, which is what makes the reuse check below
					// possible.
					String apkPath = Constants.APK_DIR + apkUrl.hashCode() + ".apk";

					File file = new File(apkPath);
					// An existing file whose size equals Content-Length is treated as complete,
					// and -20 is sent without downloading.
					if (file.exists() && file.getAbsoluteFile().length() == length) {
						Message msg = Message.obtain();
						msg.what = -20;
						msg.obj = apkPath;
						handler.sendMessage(msg);
						Logger.log(this, ">>>>>>>>>>>>>>>>下载完成结束");
						return;
					}
					in = resp.getEntity().getContent();
				}
			} catch (UnknownHostException ex) {
				ex.printStackTrace();
			} catch (SocketException e) {
				e.printStackTrace();
			}

			FileOutputStream fos = null;
			try {
				fos = new FileOutputStream(Constants.APK_DIR + apkUrl
						.hashCode() + ".apk");
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
				if (in != null) {
					in.close();
				}
				handler.sendEmptyMessage(-21);
				return;
			}

			BufferedInputStream bis = new BufferedInputStream(in);
			byte buffer[] = new byte[1024];
			int len = 0;
			// Percent per byte. Example: length 2,000,000 gives 0.00005, so after 1,000,000 bytes
			// process is 50. An unknown length gives 0, so process stays 0.
			double numperunit = length > 0 ? 100.0 / (double) length : 0;
			int downloaded = 0;
			int msgKey = 0;
			int process = 0;
			try {
				Log.i("threadStatus", "开始下载");
				while ((len = bis.read(buffer)) != -1) {
					fos.write(buffer, 0, len);
					downloaded = downloaded + len;
					process = (int) (downloaded * numperunit);
					Log.i("num", "" + numperunit + "," + downloaded + "," + process);
					// Progress (-22) goes out about every 512 reads, roughly 512 KB with full 1 KB
					// reads, and whenever process reaches 100.
					if (msgKey >= 512 || process == 100) {
						Log.i("time", "time");
						msgKey = 0;
						Message msg = Message.obtain();
						msg.what = -22;
						msg.obj = process;
						handler.sendMessage(msg);
					}
					msgKey += 1;
				}
				fos.close();
				bis.close();
				in.close();
				// Success needs at least one byte, plus either an exact match with the declared
				// length or an unknown length (-1). Example: length 5000 with 4800 received sends
				// -21.
				if (downloaded != 0 && (downloaded == length || length < 0)) {
					Message msg = Message.obtain();
					msg.what = -20;
					msg.obj = Constants.APK_DIR + apkUrl
							.hashCode() + ".apk";
					handler.sendMessage(msg);
					Logger.log(this, ">>>>>>>>>>>>>>>>下载完成结束");
				} else {
					Logger.log(this, ">>>>>>>>>>>>>>>>下载失败");
					handler.sendEmptyMessage(-21);
				}
			} catch (IOException e) {
				Logger.log(this, ">>>>>>>>>>>>>>>>异常中途结束");
				handler.sendEmptyMessage(-21);
				e.printStackTrace();
			} finally {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
				try {
					bis.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

		} else {
			Logger.log(this, ">>>>>>>>>>>>>>>>外部存储卡不存在，下载失败！");
			handler.sendEmptyMessage(-21);
		}
	}

	// 初始化
	public synchronized HttpClient createHttpClient(HttpParams params) {
		DefaultHttpClient ret = null;
		if (ret == null) {
			try {

				KeyStore trustStore = KeyStore.getInstance(KeyStore.getDefaultType());
				// Loading with null arguments creates an empty keystore, which only satisfies the
				// SSLSocketFactory constructor.
				trustStore.load(null, null);

				SSLContext sslContext = SSLContext.getInstance("TLS");

				SSLSocketFactory sf = new TlsSocketFactory(sslContext, trustStore);

				HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
				HttpProtocolParams.setContentCharset(params, "UTF-8");

				SchemeRegistry schemeRegistry = new SchemeRegistry();
				schemeRegistry.register(new Scheme("http", PlainSocketFactory.getSocketFactory(), 80));
				schemeRegistry.register(new Scheme("https", sf, 443));

				ThreadSafeClientConnManager ccm = new ThreadSafeClientConnManager(params, schemeRegistry);

				ret = new DefaultHttpClient(ccm, params);

			} catch (Exception e) {
				e.printStackTrace();
				ret = new DefaultHttpClient(params);
			}
		}
		return ret;
	}

	/**
	 * FLAG_ACTIVITY_NEW_TASK is required because the stored context may not be an Activity.
	 */
	public void installApk(Uri apkPath) {
		Intent intent = new Intent(Intent.ACTION_VIEW);
		intent.setDataAndType(apkPath, "application/vnd.android.package-archive");
		intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		context.startActivity(intent);
	}

	/**
	 * Creates the FreeBook folder on external storage and queues a DownloadManager request that
	 * shows a notification on completion. It stores the id in the field and in preferences, then
	 * registers downloadReceiver for completion broadcasts. Returns the id, or -1 when the URI is
	 * rejected with IllegalArgumentException, for example a scheme other than http or https.
	 */
	public long enqueueDownload(String apkUrl) {
		DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
		long mPointID = -1;
		File cacheDir = new File(Environment.getExternalStorageDirectory(), "/FreeBook");
		if (!cacheDir.exists()) {
			cacheDir.mkdirs();
		}
		Uri resource;
		try {
			resource = Uri.parse(apkUrl);
			DownloadManager.Request request = new DownloadManager.Request(
					resource);
			try{
				request.setDestinationInExternalPublicDir(cacheDir.getAbsolutePath(), System.currentTimeMillis()+".apk");
			}catch (Exception e){
				e.printStackTrace();
			}

			request.setVisibleInDownloadsUi(true);
			request.setTitle("应用下载");
			request.setDescription("应用正在下载中...");
			request.setMimeType("application/vnd.android.package-archive");
			request.allowScanningByMediaScanner();
			request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
			request.setDestinationInExternalPublicDir("/ygzhang/",
					"ygzhang.apk");
			downloadId = downloadManager.enqueue(request);
			PreferenceUtils.putLong(context, downloadIdKey,
					downloadId);

			context.registerReceiver(downloadReceiver, new IntentFilter(
					DownloadManager.ACTION_DOWNLOAD_COMPLETE));
		} catch (IllegalArgumentException e) {
			return mPointID;
		}
		mPointID = downloadId;
		return mPointID;
	}

	private class AllowAllHostnameVerifier implements HostnameVerifier {
		@Override
		public boolean verify(String hostname, SSLSession session) {
			return true;
		}
	}

	/**
	 * Hands socket creation, both plain and layered over an existing socket, to an SSLContext
	 * initialized with default key and trust managers.
	 */
	public class TlsSocketFactory extends SSLSocketFactory {
		private SSLContext sslContext;

		public TlsSocketFactory(SSLContext ctx, KeyStore truststore)
				throws NoSuchAlgorithmException, KeyManagementException,
				KeyStoreException, UnrecoverableKeyException {
			// The base constructor requires a truststore; createHttpClient passes the empty one it
			// just loaded.
			super(truststore);
			sslContext = ctx;
			// 使用系统默认的证书校验
			sslContext.init(null, null, null);
		}

		@Override
		public Socket createSocket(Socket socket, String host, int port,
				boolean autoClose) throws IOException {
			return sslContext.getSocketFactory().createSocket(socket, host,
					port, autoClose);
		}

		@Override
		public Socket createSocket() throws IOException {
			return sslContext.getSocketFactory().createSocket();
		}
	}

	/**
	 * Fetches ad data and parses it with the application context. An empty reply returns null, and
	 * lookup or IO failures become ErrorMsgException.
	 */
	public AdvertisementBean getAdvertisement() throws Exception {
		AdvertisementBean ret = null;
		String url = UrlManager.getAdvertiseDataUrl();
		try {
			String jsonData = new ConnectUtil(context).fetchText(url);
			Logger.log(this,
					">>>>>>>>>>>>>>>>>AdvertisementBean load url = " + url);
			if(!TextUtils.isEmpty(jsonData)){
				ret = BookUpdateParser.parseAdvertisement(GlobalApp.getInstance().getApplicationContext(), jsonData);
			}
		} catch (UnknownHostException ex) {
			throw new ErrorMsgException("服务器不可用");
		} catch (IOException e) {
			throw new ErrorMsgException("IO错误");
		}
		return ret;
	}

	/**
	 * True only when enqueueDownload returned an id above 0; a rejected URI yields -1 and
	 * therefore false.
	 */
	public boolean startDownload(String dlUrl) throws IOException {
		long pointId = enqueueDownload(dlUrl);
		return pointId > 0;
	}

}
