/* Stand-in for the UMeng share SDK's platform keys (not served): it keeps what the app sets. */
package com.umeng.socialize;

public class PlatformConfig {
    public static String weixinId, weixinSecret, weixinFileProvider, qqId, qqKey, qqFileProvider;

    public static void setWeixin(String id, String secret) {
        weixinId = id;
        weixinSecret = secret;
    }

    public static void setWXFileProvider(String authority) {
        weixinFileProvider = authority;
    }

    public static void setQQZone(String id, String key) {
        qqId = id;
        qqKey = key;
    }

    public static void setQQFileProvider(String authority) {
        qqFileProvider = authority;
    }
}
