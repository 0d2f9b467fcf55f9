package com.ixneren.reader.index.entity;

import java.io.Serializable;

/**
 * The side menu's data from the server (kept in the cache under "slider_json_data", with a copy
 * in the app's assets).
 */
public class SliderBean implements Serializable {
}
