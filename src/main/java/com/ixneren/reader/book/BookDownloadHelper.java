/*
 * Asks the server whether a book can be downloaded or must first be bought, then shows the
 * matching dialog. `checkAndDownload` queries the download endpoint: a past download or a price of
 * zero or less leads to `showDownloadDialog`, and a positive price opens `BuyBookDialog` with
 * price and balance. That dialog's confirm button calls `checkAndBuy`, which queries the buy
 * endpoint and moves on to `showDownloadDialog` when `downStatus` is 1. Inside `ReadActivity` the
 * book is added to the shelf directly instead of showing a dialog. Both requests show and dismiss
 * loading on `LoadingHost` activities and cancel any pending request with the same tag.
 */
package com.ixneren.reader.book;

import android.app.Activity;
import android.text.TextUtils;

import com.ixneren.dbservice.aidl.ShelfBook;
import com.ixneren.dbservice.entity.IBook;
import com.ixneren.reader.ui.LoadingHost;
import com.ixneren.reader.ui.ReadActivity;
import com.ixneren.reader.ui.util.ExitHelper;
import com.ixneren.reader.ui.util.ToastUtils;
import com.ixneren.reader.util.JsonUtils;
import com.ixneren.readerapi.network.ApiTask;
import com.ixneren.readerapi.network.UrlManager;
import com.ixneren.readerapi.network.request.ApiRequest;
import com.ixneren.readerapi.network.request.RequestDataException;
import com.ixneren.readerapi.network.request.RequestManager;
import com.ixneren.readerapi.network.request.ResponseListener;
import com.ixneren.readerapi.utils.NetworkUtil;
import com.mianfei.book.R;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class BookDownloadHelper {

    public static void checkAndDownload(final Activity activity, final ShelfBook book) {
        // Only books of type Type_IxneRen with an id are handled. Anything else returns without
        // feedback.
        if (book != null && !TextUtils.isEmpty(book.getBookId()) && book.getBookType() == IBook.BookType.Type_IxneRen.ordinal()) {
            // When offline, a toast is shown and no loading indicator or request is started.
            if (NetworkUtil.isOnline()) {
                if (activity instanceof LoadingHost) {
                    ((LoadingHost) activity).showLoading();
                }
                // Drops an earlier pending check so repeated taps cannot stack responses and open
                // several dialogs; it works only because the same tag is set on the task at
                // `setTag` below.
                RequestManager.cancelByTag("requestDownloadBook");
                ApiTask<String> apiTask = new ApiTask<>(String.class, new ResponseListener<String>() {
                    @Override
                    public void onResponse(String response, RequestDataException e) {
                        onDownloadResponse(response, e);
                    }

                    public void onDownloadResponse(String response, RequestDataException e) {
                        // A finishing activity ends the callback early: the loading indicator is
                        // not dismissed and no toast is shown.
                        if (activity.isFinishing()) {
                            return;
                        }
                        if (activity instanceof LoadingHost) {
                            ((LoadingHost) activity).dismissLoading();
                        }
                        // An empty or non-JSON response, a code other than "SUCCESS", or a missing
                        // `data` or `downLoadCheckVo` all fall through to the failure toast. The
                        // `return` after a dialog is shown is the only way to skip that toast.
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                JSONObject jsonObj = new JSONObject(response);
                                if ("SUCCESS".equals(JsonUtils.getString(jsonObj, "code"))) {
                                    JSONObject dataJson = JsonUtils.getJSONObject(jsonObj, "data");
                                    if (dataJson != null) {
                                        JSONObject downCheck = JsonUtils.getJSONObject(dataJson, "downLoadCheckVo");
                                        if (downCheck != null) {
                                            // Example: flag 0, `bookIntegral` 30 and
                                            // `userIntegral` 10 open the buy dialog with price 30
                                            // and balance 10; flag 0 with `bookIntegral` 0 goes
                                            // straight to the download dialog.
                                            if (JsonUtils.getInt(downCheck, "historyDownLoadFlag") == 1) {
                                                showDownloadDialog(activity, book);
                                            } else {
                                                int price = JsonUtils.getInt(downCheck, "bookIntegral");
                                                if (price <= 0) {
                                                    showDownloadDialog(activity, book);
                                                } else {
                                                    int balance = JsonUtils.getInt(downCheck, "userIntegral");
                                                    showBuyDialog(activity, book, price, balance);
                                                }
                                            }
                                            return;
                                        }
                                    }
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }
                        ToastUtils.showShort(activity.getString(R.string.txt_download_fail, book.getBookName()));
                    }

                }, new ApiRequest(UrlManager.ApiEndpoint.getDownloadEndpoint().getDomainName(), 0) {

                    @Override
                    public String getPath() {
                        StringBuilder pathBuilder = new StringBuilder(UrlManager.ApiEndpoint.getDownloadEndpoint().getRequestAddress());
                        // The book id is sent as the `bookid` query parameter in the path, since
                        // the form and query maps return null.
                        pathBuilder.append("?bookid=").append(book.getBookId());
                        return pathBuilder.toString();
                    }

                    @Override
                    public Map<String, String> getFormParamsMap() {
                        return null;
                    }

                    @Override
                    public Map<String, String> getQueryParamsMap() {
                        return null;
                    }

                });
                apiTask.setTag("requestDownloadBook");
                RequestManager.enqueue(apiTask);
            } else {
                ToastUtils.showResourceShort(R.string.txt_network_exception);
            }
        }
    }

    /**
     * Same guards, loading and cancel-by-tag flow as `checkAndDownload`, but against the buy
     * endpoint under the "requestBuyBook" tag.
     */
    public static void checkAndBuy(final Activity activity, final ShelfBook book) {
        if (book != null && !TextUtils.isEmpty(book.getBookId()) && book.getBookType() == IBook.BookType.Type_IxneRen.ordinal()) {
            if (NetworkUtil.isOnline()) {
                if (activity instanceof LoadingHost) {
                    ((LoadingHost) activity).showLoading();
                }
                RequestManager.cancelByTag("requestBuyBook");
                ApiTask<String> apiTask = new ApiTask<>(String.class, new ResponseListener<String>() {
                    @Override
                    public void onResponse(String response, RequestDataException e) {
                        onBuyResponse(response, e);
                    }

                    public void onBuyResponse(String response, RequestDataException e) {
                        if (activity.isFinishing()) {
                            return;
                        }
                        if (activity instanceof LoadingHost) {
                            ((LoadingHost) activity).dismissLoading();
                        }
                        if (!TextUtils.isEmpty(response)) {
                            try {
                                JSONObject jsonObj = new JSONObject(response);
                                if ("SUCCESS".equals(JsonUtils.getString(jsonObj, "code"))) {
                                    JSONObject dataJson = JsonUtils.getJSONObject(jsonObj, "data");
                                    // Only `downStatus` 1 proceeds to download; any other value, a
                                    // missing `data`, or a parse error ends in the download-fail
                                    // toast.
                                    if (dataJson != null && JsonUtils.getInt(dataJson, "downStatus") == 1) {
                                        showDownloadDialog(activity, book);
                                        return;
                                    }
                                }
                            } catch (JSONException e1) {
                                e1.printStackTrace();
                            }
                        }
                        ToastUtils.showShort(activity.getString(R.string.txt_download_fail, book.getBookName()));
                    }

                }, new ApiRequest(UrlManager.ApiEndpoint.getBuyEndpoint().getDomainName(), 0) {

                    @Override
                    public String getPath() {
                        StringBuilder pathBuilder = new StringBuilder(UrlManager.ApiEndpoint.getBuyEndpoint().getRequestAddress());
                        pathBuilder.append("?bookid=").append(book.getBookId());
                        return pathBuilder.toString();
                    }

                    @Override
                    public Map<String, String> getFormParamsMap() {
                        return null;
                    }

                    @Override
                    public Map<String, String> getQueryParamsMap() {
                        return null;
                    }

                });
                apiTask.setTag("requestBuyBook");
                RequestManager.enqueue(apiTask);
            } else {
                ToastUtils.showResourceShort(R.string.txt_network_exception);
            }
        }
    }

    /**
     * Rechecks the activity because this runs from an asynchronous response.
     */
    private static void showBuyDialog(Activity activity, ShelfBook book, int price, int balance) {
        if (activity != null && !activity.isFinishing()) {
            BuyBookDialog dialog = BuyBookDialog.newInstance(book, price, balance);
            dialog.showIn(activity);
        }
    }

    /**
     * In `ReadActivity` no dialog is shown and the book is added straight to the shelf; elsewhere
     * `DownloadBookDialog` is shown, which adds the book itself.
     */
    private static void showDownloadDialog(Activity activity, ShelfBook book) {
        if (activity != null && !activity.isFinishing()) {
            if (activity instanceof ReadActivity) {
                addToShelf(book);
            } else {
                DownloadBookDialog dialog = DownloadBookDialog.newInstance(book);
                dialog.showIn(activity);
            }
        }
    }

    /**
     * Package-private so `DownloadBookDialog` can call it for both the first attempt and retries.
     */
    static void addToShelf(ShelfBook book) {
        new ExitHelper().addBook(book);
    }

}
