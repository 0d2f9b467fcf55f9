/*
 * Prepares a slot-list request for an app and position, adding the app version, device id and type
 * as query parameters. The nested ResponseCallback pairs a one-count latch with the request
 * listener. Either onResponse or onFailure releases the latch, and await() blocks until one of
 * them does.
 */
package com.fenvozo.ffmob.aggregation.loader;

import com.fenvozo.ffmob.common.network.HttpResponse2;
import com.fenvozo.ffmob.common.network.NetRequest;
import com.fenvozo.ffmob.common.network.PlainRequest;
import com.fenvozo.ffmob.common.status.StatusManager;
import com.fenvozo.ffmob.aggregation.model.AdConfig;
import com.fenvozo.ffmob.util.ApiConstants;

import java.io.IOException;
import java.util.List;
import java.util.concurrent.CountDownLatch;

public class AdSlotLoader {

  /**
   * 仅构建广告位请求，不发送，始终返回 null
   */
  public List<AdConfig> fetchAdSlots(String appId, String posId, int type) {

    // Version and device id come from the StatusManager singleton, so it must be initialised
    // before this call.
    String version = StatusManager.getInstance().getAppStatus().getVersion();
    String did = StatusManager.getInstance().getDeviceStatus().getDeviceId();

    ResponseCallback callback = new ResponseCallback();
    PlainRequest httpRequest = new PlainRequest(ApiConstants.SLOT_URL, NetRequest.Method.GET, null,null);
    // The type int becomes a string parameter; for example, type 2 is sent as "2".
    httpRequest.addParam("appId", appId).addParam("posId", posId).addParam("version",version).addParam("type", String.valueOf(type)).addParam("did", did);
    return null;
  }


  private class ResponseCallback implements PlainRequest.Listener {

    /**
     * Count of one, so the first onResponse or onFailure releases every waiter.
     */
    private CountDownLatch latch;

    private String responseBody;

    public ResponseCallback(){
      latch = new CountDownLatch(1);
    }

    /**
     * On interrupt it prints the stack trace and returns even if no response has arrived.
     */
    public void await() {
      try {
        latch.await();
      } catch (InterruptedException e) {
        e.printStackTrace();
      }
    }
    @Override
    public void onResponse(PlainRequest request, HttpResponse2 response) {
      // If reading the body fails, responseBody stays null and the latch is still released.
      try {
        responseBody = response.readBody();
      } catch (IOException e) {
      }
      latch.countDown();

    }

    @Override
    public void onFailure(Exception e) {
      latch.countDown();
    }
  }
}
