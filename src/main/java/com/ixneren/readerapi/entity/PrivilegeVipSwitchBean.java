package com.ixneren.readerapi.entity;

import java.io.Serializable;

/** The VIP offers shown in the reader's VIP dialog (kept in the object cache). */
public class PrivilegeVipSwitchBean implements Serializable {
	public static class DataBean implements Serializable {
		/** The monthly subsidy offer; show 0 shows it. */
		public static class VipSubsidyMonthBean implements Serializable {
			private int show;
			private String title;
			private String content;

			public int getShow() {
				return show;
			}

			public String getTitle() {
				return title;
			}

			public String getContent() {
				return content;
			}
		}

		public static class PrivilegeBean implements Serializable {
			private String content;

			public String getContent() {
				return content;
			}
		}
	}
}
