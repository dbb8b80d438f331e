/*
 * A plain helper class, not an Activity, that turns an image Uri returned by the gallery into a
 * file system path.
 */
package com.peldevel.peldevel;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

public class PhotoCameraActivity {

    //相册返回的Uri对应的文件路径，找不到时为""（没有照片）
    public static String getRealPathFromUri(Context context, Uri uri) {
        if ("file".equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = "";
        // Content Uris are resolved through MediaStore's DATA column; a null cursor or an empty
        // result leaves the "" default.
        Cursor cursor = context.getContentResolver().query(uri, new String[]{MediaStore.Images.Media.DATA}, null, null, null);
        if (cursor != null) {
            if (cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
            cursor.close();
        }
        return path;
    }
}
