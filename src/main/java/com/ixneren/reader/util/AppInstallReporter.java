package com.ixneren.reader.util;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Message;
import android.text.TextUtils;

import com.android.volley.DefaultRetryPolicy;
import com.ixneren.reader.common.BaseHandler;
import com.ixneren.reader.index.entity.ReportAppInfoBean;
import com.ixneren.reader.ui.util.AppPrefs;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.readerapi.network.UrlManager;
import com.ixneren.readerapi.network.request.ApiRequest;
import com.ixneren.readerapi.network.request.RequestDataException;
import com.ixneren.readerapi.network.request.RequestManager;
import com.ixneren.readerapi.network.request.ResponseListener;
import com.ixneren.readerapi.network.ApiTask;
import com.ixneren.readerapi.utils.NetworkUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 上报APP安装信息
 */
public class AppInstallReporter extends BaseHandler{
    
    private static final String TAG = "AppUtils";
    private AppPrefs prefs;
    private long reportInterval = 7 * 24 * 60 * 60 * 1000;
    private long lastReportTime;
    private static final int WHAT_REPORT_APPS = 1;
    private String uid;
    
    public AppInstallReporter(){
        prefs = AppPrefs.getInstance();
    }
    
    /**
     * 启动上报
     */
    public void startReporting(String uid){
        this.uid = uid;
        lastReportTime = prefs.getAppListReportTime();
        if(System.currentTimeMillis() - lastReportTime >= reportInterval){
            Message msg = Message.obtain();
            msg.what = WHAT_REPORT_APPS;
            sendDelayedMessage(msg, 5 * 1000);
        }
    }
    
    @Override
    protected void handleMessage(Message msg){
       switch (msg.what){
           case WHAT_REPORT_APPS:
               reportInstalledApps();
               break;
           default:
               break;
       }
    }

    /**
     * 上报已安装应用信息
     */
    private void reportInstalledApps() {
        if (NetworkUtil.isOnline()) {
            Class<String> clazz = String.class;
            ApiRequest request = new ApiRequest(UrlManager.ApiEndpoint.getContendAppList().getDomainName(), 1) {
                @Override
                public String getPath() {
                    return UrlManager.ApiEndpoint.getContendAppList().getRequestAddress();
                }

                @Override
                public Map<String, String> getFormParamsMap() {
                    return null;
                }

                @Override
                public Map<String, String> getQueryParamsMap() {
                    return null;
                }
            };
            ApiTask<String> task = new ApiTask<String>(clazz, new ResponseListener<String>() {
                @Override
                public void onResponse(String response, RequestDataException e) {
                    String apps = "";
                    if(prefs != null){
                        prefs.setAppListReportTime(System.currentTimeMillis());
                    }
                    if(!TextUtils.isEmpty(response)){
                        List<ReportAppInfoBean.AppInfoEntry> list = new ArrayList<ReportAppInfoBean.AppInfoEntry>();
                        try{
                            JSONObject object = new JSONObject(response);
                            int code = object.optInt("code");
                            if(code == 0){
                                JSONArray array = object.getJSONArray("data");
                                for(int i = 0;i < array.length();i ++){
                                    JSONObject jsonObject = array.getJSONObject(i);
                                    ReportAppInfoBean.AppInfoEntry entry = new ReportAppInfoBean.AppInfoEntry();
                                    String appName = jsonObject.getString("appName");
                                    String packageName = jsonObject.getString("packageName");
                                    int type = jsonObject.getInt("type");
                                    int id = jsonObject.getInt("id");
                                    entry.setAppName(appName);
                                    entry.setPackageName(packageName);
                                    entry.setType(type);
                                    entry.setId(id);
                                    list.add(entry);
                                }
                                if(!list.isEmpty()){
                                    StringBuilder builder = new StringBuilder();
                                    boolean split = false;
                                    for(ReportAppInfoBean.AppInfoEntry entry : list){
                                        boolean installed = isAppInstalled(GlobalApp.getInstance(),entry.getPackageName());
                                        if(installed){
                                            if(split){
                                                builder.append(",");
                                            }
                                            builder.append(entry.getId());
                                            split = true;
                                        }
                                    }
                                    apps = builder.toString();
                                    if(!TextUtils.isEmpty(apps)){
                                        reportContendApps(apps);
                                    }
                                }
                            }
                        }catch (JSONException e1){
                            e1.printStackTrace();
                        }
                    }

                }
            }, request);
            task.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0f));
            RequestManager.enqueue(task);
        }
    }
    
    private boolean isAppInstalled(Context context,String packageName){
        boolean isAppInstalled = true;
        if(context == null || TextUtils.isEmpty(packageName)){
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 256);
        }catch (PackageManager.NameNotFoundException e){
            isAppInstalled = false;
        }
        return isAppInstalled;
    }

    /**
     * 上报已安装应用的ID
     * @param appIds 安装应用ID
     */
    private void reportContendApps(final String appIds){
        if (NetworkUtil.isOnline()) {
            Class<String> clazz = String.class;
            ApiRequest request = new ApiRequest(UrlManager.ApiEndpoint.getReportContendApps().getDomainName(), 1) {
                @Override
                public String getPath() {
                    return UrlManager.ApiEndpoint.getReportContendApps().getRequestAddress();
                }

                @Override
                public Map<String, String> getFormParamsMap() {
                    Map<String, String> params = new HashMap<>();
                    params.put("contendAppIds", appIds);
                    params.put("uid", uid);
                    return params;
                }

                @Override
                public Map<String, String> getQueryParamsMap() {
                    return null;
                }
            };
            ApiTask<String> task = new ApiTask<String>(clazz, new ResponseListener<String>() {
                @Override
                public void onResponse(String response, RequestDataException e) {
                    if(prefs != null){
                        prefs.setAppListReportTime(System.currentTimeMillis());
                    }
                }
            }, request);
            task.setRetryPolicy(new DefaultRetryPolicy(5000, 0, 1.0f));
            RequestManager.enqueue(task);
        }
    }
}
