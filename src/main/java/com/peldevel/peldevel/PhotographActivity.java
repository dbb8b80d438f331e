/*
 * Lets the user take a photo with the system camera or pick one from the gallery, then hands its
 * file path back through GlobalData instead of in the result Intent. The click handlers start the
 * chosen app; onActivityResult stores the path, encodes the photo slot and the source in the
 * result code, and finishes. The pictureFile field links the two steps: it is set when the camera
 * is launched and read when the camera returns.
 */
package com.peldevel.peldevel;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.content.FileProvider;

import java.io.File;

/**
 * 程序自定义摄像头：拍照或从相册选取一张照片，路径存入GlobalData.setPicturePath，
 * 以PhotolistActivity认得的结果码返回：主照片拍照10002、相册10001；其他照片n拍照20000+n、相册30000+n。
 */
public class PhotographActivity extends AppCompatActivity {
    private static final int TAKE_PICTURE = 1;
    private static final int PICK_PICTURE = 2;
    int imageother;
    File pictureFile;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_photograph);
        // "imageother" is "" for the grid and the int 1, 2 or 3 for an extra photo
        imageother = getIntent().getIntExtra("imageother", 0);
        final String goodsid = getIntent().getStringExtra("goodsid");

        findViewById(R.id.takepicture).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                File dir = new File(GlobalData.getPictureCacheDirectory());
                dir.mkdirs();
                // The name is "<goodsid>_<millis>.jpg", so repeated shots of the same box do not
                // overwrite each other.
                pictureFile = new File(dir, goodsid + "_" + System.currentTimeMillis() + ".jpg");
                // The authority must match a FileProvider declared in the manifest, and the
                // write-grant flag lets the camera app write the full-size image into that file.
                Uri uri = FileProvider.getUriForFile(PhotographActivity.this, getPackageName() + ".fileprovider", pictureFile);
                Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
                intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                startActivityForResult(intent, TAKE_PICTURE);
            }
        });
        findViewById(R.id.album).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(Intent.ACTION_PICK, null);
                intent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");
                startActivityForResult(intent, PICK_PICTURE);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // On cancel the activity stays open with no result set, so the user can try again.
        if (resultCode != RESULT_OK) {
            return;
        }
        if (requestCode == TAKE_PICTURE) {
            GlobalData.setPicturePath(pictureFile.getPath());
            // Example: imageother 2 gives 20002 from the camera and 30002 from the gallery;
            // imageother 0 gives 10002 or 10001.
            setResult(imageother == 0 ? 10002 : 20000 + imageother);
        } else if (requestCode == PICK_PICTURE) {
            GlobalData.setPicturePath(PhotoCameraActivity.getRealPathFromUri(this, data.getData()));
            setResult(imageother == 0 ? 10001 : 30000 + imageother);
        }
        finish();
    }
}
