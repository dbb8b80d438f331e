/*
 * Loads config.properties from the app's assets on every call; a read failure is only logged and
 * an empty Properties comes back, so lookups then yield null.
 */
package com.peldevel.peldevel;

import android.content.Context;

import java.io.InputStream;
import java.util.Properties;

/**
 * 读取assets中的config.properties（WebSiteUrl、wechatAppid、qqAppId）。
 */
public class PropertyConfig {
    public static Properties getProperties(Context context) {
        Properties properties = new Properties();
        try {
            InputStream in = context.getAssets().open("config.properties");
            properties.load(in);
            in.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return properties;
    }
}
