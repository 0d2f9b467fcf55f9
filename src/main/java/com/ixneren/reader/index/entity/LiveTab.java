package com.ixneren.reader.index.entity;

import java.io.Serializable;

/**
 * The live tab's dynamic look from the side-menu data, cached under "live_tab_dynamic_img".
 */
public class LiveTab implements Serializable {
}
