/*
 * Loads native feed ads through the NativeAD SDK for board and detail slots and wires up clicks
 * for several ad object types. Both load methods take the app id and placement id from
 * AdvertManager, fall back to string resources, report the request and ask the SDK for one ad. The
 * first ad returned is stored on the AdItem with setAdObject. exposeNativeAd, clickNativeAd and
 * bindClickListener then act on whatever object the item holds, dispatching on its runtime type.
 * Failures are reported through AdReportUtils and logged.
 */
package com.ixneren.ads.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.text.TextUtils;
import android.view.View;

import com.app.core.manager.FeedsAdManager;
import com.baidu.mobad.feeds.NativeResponse;
import com.ixneren.ads.AdvertManager;
import com.ixneren.ads.bean.AdvertData;
import com.ixneren.ads.listener.AdLoadListener;
import com.ixneren.ads.ttapi.TTAdData;
import com.ixneren.ads.ttapi.TTAdHelper;
import com.ixneren.reader.index.entity.AdItem;
import com.common.libraries.log.Logger;
import com.mianfei.book.R;
import com.qq.e.ads.nativ.NativeAD;
import com.qq.e.ads.nativ.NativeADDataRef;
import com.qq.e.comm.util.AdError;

import java.util.List;

public class BoardAdLoader {

    private static final String TAG = "BoardAdUtils";

    /**
     * Used for string resources, SDK construction and click handling; load callbacks check it
     * before touching the item.
     */
    private Activity activity;
    private AdLoadListener adListener;

    public BoardAdLoader(Activity activity, AdLoadListener loadListener) {
        this.activity = activity;
        this.adListener = loadListener;
    }

    /**
     * Fallback placements exist only for slots GG-45, GG-58 and GG-60 (first board) and GG-57,
     * GG-59 and GG-61 (second board); for any other slot with no configured placement, no request
     * is made and listener is never called.
     */
    public void loadBoardAd(AdItem item, NativeAdReadyListener listener) {

        String placementId = AdvertManager.getAdValue(item.getAdvertData().getSdkId(), item.getAdvId());
        String appId = AdvertManager.getAdAppKey(item.getAdvertData().getSdkId());

        if (appId.isEmpty()) {
            appId = activity.getString(R.string.gdt_app_id);
        }
        if (placementId.isEmpty()) {
            if ("GG-45".equals(item.getAdvId()) || "GG-58".equals(item.getAdvId()) || "GG-60".equals(item.getAdvId())) {
                placementId = activity.getString(R.string.gdt_board_first);
            } else if ("GG-57".equals(item.getAdvId()) || "GG-59".equals(item.getAdvId()) || "GG-61".equals(item.getAdvId())) {
                placementId = activity.getString(R.string.gdt_board_second);
            }
        }

        if (!TextUtils.isEmpty(placementId)) {

            // Reports the request with the item's own SDK id, unlike loadDetailAd, which uses the
            // literal "GDT".
            AdReportUtils.reportLoadRequestExt(item.getAdvId(), item.getAdvertData().getSdkId(), item.getAdPosition(), placementId, appId);
            NativeAD mAdManager = new NativeAD(activity, appId, placementId, new NativeAD.NativeAdListener() {
                @Override
                public void onADLoaded(List<NativeADDataRef> list) {
                    // Only the first returned ad is kept; a null or empty list is reported as a
                    // failure and listener is not told.
                    if (activity != null) {
                        if (list == null || list.isEmpty()) {
                            AdReportUtils.reportAdFail(item.getAdvId(), item.getAdvertData());
                            return;
                        }
                        NativeADDataRef nativeADDataRef = list.get(0);
                        item.setAdObject(nativeADDataRef);
                        if (listener != null) {
                            listener.onNativeAdReady(item);
                        }
                    }
                }

                @SuppressLint("DefaultLocale")
                @Override
                public void onNoAD(AdError adError) {
                    AdReportUtils.reportAdFail(item.getAdvId(), item.getAdvertData());
                    if (adError != null) {
                        Logger.e(TAG, String.format("showGDT, error code: %d, error msg: %s",
                                adError.getErrorCode(), adError.getErrorMsg()));
                        // onNoAD logs status 2 and onADError logs status 1, so the two cases stay
                        // apart in the SDK response log.
                        AdReportUtils.logSdkResponse(item.getAdvId(), item.getAdvertData().getSdkId(), 2, adError.getErrorCode() + "");
                    }
                }

                @Override
                public void onADStatusChanged(NativeADDataRef nativeADDataRef) {

                }

                @SuppressLint("DefaultLocale")
                @Override
                public void onADError(NativeADDataRef nativeADDataRef, AdError adError) {
                    AdReportUtils.reportAdFail(item.getAdvId(), item.getAdvertData());
                    if (adError != null) {
                        Logger.e(TAG, String.format("showGDT, error code: %d, error msg: %s",
                                adError.getErrorCode(), adError.getErrorMsg()));
                        AdReportUtils.logSdkResponse(item.getAdvId(), item.getAdvertData().getSdkId(), 1, adError.getErrorCode() + "");
                    }
                }
            });
            // Requests a single ad; the result arrives later through the listener above.
            mAdManager.loadAD(1);

        }

    }

