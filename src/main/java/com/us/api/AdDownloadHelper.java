/*
 * Static entry points that turn an ad click into an action: launching the installed app, opening
 * the ad URL in a browser or web view, or downloading the app. Downloads are tracked as
 * DownloadSession objects in the DownloadDataManager singleton, keyed by the ad's package name.
 * Every pause, resume, status and listener method looks sessions up by that same key.
 * performAction may first show a confirmation prompt, then calls dispatchClick, which hands
 * downloads to createOrResumeTask. If the IPC service is not connected, dispatchClick starts it
 * and waits for it on a background thread.
 */
package com.us.api;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.us.imp.MaterialCallback;
import com.us.imp.down.DownloadDataManager;
import com.us.imp.down.DownloadHelper;
import com.us.imp.down.IpcClient;
import com.us.imp.internal.DownloadParams;
import com.us.imp.internal.DownloadSession;
import com.us.imp.internal.MarketContext;
import com.us.imp.internal.StatsReporter;
import com.us.imp.internal.loader.AdInfo;
import com.us.imp.webview.MarketAppWebActivity;
import com.us.utils.AppUtils;
import com.us.utils.internal.DownloadPromptHelper;

import java.util.HashMap;
import java.util.Map;

public class AdDownloadHelper {
	/**
	 * Key under which createOrResumeTask puts the package name in the extra map of the
	 * DOWNLOAD_START report.
	 */
	public static final String PKG_NAME_KEY ="ad_pkg_name";//上报下载包名
	public AdDownloadHelper() {
	}	
	/**初始化helper**/
	public static void init(Context context,MaterialCallback callbackProxy){
		  // The service is started only when disconnected; dispatchClick also starts it on demand
		  // if init was skipped or the connection dropped.
		  if (!IpcClient.getInstance().isConnected()) {  
	            IpcClient.getInstance().startIpcService(context);
	      }
		// The manager singleton is obtained before callbackProxy is handed to its progress
		// monitor.
		DownloadDataManager.getInstance();
		DownloadDataManager.startProgressMonitor(callbackProxy);
	}
	public static void startDownload(Context context, String source, AdInfo adInfo, String secureScanReason,
                                                            DownloadListener2 downloadListener2) {
	    // Passes a null MaterialCallback, so no onStart notification is sent on this path.
	    performAction(context, source, adInfo, secureScanReason, downloadListener2, null);
    }
	/**
	 * 
	 * 打开下载
	 * @param context
	 * @param source  广告来源信息
	 * @param info   广告自生信息
	 * */
	public static void performAction(final Context context, final String source, final AdInfo info, String secureScanReason,
                                DownloadListener2 downloadListener, final MaterialCallback materialCallback) {
		// Null input returns silently: no prompt, no report, and the listener is never called.
		if (source == null || info == null || context == null) return;

		int sourceType = info.getSourceType();
		//来源类型为 8 或 512 的广告需要弹框确定
		boolean needCheckInstall = (sourceType == 8 || sourceType == 512);
        
        //判断是否需要弹框确定  及是否下载过
        if(needCheckInstall){
            // An installed app needs no prompt, because dispatchClick will just launch it.
            if(AppUtils.isInstalled(AdSdk.getContext(), info.getPackageName())){
                needCheckInstall=false;
            }else{
                DownloadHelper downloadHelper = DownloadHelper.getInstance(context.getApplicationContext());
                // Built with the same fields as in createOrResumeTask; a cached file for these
                // params means the download already happened, so the prompt is skipped.
                DownloadParams downloadParams = new DownloadParams(info.getTitle(),info.getPackageName(), info.getUrl(), info.getIconUrl(),
                        info.getAdId(), info.getPosId(), info.getSourceType(),info.getDeepLink());
                if(downloadHelper.getCachedFile(downloadParams, source)!=null){
                    needCheckInstall=false;
                }
            }
        }
       
		
		// With a prompt, the dispatch is deferred until the prompt's onClose; in both branches
		// materialCallback.onStart fires only after dispatchClick returns.
		if(needCheckInstall){
			// 显示是否需要下载
	         DownloadPromptHelper.showDownloadPrompt(AdSdk.getContext(), new MaterialCallback(){

	             @Override
	             public void onShow() {
	             }

	             @Override
	             public void onClose() {
	            	 // onClose takes no argument, so any closing of the prompt leads to the
	            	 // dispatch.
	            	 AdDownloadHelper.dispatchClick(context, source, info, secureScanReason,downloadListener);
	            	 if(materialCallback != null){
	            		 materialCallback.onStart();
		             }
	             }
	         });
	    }else{
	    	dispatchClick(context, source, info, secureScanReason,downloadListener);
	    	if(materialCallback != null){
	    		materialCallback.onStart();
           }
	    }
        
	}
	public static void startDownloadNow(Context context, String source, AdInfo adInfo, String secureScanReason,
            DownloadListener2 downloadListener2){
		 // Behaves exactly like startDownload.
		 startDownload(context, source, adInfo, secureScanReason, downloadListener2);
	}
	/**
	 * 继续下载
	 * @param info 广告自身信息
	 * */
	public static void resumeDownload(final AdInfo info,DownloadListener2 listener){
		if(info!=null){
			// The listener is added under the package name before the session lookup, even when no
			// session exists yet.
			DownloadDataManager.getInstance().addCallback(info.getPackageName(), listener);
			if(DownloadDataManager.getInstance().getSession(info.getPackageName())!=null){
            	DownloadSession session=DownloadDataManager.getInstance().getSession(info.getPackageName());
            	// The running flag is set before resume() is called; stopDownload mirrors this
            	// with false before stop().
            	session.setRunning(true);
            	session.resume();
            }
		}             
	}
	/**
	 * 停止下载
	 * @param info 广告自身信息
	 * */
	public static void confirmStopDownload(final AdInfo info,final DownloadListener2 listener){
		if (info != null) {
			//判断是否需要弹框确定     		
			int sourceType = info.getSourceType();
			// Unlike performAction, only the installed check can skip the prompt here; a cached
			// file does not.
			boolean needCheckInstall = (sourceType == 8 || sourceType == 512);
			
	
	        if(needCheckInstall&&AppUtils.isInstalled(AdSdk.getContext(), info.getPackageName())){
	             needCheckInstall=false;
	        }
			 
			if(needCheckInstall){
				// 显示是否需要下载
		         DownloadPromptHelper.showDownloadPrompt(AdSdk.getContext(), new MaterialCallback(){
		
		             @Override
		             public void onShow() {
		             }
		
		             @Override
		             public void onClose() {
		            	 stopDownload(info,listener); 
		             }
		         });
		    }else{
		    	stopDownload(info,listener); 
		    }
			
		}             
	}
	/**
	 * Assumes info is non-null; its only caller checks that first.
	 */
	private static void  stopDownload( final AdInfo info,DownloadListener2 listener){
		DownloadDataManager.getInstance().addCallback(info.getPackageName(), listener);
		if (DownloadDataManager.getInstance().getSession(info.getPackageName()) != null) {
			DownloadSession session = DownloadDataManager.getInstance().getSession(info.getPackageName());
			session.setRunning(false);
			session.stop();
		}
	}
	/**
	 * 获取下载状态
	 * @param info 广告自身信息 
	 * */
	public static int getDownloadStatus(final AdInfo info){
		if(info!=null){
			if(DownloadDataManager.getInstance().getSession(info.getPackageName())!=null){
            	return DownloadDataManager.getInstance().getSession(info.getPackageName()).getState();
            }
		}
		//无下载任务
		return 5; 
	}
	public static int getDownloadProgress(final AdInfo info){
		if(info!=null){
			if(DownloadDataManager.getInstance().getSession(info.getPackageName())!=null){
            	return DownloadDataManager.getInstance().getSession(info.getPackageName()).getProgress();
            }
		}
		// Returns 0 both when there is no task and when a task has made no progress.
		return 0; 
	}
	/**
	 * Used by dispatchClick to suppress duplicate click reports and by
	 * registerListenerIfDownloading to gate registration.
	 */
	private static boolean hasTask(final AdInfo info){
		if(info!=null){
			if(DownloadDataManager.getInstance().getSession(info.getPackageName())!=null){
            	return true;
            }
		}     
		return false;
	}
	/**移除删除task
	 * @param key 下载任务key
	 * */
	public static void removeTask(String key){
		if(key!=null) DownloadDataManager.getInstance().remove(key);
	}
    // 已安装则打开应用, 否则浏览器或网页打开, 或者下载
    private static void dispatchClick(Context context, final String source, final AdInfo info, String secureScanReason,DownloadListener2 listener) {
        // Launching an installed app takes precedence over the browser, web view and download
        // routes; the first two branches have the same effect.
        if (context != null) {
            MarketContext marketContext = new MarketContext(context);
            boolean isNormalDownload = true;
            //安装广告 存在的时候 打开应用
           
            if (info.isInstallAd() && AppUtils.isInstalled(marketContext, info.getPackageName())) {
            	//直接打开应用
                AppUtils.launchApp(marketContext, info.getPackageName(), info.getDeepLink());
            } else if (AppUtils.isInstalled(marketContext, info.getPackageName())) {
            	//直接打开应用
                AppUtils.launchApp(marketContext, info.getPackageName(), info.getDeepLink());
            } else if (info.isOpenInBrowser()) {
            	AppUtils.openInBrowser(marketContext, info.getUrl(),"com.ijinshan.browser_fast"); 
            } else if (info.isOpenInWebView()) {
            	final String title= info.getTitle();
                // An empty title falls back to the ad description for the page title.
                MarketAppWebActivity.open(marketContext, info.getUrl(), TextUtils.isEmpty(title)?info.getDesc():title);
            } else {
            	 // Only this branch can clear isNormalDownload: if a session already exists for
            	 // the package, the click is not reported again.
            	 isNormalDownload=!hasTask(info);
            	 // 下载
                 if(info.getPackageName()!=null){
                	 if(IpcClient.getInstance().isConnected()){
                		 createOrResumeTask(info,source, listener);
                	  }else{
                		  // The poller checks the connection 20 times, 50 ms apart, so it waits
                		  // about 1 s at most; on timeout it returns without creating a task and
                		  // the listener hears nothing. Reporting below does not wait for this
                		  // thread.
                		  IpcClient.getInstance().startIpcService(context);
                          new Thread(new Runnable() {
                              @Override
                              public void run() {
                                  int index = 0;
                                  int count = 20;  
                                  //等待服务连接, 超时则放弃
                                  while (true){
                                      if(index++ >= count){
                                          return;
                                      }
                                      if(IpcClient.getInstance().isConnected()){
                                          break;
                                      }
                                      try {
                                          Thread.sleep(50);
                                      } catch (Exception e) {
                                          Log.e("AdDownHelper", "stackerror:", e);
                                      }
                                  } 
                            	  createOrResumeTask(info,source,listener);
                              }
                          }).start();                       
                	  }
                 }
            	
            }
            if(isNormalDownload){
          	   	// An empty reason is reported as "click", "vast_click" is not reported at all, and
          	   	// any other reason is used as the event name.
          	   	if(TextUtils.isEmpty(secureScanReason)){
					StatsReporter.report("click", info, source, null, null);
    	        }else if(!"vast_click".equals(secureScanReason)){
					StatsReporter.report(secureScanReason, info, source, null, null);
           	   	}
            }
        }
    }
    /**
     * 创建新的或者 回复下载logic 跟  DownloadDataManager.getInstance().getSession(info.getPackageName())下载对象对应
     * @param info 广告信息
     * @param source ad source
     * @param listener 监听器
     * */
    private static boolean createOrResumeTask(AdInfo info,final String source, DownloadListener2 listener){
    	// Always returns true; the listener is registered before the session is looked up, so it
    	// is in place before any start, stop or restart call.
    	DownloadParams downloadParams = new DownloadParams(info.getTitle(),info.getPackageName(), info.getUrl(), info.getIconUrl(),
                info.getAdId(), info.getPosId(), info.getSourceType(),info.getDeepLink());
    	 //先注册callback
        if(listener!=null){
        	 DownloadDataManager.getInstance().addCallback(info.getPackageName(),listener);
        }
        DownloadSession current = DownloadDataManager.getInstance().getSession(info.getPackageName());
    	// A finished session is treated like a missing one and replaced with a new session stored
    	// under the package name.
    	if(current==null||current.isFinished()){
            //上报开始下载
    		Map<String, String> stubEx= new HashMap<String, String>();
    		stubEx.put(PKG_NAME_KEY, info.getPackageName());
			
    		AdSdk.reportAdErrorStub(Const.Event.DOWNLOAD_START, source, null, System.currentTimeMillis(),null, stubEx);
    		 
    		  DownloadSession session = new DownloadSession(downloadParams, source, "\u51c6\u5907\u4e0b\u8f7d " + info.getTitle(),DownloadDataManager.getInstance().createCallbackProxy());
    		  session.setFinished(false);
              // The new session is dispatched on its state: 5 calls start, 3 and 1 call stop, 2
              // calls restart, and any other state triggers no call.
              int downloadState=session.getState();
              if(downloadState==5){
            	  session.start();
              }else if(downloadState == 3){                    	
            	  session.stop();
              }else if (downloadState == 1) {
            	  session.stop();
              }else if (downloadState== 2) {
            	  session.restart();
              }
              DownloadDataManager.getInstance().replaceSession(info.getPackageName(), session);
    	 }else{
    		DownloadSession session = DownloadDataManager.getInstance().getSession(info.getPackageName());
             //获取该app 下载状态                   
             if(session.getState()==2){
            	 session.restart();
             }else{
    		     int  downloadState=session.getState(); 
                 if (downloadState == 5) {
            	     session.start();
                 }else if(downloadState == 3){
            	     session.stop();
                 }else if (downloadState == 1) {
            	     session.stop();
    		     }
             }
    		 
    	}
    	return true;
    }

	public static void registerListener(DownloadSession session,
                                        DownloadListener2 listener) {
		// Keys by session.getKey() rather than by a package name; a null session is ignored.
		if(session!=null){
			DownloadDataManager.getInstance().addCallback(
					session.getKey(), listener);
		}
	}
	public static void registerListenerIfDownloading(final AdInfo info,DownloadListener2 listener){
		// Unlike resumeDownload, the listener is added only when a session already exists for the
		// package.
		if(info!=null&&hasTask(info)){
			DownloadDataManager.getInstance().addCallback(info.getPackageName(),listener);
		}          
	}
	 
	
}
