/*
 * Models one earn-integral response: a list of EarnIntegralData, a dataTime string and a list of
 * EarnLogBean. parseJson builds a new instance from JSON through JsonUtils and leaves the receiver
 * unchanged.
 */
package com.ixneren.readerapi.entity;

import android.text.TextUtils;

import com.ixneren.readerapi.utils.JsonUtils;
import com.ixneren.readerapi.utils.Logger;

import java.util.List;

public class EarnIntegralBean extends BaseBean {
	private List<EarnIntegralData> listObj;
	private String dataTime;
	private List<EarnLogBean> listLog;

	public List<EarnIntegralData> getListObj() {
		return listObj;
	}

	public void setListObj(List<EarnIntegralData> listObj) {
		this.listObj = listObj;
	}

	public String getDataTime() {
		return dataTime;
	}

	public void setDataTime(String dataTime) {
		this.dataTime = dataTime;
	}

	public List<EarnLogBean> getListLog() {
		return listLog;
	}

	public void setListLog(List<EarnLogBean> listLog) {
		this.listLog = listLog;
	}

	/**
	 * Returns null for null or empty input, and also when JsonUtils.fromJson throws, because the
	 * catch block drops the exception; callers cannot tell the two cases apart.
	 */
	@Override
	public Object parseJson(String jsonStr) {
		if (TextUtils.isEmpty(jsonStr))
			return null;
		Logger.debug(this, "EarnIntegralBean json>>>>>>>>>>>>>>" + jsonStr);
		EarnIntegralBean earnIntegralBean =null;
		try {
			earnIntegralBean = JsonUtils
						.fromJson(jsonStr, EarnIntegralBean.class);
		} catch (Exception e) {
		}
		return earnIntegralBean;
	}
}