    /**
     * The placement falls back to the detail resource for every slot, so a request is made
     * whenever that resource is non-empty. callback must be non-null: each failure path calls
     * onAdFailed before reporting, and success calls onAdLoaded.
     */
    public void loadDetailAd(AdItem item, BoardAdCallback callback) {

        String placementId = AdvertManager.getAdValue(item.getAdvertData().getSdkId(), item.getAdvId());
        String appId = AdvertManager.getAdAppKey(item.getAdvertData().getSdkId());

        if (appId.isEmpty()) {
            appId = activity.getString(R.string.gdt_app_id);
        }
        if (placementId.isEmpty()) {
            placementId = activity.getString(R.string.gdt_detail_h5_id);
        }

        if (!TextUtils.isEmpty(placementId)) {

            AdReportUtils.reportLoadRequestExt(item.getAdvId(), "GDT", item.getAdPosition(), placementId, appId);
            NativeAD mAdManager = new NativeAD(activity, appId, placementId, new NativeAD.NativeAdListener() {
                @Override
                public void onADLoaded(List<NativeADDataRef> list) {
                    // If the activity is finishing when ads arrive, neither callback method is
                    // called.
                    if (!activity.isFinishing()) {
                        if (list == null || list.isEmpty()) {
                            callback.onAdFailed();
                            AdReportUtils.reportAdFail(item.getAdvId(), item.getAdvertData());
                            return;
                        }
                        item.setAdObject(list.get(0));
                        callback.onAdLoaded(item);
                    }
                }

                @SuppressLint("DefaultLocale")
                @Override
                public void onNoAD(AdError adError) {
                    callback.onAdFailed();
                    AdReportUtils.reportAdFail(item.getAdvId(), item.getAdvertData());
                    if (adError != null) {
                        Logger.e(TAG, String.format("showGDT, error code: %d, error msg: %s",
                                adError.getErrorCode(), adError.getErrorMsg()));
                        AdReportUtils.logSdkResponse(item.getAdvId(), "GDT", 2, adError.getErrorCode() + "");
                    }
                }

                @Override
                public void onADStatusChanged(NativeADDataRef nativeADDataRef) {
                }

                @SuppressLint("DefaultLocale")
                @Override
                public void onADError(NativeADDataRef nativeADDataRef, AdError adError) {
                    callback.onAdFailed();
                    AdReportUtils.reportAdFail(item.getAdvId(), item.getAdvertData());
                    if (adError != null) {
                        Logger.e(TAG, String.format("showGDT, error code: %d, error msg: %s",
                                adError.getErrorCode(), adError.getErrorMsg()));
                        AdReportUtils.logSdkResponse(item.getAdvId(), "GDT", 1, adError.getErrorCode() + "");
                    }
                }
            });
            mAdManager.loadAD(1);

        }

    }


    /**
     * Records an impression with the SDK for the view and returns its image URL and title, in that
     * order; any other ad object type records nothing and returns null.
     */
    public String[] exposeNativeAd(AdItem item, View adView) {

        String[] bol = null;
        if (item.getAdObject() instanceof NativeADDataRef) {
            NativeADDataRef nativeADDataRef = (NativeADDataRef) item.getAdObject();
            nativeADDataRef.onExposured(adView);
            bol = new String[]{nativeADDataRef.getImgUrl(), nativeADDataRef.getTitle()};
        }
        return bol;
    }

    /**
     * Forwards a click to the SDK only for NativeAD objects; other types are ignored.
     */
    public void clickNativeAd(AdItem item, View adView) {
        if (item.getAdObject() instanceof NativeADDataRef) {
            NativeADDataRef nativeADDataRef = (NativeADDataRef) item.getAdObject();
            nativeADDataRef.onClicked(adView);
        }
    }


    /**
     * The tag and image passed to listener depend on the type: NativeAD gives "GDT" with the icon
     * URL, AdvertData gives "NATIVE" with an empty string, TTAdData gives "TT_SDK" with its image
     * URL, and NativeResponse gives "BAI_DU". listener is used only when the view is clicked.
     */
    public void bindClickListener(View adView, AdItem item, AdClickListener listener) {

        if (item.getAdObject() instanceof NativeADDataRef) {
            adView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    NativeADDataRef nativeADDataRef = (NativeADDataRef) item.getAdObject();
                    nativeADDataRef.onClicked(view);
                    // Reported with a null activity here, while the TTAdData and NativeResponse
                    // branches pass activity.
                    AdReportUtils.reportAdClick(null, item.getAdvId(), item.getAdvertData());
                    listener.onAdClicked("GDT", nativeADDataRef.getIconUrl());
                }
            });
        } else if (item.getAdObject() instanceof AdvertData) {
            adView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    listener.onAdClicked("NATIVE", "");
                }
            });
        } else if (item.getAdObject() instanceof TTAdData) {
            adView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    TTAdData ttAd = (TTAdData) item.getAdObject();
                    AdReportUtils.reportAdClick(activity, item.getAdvId(), item.getAdvertData());
                    TTAdHelper.handleClick(activity, ttAd);
                    listener.onAdClicked("TT_SDK", ttAd.getImageUrl());
                }
            });
        } else if (item.getAdObject() instanceof NativeResponse) {
            adView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    NativeResponse mNativeResponse = (NativeResponse) item.getAdObject();
                    AdReportUtils.reportAdClick(activity, item.getAdvId(), item.getAdvertData());
                    mNativeResponse.b(v);
                    listener.onAdClicked("BAI_DU", mNativeResponse.d());
                }
            });
        } else if (!(item.getAdObject() instanceof FeedsAdManager)) {
            adView.setOnClickListener(null);
        }

    }


    /**
     * Called from loadBoardAd only after an ad was loaded and stored on the item.
     */
    public interface NativeAdReadyListener {
        void onNativeAdReady(AdItem item);
    }

    public interface AdClickListener {
        void onAdClicked(String from, String imageUrl);
    }

    /**
     * Receives the outcome of loadDetailAd: onAdLoaded with the item after its ad object is set,
     * or onAdFailed for an empty result, no ad, or an ad error.
     */
    public interface BoardAdCallback {
        void onAdLoaded(AdItem adItem);
        void onAdFailed();
    }

}
