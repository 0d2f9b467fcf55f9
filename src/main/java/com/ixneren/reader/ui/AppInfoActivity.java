/*
 * Lists app and device details: UID, version, channel, build environment, package name and push
 * registration id. Some rows hide debug toggles that fire after eight quick taps in a row on the
 * same row type. Tapping the title bar's back button may first start a background upload of device
 * info, and then finishes the activity. The row list is built once in onCreate, and the adapter
 * reads it directly.
 */
package com.ixneren.reader.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.ixneren.push.jpush.JPushManager;
import com.ixneren.reader.ui.util.AppPrefs;
import com.ixneren.reader.ui.util.GlobalApp;
import com.ixneren.reader.ui.util.ReadSettings;
import com.ixneren.reader.ui.util.ToastUtils;
import com.ixneren.reader.ui.view.widget.TitleBarView;
import com.ixneren.reader.util.encrypt.ClientDataBackUtil;
import com.ixneren.reader.util.encrypt.ClientEncryptUtil;
import com.ixneren.reader.util.encrypt.DeviceInfo;
import com.ixneren.readerapi.network.ErrorMsgException;
import com.ixneren.readerapi.network.UrlManager;
import com.common.libraries.log.Logger;
import com.mianfei.book.R;

import java.util.ArrayList;
import java.util.List;

public class AppInfoActivity extends AnalyticsSupportedActivity {
	/**
	 * These tags mark which hidden toggle a row drives. Rows built with the two-argument
	 * constructor keep type 0, which matches no branch.
	 */
	private static final int TYPE_PLAIN = 1;
	private static final int TYPE_ENVIRONMENT = 2;
	private static final int TYPE_AD_LOG = 3;
	private static final int TYPE_STATS = 4;

	public static Intent newIntent(Context context) {
		return new Intent(context, AppInfoActivity.class);
	}

	private GlobalApp globalApp = GlobalApp.getInstance();
	private List<InfoItem> items;
	private InfoAdapter adapter;
	/**
	 * Holds the type of the previously tapped row. It starts at 0, so a first tap on a typed row
	 * resets the count to 1.
	 */
	private int lastType;
	/** 上次点击时间 */
	private long lastClickTime;

