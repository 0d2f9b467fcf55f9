// Stand-in for Umeng Share's platform keys: GlobalApp hands over the WeChat and QQ keys from the
// manifest; nothing is shared.
package com.umeng.socialize;

public class PlatformConfig {

    public static void setWeixin(String appId, String appSecret) {
    }

    public static void setQQZone(String appId, String appKey) {
    }
}
