/*
 * Loads a banner by trying a fixed list of slot configs one after another until one succeeds.
 * load() starts a new thread that calls loadSlot for each config, then polls a shared AdLoadResult
 * until that slot's SlotCallback marks it completed. The thread stops at the first loaded slot.
 * The caller's NativeListener2 gets onSuccess from that slot, and onFailure only if the last slot
 * fails.
 */
package com.fenvozo.ffmob.aggregation.loader;

import android.app.Activity;
import android.view.ViewGroup;

import com.fenvozo.ffmob.aggregation.adapter.AdapterProvider;
import com.fenvozo.ffmob.aggregation.adapter.AdapterRegistry;
import com.fenvozo.ffmob.aggregation.adapter.BannerAd;
import com.fenvozo.ffmob.aggregation.base.AdSlotSetting;
import com.fenvozo.ffmob.aggregation.base.listener.NativeListener2;
import com.fenvozo.ffmob.aggregation.model.AdConfig;
import com.fenvozo.ffmob.aggregation.model.AdErrorInfo;
import com.fenvozo.ffmob.aggregation.model.AdLoadResult;
import com.fenvozo.ffmob.aggregation.model.NativeAdData;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class BannerLoader implements BannerAd {

  private NativeListener2 listener;

  private AdSlotSetting slotSetting;

  private ViewGroup container;

  private Activity activity;

  public BannerLoader(Activity activity, ViewGroup container, String appId, String posId, NativeListener2 listener) {
    this.listener = listener;
    this.slotSetting = AdSlotSetting.builder().appId(appId).posId(posId).build();
    this.container = container;
    this.activity = activity;
  }

  /**
   * 在后台线程中依次尝试各广告位，直到某个加载成功
   */
  @Override
  public void load() {
    final Iterator<AdConfig> iterator = buildSlots().iterator();
    Runnable task = new Runnable() {
      @Override
      public void run() {
        // One result object serves every slot; loadSlot resets it before each attempt.
        AdLoadResult ret = new AdLoadResult();
        while(iterator.hasNext()){
         // isLast is read after next(): with two configs the first call passes false and the
         // second true.
         loadSlot(iterator.next(), ret, !iterator.hasNext());
          // Polls isCompleted until a SlotCallback sets it; the loop has no other exit.
          while(true){
            if(ret.isCompleted()){
              break;
            }
          }
          if(ret.isLoaded()){
            break;
          }
        }
      }
    };

    // load() returns at once while the slots are tried on this new thread.
    new Thread(task).start();

  }


  /**
   * The list order is the order in which slots are tried.
   */
  private List<AdConfig> buildSlots() {
    List<AdConfig> slots = new ArrayList<>();
    slots.add(new AdConfig("gdt", "YOUR_GDT_APP_ID", "YOUR_GDT_POS_ID"));
    slots.add(new AdConfig("f2time", "YOUR_APP_ID", "YOUR_POS_ID"));
    return slots;
  }

  private void loadSlot(AdConfig config, AdLoadResult ret, boolean isLast) {
    // Clearing the flags first keeps the previous slot's completed state from ending this slot's
    // wait early.
    ret.reset();
    // The config's getAppId() value picks the provider by name, and its posId and token become the
    // setting's appId and posId.
    AdapterProvider adapterProvider = AdapterRegistry.get(config.getAppId());
    AdSlotSetting slotSetting = AdSlotSetting.builder().appId(config.getPosId()).posId(config.getToken()).build();
    BannerAd ad = adapterProvider.createBannerAd(activity, container, slotSetting, new SlotCallback(ret, isLast));
    ad.load();
  }


  /**
   * Each attempt gets its own callback that writes into the shared result and forwards events to
   * the caller.
   */
  private class SlotCallback implements NativeListener2 {

    private final AdLoadResult result;
    private final boolean isLast;

    public SlotCallback(AdLoadResult ret, boolean isLast) {
      this.result = ret;
      this.isLast = isLast;
    }

    @Override
    public void onSuccess(NativeAdData ad) {
      // Setting both flags ends the polling loop and stops the loader from trying further slots.
      result.setCompleted(true);
      result.setLoaded(true);
      listener.onSuccess(ad);
    }

    @Override
    public void onFailure(AdErrorInfo info) {
      // 只有当结束的时候才给出失败的消息
      result.setCompleted(true);
      // An earlier slot's failure only marks it completed, so the loop moves on to the next
      // config.
      if (isLast) {
        listener.onFailure(info);
      }
    }

    /**
     * Show events are not passed to the caller's listener.
     */
    @Override
    public void onShow() {
    }

    @Override
    public void onClose() {
      listener.onClose();
    }

    @Override
    public void onClick() {
      listener.onClick();
    }
  }
}
