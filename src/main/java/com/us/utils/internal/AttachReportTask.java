package com.us.utils.internal;

import android.os.AsyncTask;
import android.text.TextUtils;

import com.us.imp.MaterialLoader.MaterialCallback;
import com.us.imp.internal.loader.AttachData;
import com.us.imp.internal.loader.LoaderSettings;
import com.us.imp.internal.loader.ReportParams;
import com.us.utils.NetworkLoader;

import java.util.ArrayList;
import java.util.List;

public class AttachReportTask extends AsyncTask {

	private ReportParams loader;
	private List<AttachData> attachments;
	private MaterialCallback listener;
	
	/**
	 * Sends only when both the report URL and the attach part are non-empty. For items "a" and "b"
	 * the URL becomes report URL + "&attach=[a,b]".
	 */
	@Override
	protected Object doInBackground(Object[] params) {
		if (loader != null){
			String str = loader.getReportUrl();
			
			String attachStr = null;
			if (attachments != null && attachments.size() != 0) {
    			StringBuilder attachBuilder = new StringBuilder();
    			attachBuilder.append("&attach=[");
    			boolean first = true;
    			for(AttachData item : attachments){
    				if(first){
    					first = false;
    				}else{
    					attachBuilder.append(",");
    				}
    				attachBuilder.append(item.toReportString());
    			}
    			attachBuilder.append("]");
    			
    			attachStr = attachBuilder.toString();
    		}
			
			if (!TextUtils.isEmpty(str) && !TextUtils.isEmpty(attachStr)) {
				String __url = str + attachStr;
				NetworkLoader.sendReport(LoaderSettings.getReportOption(), __url, listener);
			}
		}
		
		return null;
	}
	
	/**
	 * Replaces any earlier list, so one task reports exactly one attachment.
	 */
	public final void init(AttachData attachment, ReportParams settings) {
		loader = settings;
		attachments = new ArrayList<AttachData>();
		attachments.add(attachment);
	}

	/**
	 * After this, sendReport receives a null listener.
	 */
	public final void clearListener(){
		
		listener = null;
	}
}
