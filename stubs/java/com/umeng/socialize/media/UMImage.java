/* Stand-in for the UMeng share SDK's image (not served): JPEG bytes of a card's thumbnail. */
package com.umeng.socialize.media;

import android.content.Context;

public class UMImage {
    public final byte[] bytes;

    public UMImage(Context context, byte[] bytes) {
        this.bytes = bytes;
    }
}
