/*
 * Stand-in for the UMeng share SDK's ShareAction (not served): hands the card to the platform's app
 * with an ACTION_SEND intent started for a result on the activity's UI thread; UMShareAPI passes
 * the app's answer to the callback.
 */
package com.umeng.socialize;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.media.UMWeb;

/**
 * Unlike the UMeng SDK, which shares through each platform's own SDK, this stub sends a plain-text
 * ACTION_SEND intent to the platform app's package and reports a missing app through onError.
 */
public class ShareAction {
    static final int REQUEST_CODE = 0x5a7e;
    private final Activity activity;
    private String text;
    private UMWeb web;
    private SHARE_MEDIA platform;
    private UMShareListener listener;

    public ShareAction(Activity activity) {
        this.activity = activity;
    }

    public ShareAction withText(String text) {
        this.text = text;
        return this;
    }

    public ShareAction withMedia(UMWeb web) {
        this.web = web;
        return this;
    }

    public ShareAction setPlatform(SHARE_MEDIA platform) {
        this.platform = platform;
        return this;
    }

    public ShareAction setCallback(UMShareListener listener) {
        this.listener = listener;
        return this;
    }

    public void share() {
        final Intent intent = new Intent(Intent.ACTION_SEND).setPackage(platform.packageName).setType("text/plain");
        intent.putExtra(Intent.EXTRA_SUBJECT, web.title);
        intent.putExtra(Intent.EXTRA_TEXT, text + "\n" + web.title + "\n" + web.description + "\n" + web.url);
        if (web.thumb != null) {
            intent.putExtra("thumb", web.thumb.bytes);
        }
        activity.runOnUiThread(new Runnable() {
            public void run() {
                listener.onStart(platform);
                try {
                    UMShareAPI.get(activity).pending(platform, listener);
                    activity.startActivityForResult(intent, REQUEST_CODE);
                } catch (ActivityNotFoundException e) {
                    UMShareAPI.get(activity).pending(null, null);
                    listener.onError(platform, e);
                }
            }
        });
    }
}
