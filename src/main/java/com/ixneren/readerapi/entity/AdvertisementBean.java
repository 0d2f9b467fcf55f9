package com.ixneren.readerapi.entity;

import java.util.List;
import java.util.Map;

/** The ad slots of the advertise data answer, each as its JSON keys. */
public class AdvertisementBean {
	private List<Map<String, Object>> data;
}
