/* Stand-in for the UMeng share SDK's UMShareAPI (not served): gives the platform app's answer to the pending share's callback. */
package com.umeng.socialize;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

import com.umeng.socialize.bean.SHARE_MEDIA;

/**
 * This stub judges a share only by the result code of its own request: RESULT_OK gives onResult,
 * anything else gives onCancel.
 */
public class UMShareAPI {
    private static final UMShareAPI INSTANCE = new UMShareAPI();
    private SHARE_MEDIA platform;
    private UMShareListener listener;

    public static UMShareAPI get(Context context) {
        return INSTANCE;
    }

    void pending(SHARE_MEDIA platform, UMShareListener listener) {
        this.platform = platform;
        this.listener = listener;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode != ShareAction.REQUEST_CODE || listener == null) {
            return;
        }
        UMShareListener callback = listener;
        listener = null;
        if (resultCode == Activity.RESULT_OK) {
            callback.onResult(platform);
        } else {
            callback.onCancel(platform);
        }
    }
}
