// Stand-in for the GDT (Tencent ads) SDK: what a template ad holds; pattern 2 is a video, these
// plain ads are pictures (1).
package com.qq.e.comm.pi;

public class AdData {

    public int getAdPatternType() {
        return 1;
    }
}
