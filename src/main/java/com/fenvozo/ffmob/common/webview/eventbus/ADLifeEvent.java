package com.fenvozo.ffmob.common.webview.eventbus;

import org.json.JSONObject;

/**
 * A step in the life of the ad that a page shows: its ad is ready, or it has none.
 */
public class ADLifeEvent implements AdEvent {

	public enum ADLifeEventType {
		ADReady, ADLoadFail;

		/**
		 * The type of that name, null for an unknown or missing one.
		 */
		public static ADLifeEventType fromString(String name) {
			for (ADLifeEventType type : values()) {
				if (type.name().equals(name)) {
					return type;
				}
			}
			return null;
		}
	}

	private final ADLifeEventType type;
	private final JSONObject params;

	public ADLifeEvent(ADLifeEventType type, JSONObject params) {
		this.type = type;
		this.params = params;
	}

	public ADLifeEventType getType() {
		return type;
	}

	public JSONObject getParams() {
		return params;
	}
}
