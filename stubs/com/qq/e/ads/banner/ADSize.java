// Stand-in for the GDT (Tencent ads) SDK: the banner's size.
package com.qq.e.ads.banner;

public enum ADSize {
    BANNER
}