	/**
	 * Counts consecutive quick taps on rows of one type. A toggle fires when it reaches exactly 8.
	 */
	private int clickCount;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.act_app_info_layout);
		TitleBarView titleBar = (TitleBarView) findViewById(R.id.title_bar_view);
		titleBar.setLeftDrawable(R.drawable.icon_back);
		titleBar.setTitle(com.ly.adpoymer.R.string.app_name);
		titleBar.setOnTitleBarClickListener(new TitleBarView.OnTitleBarClickListener() {
			@Override
			public void onLeftClick() {
				// Runs only when logging is off. Both device infos are flagged dirty and uploaded
				// on a new thread, and upload errors are printed. finish() runs right away without
				// waiting for the upload.
				if (!Logger.enabled) {
					new Thread(new Runnable() {
						@Override
						public void run() {
							DeviceInfo deviceInfo = ClientEncryptUtil
									.getDeviceInfo();
							DeviceInfo testDeviceInfo = UrlManager
									.getTestDeviceInfo();
							List<DeviceInfo> list = new ArrayList<DeviceInfo>();
							testDeviceInfo.setDirtyFlag();
							deviceInfo.setDirtyFlag();
							list.add(deviceInfo);
							list.add(testDeviceInfo);
							try {
								new ClientDataBackUtil(AppInfoActivity.this).uploadDataList(list);
							} catch (ErrorMsgException e) {
								e.printStackTrace();
							}
						}
					}).start();
				}
				AppInfoActivity.this.finish();
			}

			@Override
			public void onRightClick(int index) {
			}
		});

		ListView listView = (ListView) findViewById(R.id.act_app_info_lv);
		items = new ArrayList<InfoItem>();

		items.add(new InfoItem("UID:", "" + globalApp.getMyUserId(),
				TYPE_STATS));
		items.add(new InfoItem("版本：", globalApp.getVersionName() + " ; "
				+ globalApp.getVersionCode(), TYPE_AD_LOG));
		items.add(new InfoItem("渠道：", globalApp.getCnid() + " ; " + globalApp
				.getCnName()));
		// Falls back to alpha when none of the release, beta or qa checks match. The checks run in
		// that order, so the first match wins.
		String environment = "alpha";
		if (GlobalApp.getInstance().isRelease()) {
			environment = "release";
		} else if (GlobalApp.getInstance().isBeta()) {
			environment = "beta";
		} else if (GlobalApp.getInstance().isQa()) {
			environment = "qa";
		}
		items.add(new InfoItem("环境：", environment, TYPE_ENVIRONMENT));
		items.add(new InfoItem("包名：", getPackageName()));
		items.add(new InfoItem("J:", JPushManager.getRegistrationId()));
		adapter = new InfoAdapter();
		listView.setAdapter(adapter);
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				InfoItem item = adapter.getItemAt(position);
				// A tap at most 600 ms after the previous one extends the run, and a slower tap
				// restarts it at 1. For example, eight taps 300 ms apart on the version row take
				// the count from 1 to 8.
				if (System.currentTimeMillis() - lastClickTime <= 600) {
					clickCount++;
				} else {
					clickCount = 1;
				}
				lastClickTime = System.currentTimeMillis();
				// A tap on a row of another type restarts the count at 1, even when it is quick.
				if (lastType != item.type) {
					clickCount = 1;
				}
				lastType = item.type;

				if (item.type == TYPE_ENVIRONMENT) {
					if (!GlobalApp.getInstance().isRelease()) {
						// Does nothing on release builds. The count drops to 0 here, so the next
						// quick tap counts as 1, and eight more taps are needed to fire again.
						if (clickCount == 8) {
							clickCount = 0;
							ReadSettings.getInstance().resetVipCounts();
							ToastUtils.showShort("已清除VIP章节计数，阅读5个VIP章节后出畅读提示");
						}
					}
				} else if (item.type == TYPE_AD_LOG) {
					// The count is not reset here. Further quick taps climb past 8 and do not
					// toggle again until a pause or a row-type change restarts the run.
					if (clickCount == 8) {
						if (AppPrefs.getInstance().isOutputAdLog()) {
							AppPrefs.getInstance().setOutputAdLog(false);
							ToastUtils.showShort("已关闭广告日志输出");
						} else {
							AppPrefs.getInstance().setOutputAdLog(true);
							ToastUtils.showShort("已打开广告日志输出");
						}
					}
				} else if (item.type == TYPE_STATS) {
					// Switches the event reporting between one record at a time and batches of 10,
					// as the toasts describe.
					if (clickCount == 8) {
						if (AppPrefs.getInstance().isBuriedDebug()) {
							AppPrefs.getInstance().setBuriedDebug(false);
							ToastUtils.showShort("埋点恢复为每10条上报一次");
						} else {
							AppPrefs.getInstance().setBuriedDebug(true);
							ToastUtils.showShort("埋点已设置成单条上报");
						}
					}
				}
			}
		});
	}

	/**
	 * One label/value row. The type says which hidden toggle the row drives.
	 */
	class InfoItem {
		public String name;
		public String value;
		public int type;

		public InfoItem(String name, String value) {
			this.name = name;
			this.value = value;
		}

		public InfoItem(String name, String value, int type) {
			this.name = name;
			this.value = value;
			this.type = type;
		}
	}

	class InfoAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			return items.size();
		}

		@Override
		public Object getItem(int position) {
			return getItemAt(position);
		}

		public InfoItem getItemAt(int position) {
			return items.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			ItemViewHolder holder;

			// Inflates the row and caches its two text views in a holder tag only when no recycled
			// view is given. Recycled views reuse that holder.
			if (convertView == null) {
				convertView = LayoutInflater.from(AppInfoActivity.this).inflate(
						R.layout.item_app_info, null);
				holder = new ItemViewHolder();
				holder.nameView = (TextView) convertView
						.findViewById(R.id.item_app_info_name_tv);
				holder.valueView = (TextView) convertView
						.findViewById(R.id.item_app_info_value_tv);
				convertView.setTag(holder);
			} else {
				holder = (ItemViewHolder) convertView.getTag();
			}
			InfoItem item = getItemAt(position);
			holder.nameView.setText(item.name);
			holder.valueView.setText(item.value);
			return convertView;
		}
	}

	class ItemViewHolder {
		public TextView nameView;
		public TextView valueView;
	}

	@Override
	public String getPageId() {
		return null;
	}
}
